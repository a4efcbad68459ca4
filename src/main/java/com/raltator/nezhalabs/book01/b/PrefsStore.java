/*
 * Static accessors over private SharedPreferences files. "epub_state" holds paging sizes,
 * "book_uuid" maps book ids to share uuids, and "download_uuid" keeps one DownloadManager id.
 * "neuchild_config_info" holds everything else: switches, counters, the jump set, timing values
 * and arbitrary flags and strings keyed by caller-supplied names. Each getter supplies its own
 * default when a key is missing, and each setter writes with commit(), which blocks until the
 * value is on disk and whose boolean result is ignored. isDownloadUnfinished combines the stored
 * download id with a live DownloadManager query.
 */
package com.raltator.nezhalabs.book01.b;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PrefsStore {

	/**
	 * 保存总页面数与每页面大小
	 * @param context
	 * @param epubTotalSize
	 * @param epubPageSize
	 */
	public static void saveEpubState(Context context, float epubTotalSize, float epubPageSize) {
		// Both sizes are written in one editor and one commit, so they are stored together.
		SharedPreferences preferences = context.getSharedPreferences("epub_state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat("epub_total_size", epubTotalSize);
		editor.putFloat("epub_page_size", epubPageSize);
		editor.commit();
	}

	/**
	 * 获取总页数 
	 * @param context
	 * @return
	 */
	public static float getEpubTotalSize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("epub_state", Context.MODE_PRIVATE);
		// Returns 0.0f until saveEpubState has run once; the page-size getter behaves the same.
		float totalSize = preferences.getFloat("epub_total_size", 0.0f);
		return totalSize;
	}

	/**
	 * 获取分页的宽度
	 * @param context
	 * @return
	 */
	public static float getEpubPageSize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("epub_state", Context.MODE_PRIVATE);
		float pageSize = preferences.getFloat("epub_page_size", 0.0f);
		return pageSize;
	}

	/**
	 * 获取节日活动模式 
	 * @return ture,动作已开启， false，动作已关闭
	 */
	public static boolean isHolidayAction(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Defaults to true, so the holiday action counts as on until setHolidayAction(context,
		// false) is stored.
		return preferences.getBoolean("holiday_action", true);
	}

	/**
	 * 设置节日活动模式
	 * @param holidayAction true, 动作已开启， false,动作已关闭
	 */
	public static void setHolidayAction(Context context, boolean holidayAction) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("holiday_action", holidayAction).commit();
	}

	/**
	 * 切换红点
	 * @param state true,开启， false,关闭
	 */
	public static void setRedPoint(Context context, boolean state) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("red_point", state).commit();
	}

	/**
	 * 获取配置标记
	 * @param tagname 配置项
	 * @return 配置标记，默认false
	 */
	public static boolean getConfigFlag(Context context, String tagname) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Reads from the same file as the named settings, so a tagname such as "sound_flag" reads
		// that setting. Missing keys give false.
		return preferences.getBoolean(tagname, false);
	}

	/**
	 * 设置配置标记
	 * @param tagname 配置项
	 * @param isRead 配置标记
	 */
	public static void setConfigFlag(Context context, String tagname, boolean isRead) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean(tagname, isRead).commit();
	}

	/**
	 * 获取下载免费书籍的数量 
	 * @param book_id 下载的书籍ID
	 * @return 免费书籍的数量
	 */
	public static int getFreeBookDownloadCount(Context context, int book_id) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// The key is the prefix plus the decimal id, e.g. book 7 uses "download_free_book_count7".
		// A book never counted returns 0.
		return preferences.getInt("download_free_book_count" + book_id, 0);
	}

	/**
	 * 下载免费书籍的数量自增
	 * @param book_id 下载的书籍ID
	 */
	public static void incrementFreeBookDownloadCount(Context context, int book_id) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Reads then writes in two steps. A book's first call stores 0 + 1 = 1, and its next call
		// stores 2.
		int count = preferences.getInt("download_free_book_count" + book_id, 0);
		preferences.edit().putInt("download_free_book_count" + book_id, (count + 1)).commit();
	}

	/**
	 * 需要跳转的书籍
	 */
	public static Set<String> getTurnToPages(Context context) {
		Set<String> set = new HashSet<String>();
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Returns either the stored set instance or the fresh empty set. Callers should copy it
		// before changing it, as updateTurnToPage does.
		return preferences.getStringSet("turn_to_page", set);
	}

	/**
	 * 书籍跳转记录
	 * @param book_id 书籍
	 * @param turn true,已跳转,false,清空记录
	 */
	public static void updateTurnToPage(Context context, String book_id, boolean turn) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// 不能修改getStringSet返回的实例，否则提交的修改可能不会被保存
		Set<String> set = new HashSet<String>(preferences.getStringSet("turn_to_page", new HashSet<String>()));
		// book_id is added before the branch but is only stored when turn is true.
		set.add(book_id);
		if (turn) {
			preferences.edit().putStringSet("turn_to_page", set).commit();
		} else {
			// Putting a null set removes the key, so false clears every recorded book, not just
			// book_id.
			preferences.edit().putStringSet("turn_to_page", null).commit();
		}
	}

	/**
	 * 获取配置信息
	 * @param tagname 配置项 
	 * @return 返回配置信息
	 */
	public static String getConfigString(Context context, String tagname) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Returns null when the key was never set.
		return preferences.getString(tagname, null);
	}

	/**
	 * 更新配置信息
	 * @param tagname 配置项 
	 * @param value 配置项信息
	 */
	public static void setConfigString(Context context, String tagname, String value) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putString(tagname, value).commit();
	}

	/**
	 * 获取音量开启状态
	 * @return true,音量已开启 false,音量已关闭
	 */
	public static boolean isSoundEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Sound counts as on until false has been stored.
		return preferences.getBoolean("sound_flag", true);
	}

	/**
	 * 设置音量开关状态
	 * @param state true,音量开启，false 音量关闭
	 */
	public static void setSoundEnabled(Context context, boolean state) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("sound_flag", state).commit();
	}

	/**
	 * 设置音乐开关状态
	 * @param state true,背景音乐开启，false 背景音乐关闭
	 */
	public static void setMusicEnabled(Context context, boolean state) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("music_flag", state).commit();
	}

	/**
	 * 是否是第一次启动应用
	 * @return true, 第一次启动，false, 其它启动状态
	 */
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Defaults to true until something stores false under "first_flag", for example
		// setConfigFlag(context, "first_flag", false).
		return preferences.getBoolean("first_flag", true);
	}

	/**
	 * 获取wifi配置状态
	 */
	public static boolean isWifiButtonEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		return preferences.getBoolean("wifi_btn", true);
	}

	/**
	 * 设置wifi配置状态
	 * @param state true,wifi开启状态， false,关闭wifi状态
	 */
	public static void setWifiButtonEnabled(Context context, boolean state) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("wifi_btn", state).commit();
	}

	/**
	 * 获取疲劳配置状态
	 */
	public static boolean isTiredButtonEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		return preferences.getBoolean("tired_btn", true);
	}

	/**
	 * 设置疲劳配置状态
	 * @param state true, 疲劳开启状态，false,疲劳关闭状态 
	 */
	public static void setTiredButtonEnabled(Context context, boolean state) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("tired_btn", state).commit();
	}

	/**
	 * 设置开始时间
	 * @param startTime 开始时间
	 */
	public static void setTimeStart(Context context, long startTime) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		preferences.edit().putLong("time_start", startTime).commit();
	}

	/**
	 * 获取开始时间
	 */
	public static long getTimeStart(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Returns 0 when no start time has been stored.
		return preferences.getLong("time_start", 0);
	}

	/**
	 * 保存当天使用app的时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static void recordTime(Context context, long passTime) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		// Day stamp as eight digits, year, month and day, in the default time zone. getTimeRecord
		// compares against the same format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String sDate = sdf.format(new Date());
		// The stamp and the duration are committed separately, each with its own commit.
		preferences.edit().putString("time_flag", sDate).commit();
		preferences.edit().putLong("time", passTime).commit();

	}

	/**
	 * 获取当天使用app的时间，不是当天记录的返回0
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimeRecord(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("neuchild_config_info", Context.MODE_PRIVATE);
		long passTime = 0;
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		final String sDate = sdf.format(new Date());
		// The empty default never equals a formatted date, so the first call after install returns
		// 0.
		final String lastDate = preferences.getString("time_flag", "");
		// A stamp from any other day gives 0. This branch writes the stored stamp back unchanged,
		// so only recordTime moves it to the current day.
		if (!sDate.equals(lastDate)) {
			preferences.edit().putString("time_flag", lastDate).commit();
		} else {
			// Only a record stamped with the current day returns its duration.
			passTime = preferences.getLong("time", 0);
		}
		return passTime;
	}

	/**
	 * @param context
	 * @param key 书籍id
	 * @param value 分享的uuid
	 */
	public static void setBookUuid(Context context, String key, String value) {
		final SharedPreferences preferences = context.getSharedPreferences("book_uuid", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * @param context
	 * @param key 对应书籍的key
	 */
	public static String getBookUuid(Context context, String key) {
		final SharedPreferences preferences = context.getSharedPreferences("book_uuid", Context.MODE_PRIVATE);
		// A book with no stored uuid yields "".
		return preferences.getString(key, "");
	}

	/**
	 * @param id 系统分配的下载id
	 */
	public static void setDownloadId(Context context, long id) {
		final SharedPreferences preferences = context.getSharedPreferences("download_uuid", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// Only one download id is kept, and each call replaces the previous one.
		editor.putLong("download_id", id);
		editor.commit();
	}

	/**
	 * @param downloadPath 下载的文件路径
	 * @return true 该文件的下载尚未成功完成
	 */
	public static boolean isDownloadUnfinished(Context context, String downloadPath) {
		final SharedPreferences preferences = context.getSharedPreferences("download_uuid", Context.MODE_PRIVATE);
		// -1 means no id was ever stored, and the method returns false without querying
		// DownloadManager.
		long id = preferences.getLong("download_id", -1);
		if (id != -1) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor = downloadManager.query(query);
			// An empty cursor, meaning DownloadManager no longer knows the id, falls through to
			// false.
			if (cursor.moveToFirst()) {
				int nameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
				int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				String name = cursor.getString(nameIndex);
				int status = cursor.getInt(statusIndex);
				// True only when the recorded download targets this exact path and has not reached
				// STATUS_SUCCESSFUL (pending, running, paused or failed). A download with no local
				// file name yet gives false.
				if (name != null && name.equals(downloadPath) && status != DownloadManager.STATUS_SUCCESSFUL) {                    
					cursor.close();
					return true;
				}
			}
			// The cursor is closed on both the true and false paths.
			cursor.close();
		}
		return false;
	}
}
