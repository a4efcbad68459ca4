/*
 * On launch, copies a book archive from the assets into the cache directory, extracts it beside
 * the copy, and opens the BookEngine activity on the extracted folder. The copy and the extraction
 * run on a ResourceLoader thread. Progress, low disk space and completion are posted as messages
 * to a main-looper handler. The copy fills the progress bar up to 50 and extraction moves it
 * toward 100. A SharedPreferences flag plus a folder-size check lets later launches reuse a
 * finished extraction. Any result from the engine activity finishes this one.
 */
package com.raltator.nezhalabs.book01;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.bookengine.engine.BookEngine;
import com.neusoft.bookengine.engine.UnZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class MainActivity extends Activity {

    /**
     * Set in onCreate to the cache directory plus "/ygb". The copied zip and the extracted folder
     * both live under it.
     */
    private String bookDir;// 书所在目录
    private static final String RES_DIR_NAME = "res";// 书命名所在目录

    private static final String PREFS_NAME = "nezhalabs";
    private static final String KEY_UNZIPPED = "unzipped";

    /**
     * MSG_PROGRESS carries a percentage in arg1, and MSG_BOOK_READY carries the book path in obj.
     */
    private static final int MSG_BOOK_READY = 0x00;
    private static final int MSG_PROGRESS = 0x01;// 设置进度
    private static final int MSG_DISK_FULL = 0x02;// 空间不足

    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Bound to the main looper, so the view updates and the engine start run on the UI thread even
     * when ResourceLoader sends the messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BOOK_READY: {
                    String bookPath = (String) msg.obj;
                    openBookEngine(bookPath);
                    break;
                }
                case MSG_PROGRESS: {
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                }
                case MSG_DISK_FULL: {
                    statusText.setText(R.string.str_disk_full);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // orientation is fixed at 1, so only the landscape branch runs.
        int orientation = 1;
        switch (orientation) {
            case 1: // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2: // 竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                // 双屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }

        statusText = findViewById(R.id.textView);
        progressBar = findViewById(R.id.loadingProgressBar);
        // 获得缓存文件夹
        bookDir = getCacheDir().getAbsoluteFile() + "/ygb";
        // Started after bookDir and the views are set, because the loader uses both.
        new Thread(new ResourceLoader()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the engine returns, this activity finishes instead of showing the loading
        // screen again.
        this.finish();
    }

    private class ResourceLoader implements Runnable {
        @Override
        public void run() {
            // 获取资源包路径
            String resPath = copyAssetZip();
            // Each step returns null on failure or low space, which stops the chain.
            // MSG_BOOK_READY is sent only when both steps succeed.
            if (resPath != null) {
                String bookPath = unzipBook(resPath);
                if (bookPath != null) {
                    postBookReady(bookPath);
                }
            }
        }
    }

    // 将路径传回主线程
    private void postBookReady(String path) {
        // The path goes in obj and is cast back to String in handleMessage.
        Message msg = handler.obtainMessage(MSG_BOOK_READY, path);
        handler.sendMessage(msg);
    }

    // 启动电子书引擎
    private void openBookEngine(String bookRootPath) {
        // 跳转页面
        Intent intent = new Intent(this, BookEngine.class);

        // 图书根路径
        intent.putExtra("bookRootPath", bookRootPath);
        // Fixed at 1, so "horizontal" is the orientation extra that is sent.
        int screen_orientation = 1;
        switch (screen_orientation) {
            case 3:
                // 双屏显示
                intent.putExtra("orientation", "both");
                break;
            case 1:
                // 横屏显示
                intent.putExtra("orientation", "horizontal");
                break;
            case 2:
                // 竖屏显示
                intent.putExtra("orientation", "vertical");
                break;
            default:
                break;

        }
        // The remaining extras are fixed values passed to the engine on every launch.
        intent.putExtra("m_is_change_copyright_page", false);
        intent.putExtra("isDownloadSee", false);
        intent.putExtra("catId", -1);// 图书分类id
        intent.putExtra("seriesId", 0);// 图书系列id
        intent.putExtra("shopId", 0);// 图书出品id
        intent.putExtra("userId", 0);// 用户id
        intent.putExtra("chapterIndex", 0);// 目录章节索引
        intent.putExtra("pageIndex", 1);// pageIndex
        intent.putExtra("bookId", 1);// bookId
        intent.putExtra("is_automatic_page", 1);// 是否自动翻页
        intent.putExtra("is_record", 1);// 是否记录
        // 启动引擎
        startActivityForResult(intent, 0);
    }

    // 将asset资源复制到缓存文件夹
    private String copyAssetZip() {
        InputStream in = null;
        FileOutputStream out = null;
        String zipPath = null;
        try {
            // 获取指定输入流
            in = getAssets().open("ygb/" + RES_DIR_NAME + ".ygb");
            // The stream's available() count is used as the asset size. If it reports 0,
            // hasFreeSpace skips the check.
            if (hasFreeSpace(in.available())) {
                File resFile;
                File dirFile = new File(bookDir);
                // The copy is always named res.zip, whatever extension the asset has.
                zipPath = dirFile.getCanonicalPath() + "/" + RES_DIR_NAME + ".zip";
                if (!dirFile.exists()) {
                    dirFile.mkdirs();// 不存在创建
                } else {
                    resFile = new File(zipPath);
                    // An existing copy whose length equals available() is treated as complete and
                    // reused. Otherwise it is deleted and copied again. The finally block still
                    // closes the input stream on this early return.
                    if (resFile.exists() && resFile.length() == in.available()) {
                        return zipPath;
                    } else
                        deleteSingleFile(resFile);
                }
                out = new FileOutputStream(zipPath);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                int fileSize = in.available();
                while ((byteCount = in.read(buffer)) > 0) {
                    out.write(buffer, 0, byteCount);
                    // 设置复制进度
                    int progress = (int) (out.getChannel().size() * 1.0 / fileSize * 50);
                    Message msg = handler.obtainMessage(MSG_PROGRESS, progress, -1);
                    handler.sendMessage(msg);
                }
            } else
                handler.sendEmptyMessage(MSG_DISK_FULL);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves a truncated file, so no path is handed on for unzipping.
            zipPath = null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return zipPath;
    }

    // 解压书包
    private String unzipBook(String zipPath) {
        File zipFile = new File(zipPath);
        if (!zipFile.exists())
            return null;
        // Requires 1.2 times the archive size to be free. For example, a 10 MB zip needs 12 MB
        // available.
        if (!hasFreeSpace((long) (zipFile.length() * 1.2))) {
            handler.sendEmptyMessage(MSG_DISK_FULL);
            return null;
        }
        // 建立解压后文件存放目录
        String bookPath = zipPath.substring(0, zipPath.lastIndexOf(".")) + "/";
        File unzipDir = new File(bookPath);
        if (!unzipDir.exists())
            unzipDir.mkdirs();
        else {
            long length = getFolderSize(unzipDir);
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            boolean isUnzipped = prefs.getBoolean(KEY_UNZIPPED, false);
            // The folder is reused only when the flag is set and its total size is at least the
            // zip's length. Otherwise it is deleted and extracted again.
            if (!(isUnzipped && length >= zipFile.length()))
                deleteDirectory(bookPath);
            else
                return bookPath;
        }
        try {
            // The flag is cleared before extracting and set again only after unzipArchive returns 0,
            // so an interrupted extraction is redone on the next launch.
            getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit().putBoolean(KEY_UNZIPPED, false).commit();
            int errorCode = unzipArchive(zipFile, bookPath);
            // unzipArchive either returns 0 or throws, so the flag is set whenever no exception
            // escapes.
            if (errorCode == 0)
                getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit().putBoolean(KEY_UNZIPPED, true).apply();
        } catch (Exception e) {
            // Any exception leaves bookPath null, so ResourceLoader never posts MSG_BOOK_READY.
            Log.e("bookapp", e.getMessage());
            bookPath = null;
        }
        return bookPath;
    }

    /**
     * Walks every entry once. Directory entries are created with mkdir, and file entries are
     * written to the path from UnZipUtils.getRealFileName. Returns 0 on completion, and any I/O or
     * zip error propagates to unzipBook.
     */
    public int unzipArchive(File archiveFile, String extractPath) throws ZipException, IOException {
        long allFileLen = archiveFile.length();
        // 返回一个zip文件的ZipFile对象，是用来读取zip文件的入口
        ZipFile zipFile = new ZipFile(archiveFile);
        // 返回zip中的所有文件
        Enumeration<? extends ZipEntry> zList = zipFile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        long currentSize = 0;
        while (zList.hasMoreElements()) {
            // 得到一个ZipEntry对象
            ze = zList.nextElement();
            if (ze.isDirectory()) {
                Log.d("upZipFile", "ze.getName() = " + ze.getName());
                // 判断是否为文件夹然后创建
                String dirstr = extractPath + ze.getName();
                // Takes the name's ISO-8859-1 bytes and decodes them as GB2312 before creating the
                // directory. File entries go through getRealFileName instead.
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                Log.d("upZipFile", "str = " + dirstr);
                // 创建一个文件夹
                File f = new File(dirstr);
                // 创建文件夹
                f.mkdir();
                continue;
            }

            Log.d("upZipFile", "ze.getName() = " + ze.getName());
            // 创建一个文件
            OutputStream os = new BufferedOutputStream(new FileOutputStream(UnZipUtils.getRealFileName(extractPath, ze.getName())));
            InputStream is = new BufferedInputStream(zipFile.getInputStream(ze));
            int readLen = 0;
            // 进行一些内容复制操作

            while ((readLen = is.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, readLen);
                currentSize += buf.length;
                float percent = currentSize * 1.0F / allFileLen;
                int progress = progressBar.getProgress() + (int) (percent * (100 - progressBar.getProgress()));
                progress = Math.min(progress, 100);
                Message msg = handler.obtainMessage(MSG_PROGRESS, progress, -1);
                handler.sendMessage(msg);
            }
            is.close();
            os.close();
        }
        zipFile.close();
        return 0;

    }

    // 建立文件夹
    public static void ensureDirectory(String dirPath) {
        // mkdirs also creates missing parents. Nothing happens if the path already exists.
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // 计算文件夹下文件大小(递归方法)
    public long getFolderSize(File file) {
        // Recursively sums file lengths, so directories add only the sizes of what they contain.
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                // 如果是文件夹，进行递归
                size = size + getFolderSize(fileList[i]);
            }
            // 计算总长度
            else
                size = size + fileList[i].length();

        }
        return size;
    }

    // 删除文件夹及文件
    public boolean deleteDirectory(String sPath) {
        boolean flag = false;

        // A null path counts as success. A path that does not exist or is not a directory returns
        // false at the end.
        if (sPath == null)
            return true;
        // A separator is appended so the path always names the directory itself.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        // 获取文件夹
        File dirFile = new File(sPath);
        if (dirFile.exists() && dirFile.isDirectory()) {

            File[] files = dirFile.listFiles();
            flag = true;
            // Stops at the first child that fails and returns false, leaving the directory and the
            // remaining children in place.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // 将文件一个个删除
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else {
                    // 对文件夹进行递归删除
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
            if (!flag)
                return false;
            // 删除文件夹
            return dirFile.delete();
        } else {
            return flag;
        }
    }

    // 删除指定路径的文件
    @Override
    public boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    // 删除单个文件
    public boolean deleteSingleFile(File file) {
        // Same check as deleteFile, but takes a File. copyAssetZip uses it to discard a stale
        // copy.
        boolean flag = false;
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /*
     * 检验剩余空间
     */
    public boolean hasFreeSpace(long fileSize) {
        // A size of zero or less skips the check and returns true.
        if (fileSize > 0) {
            // Free space is measured where the files are written, under getCacheDir().
            StatFs statFs = new StatFs(getCacheDir().getPath());
            // Free bytes are the block size times the number of available blocks.
            long remainSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            if (fileSize > remainSpace) {
                return false;
            }
        }
        return true;
    }

}
