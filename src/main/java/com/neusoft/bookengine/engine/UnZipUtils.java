package com.neusoft.bookengine.engine;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class UnZipUtils {

	/**
	 * 给定根目录与压缩包内的文件名，返回解压后的文件，并建立其上级目录
	 * @param baseDir 解压根目录
	 * @param absFileName 压缩包内的文件名
	 * @return 解压后的文件
	 */
	public static File getRealFileName(String baseDir, String absFileName) throws UnsupportedEncodingException {
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		for (int i = 0; i < dirs.length; i++) {
			// Each part is reread from its ISO-8859-1 bytes as GB2312, as unzipArchive does for folders.
			String part = new String(dirs[i].getBytes("8859_1"), "GB2312");
			ret = new File(ret, part);
		}
		File parent = ret.getParentFile();
		if (!parent.exists())
			parent.mkdirs();
		return ret;
	}
}
