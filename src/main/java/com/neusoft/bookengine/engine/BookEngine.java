/*
 * Hosts a Cocos2d-x native reading engine in an Android activity. onCreate copies book, user and
 * display settings from the launching intent into mostly static fields and passes them to native
 * code through setPageInfo, then picks a screen orientation. Native code calls the static
 * cocosCallback with pipe-separated commands. These are routed through the static sEngineActivity
 * reference to instance methods that save bookmarks, send statistics intents to a service in the
 * host package, open media or links, or finish with a purchase result. The static recording
 * helpers share one MP3Recorder reference.
 */
package com.neusoft.bookengine.engine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.bookengine.engine.orm.Session;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BookEngine extends Cocos2dxActivity {
	public static final int SCREEN_UNDEFINED = 0;
	public static final int SCREEN_AUTO = 1;
	public static final int SCREEN_LANDSCAPE = 2;
	public static final int SCREEN_PORTRAIT = 3;
	private static final String TAG = "cocos-bookengine";

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer activity created before an older one is destroyed keeps the reference; the static
	 * callbacks depend on it.
	 */
	private static BookEngine sEngineActivity;
	
	private String m_UUID = null;
	private String m_probationURL = null;
	private String m_copyright_path = null;
	/**
	 * Shared by the static audio methods; null when no recorder is held.
	 */
	private static MP3Recorder mMp3Recorder = null;
	static {
		// Loads the native library when the class loads, before any native method below can be
		// called.
		System.loadLibrary("game");
	}

	/**
	 * Static so cocosCallback and the other static entry points can read them; each onCreate with
	 * an intent overwrites them from its extras.
	 */
	private static String m_BookId = null;
	
	private static int m_UserId = -1;
	
	private static int m_ShopId = -1;
	
	private static int m_SeriesId = -1;
	
	private static int m_CatId = -1;
	
	private static boolean m_probation = false;
	
	private static boolean m_change_copyright = false;

	private static int m_is_autoturn = 0;
	
	private static int m_is_record = 0;

	private static long exitTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sEngineActivity = this;
		
		Intent intent = getIntent();
		
		if(intent!=null){
			/* get the path of the book */
			String bookRootPath = intent.getStringExtra("bookRootPath");
			
			android.util.Log.d(TAG, "bookRootPath: " + bookRootPath);
			if(bookRootPath!=null) {			
				setBookRootPath(bookRootPath);
			}
			
			// Defaults differ: user, series, category and book ids fall back to -1, the shop id to
			// 0. A missing bookId becomes the string "-1".
			m_UserId = intent.getIntExtra("userId", -1);
			String userID = Integer.toString(m_UserId);
			m_ShopId = intent.getIntExtra("shopId",0);
			m_SeriesId = intent.getIntExtra("seriesId",-1);
			m_CatId = intent.getIntExtra("catId", -1);
			int bookId = intent.getIntExtra("bookId", -1);
			m_BookId = Integer.toString(bookId);
			m_probation = intent.getBooleanExtra("probation", false);
			m_probationURL = intent.getStringExtra("probation_url");
			// A trial read needs a URL: with a null or empty URL, probation is forced off even if
			// the extra asked for it.
			if(m_probationURL == null || m_probationURL.length()==0){
				m_probationURL = "";
				m_probation = false;
			}
			m_is_autoturn = intent.getIntExtra("is_automatic_page", 0);
			m_is_record = intent.getIntExtra("is_record", 0);
			m_change_copyright = intent.getBooleanExtra("m_is_change_copyright_page", true);
			// Recording is turned off for trial reading.
			if(m_probation)
				m_is_record = 0;
				
			m_UUID = intent.getStringExtra("key");
			if(m_UUID == null)
				m_UUID = "";
			String userName = intent.getStringExtra("userName");
			if(userName == null || userName.length() == 0)
				userName = "";
			
			android.util.Log.d(TAG, "devlog bookID: " + m_BookId + "m_probationURL:" +m_probationURL + " username: " + userName + " userID " + userID+"m_is_autoturn: "+m_is_autoturn+"m_is_record: "+m_is_record);
			int chapterIndex = intent.getIntExtra("chapterIndex", 0);
			// Chapter defaults to 0 and page to 1, the same values used for the reset when there
			// is no intent.
			int pageIndex = intent.getIntExtra("pageIndex", 1);
			

			if(m_probation){
				m_change_copyright = false;
				m_copyright_path = "";
			} else
				m_copyright_path = "";
					
			// The integer flags become booleans by comparing with 1, so any other value, such as
			// 2, means off.
			setPageInfo(chapterIndex, pageIndex, false, m_BookId, m_UUID, m_probation, m_probationURL, userID, userName, 
					m_change_copyright, m_copyright_path, m_is_autoturn == 1, m_is_record == 1);
			
			// The engine's own orientation setting wins; the intent's "orientation" string is read
			// only when the engine reports SCREEN_UNDEFINED.
			int orientation = getOrientation();
			android.util.Log.d("devlog", "bookOrientaion: " + orientation +","+ intent.getStringExtra("orientation"));
			switch(orientation){
			case SCREEN_AUTO:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case SCREEN_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case SCREEN_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case SCREEN_UNDEFINED:
				String direction = intent.getStringExtra("orientation");
				if(direction != null) {
					// Only the exact value "vertical" gives portrait; any other non-null string
					// gives landscape, and a missing extra leaves the orientation unspecified.
					if(direction.equals("vertical"))
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
				
			}
		}		
		else {
			// Without an intent, native page state is reset with the reset flag true, book id "-1"
			// and empty strings.
			setPageInfo(0, 1, true, "-1", "", false, "", "", "", false, "", false, false);
		}
		
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sEngineActivity == this)
			sEngineActivity = null;
	}
	
	/**
	 * Keeps one saved bookmark per user and book. When a row for the same userId and bookId
	 * exists, its id is reused, so the save updates that row rather than adding another. The
	 * stored user id comes from m_UserId, not the userId argument. Non-numeric index strings throw
	 * NumberFormatException.
	 */
	public void showBookMarkDialog(String bookPath, String chapterIndex, String pageIndex, int userId) {
		Bookmark bookmark = new Bookmark();
		bookmark.bookId = !TextUtils.isEmpty(m_BookId) ? 
				Integer.parseInt(m_BookId) : -1;
		bookmark.description = "";
		bookmark.bookPath =  bookPath;
		bookmark.chapterIndex = Integer.parseInt(chapterIndex);
		bookmark.pageIndex = Integer.parseInt(pageIndex);
		bookmark.userId = m_UserId;
		Session session = new Session(getContext());
		String userIdString = String.valueOf(m_UserId);
		String bookIdString = String.valueOf(bookmark.bookId);
		String [] selectArgs={userIdString,bookIdString};
		List<Bookmark> data = session.prepareLoad(Bookmark.class).setSelection("userId =? and bookId =? ", selectArgs).load();
		if(data.size()>0){
			bookmark.id = data.get(0).id;
		}
		
		session.prepareSave(bookmark).save();
		// The session is destroyed after each save, so no connection is held between calls.
		session.destroy();
	
	}
	
	/**
	 * Starts the statistics service by class name within this app's package, with type 0 and the
	 * shop, category, series and book ids. The indexes are sent as longs, so both strings must be
	 * numeric.
	 */
	public void recordPageReadingTime(String chapterIndex, String pageIndex) {
		
		String pkgName = getPackageName();
		String clsName = pkgName+".onlineupdate.BookStatisticPageReadTimeService";

		Intent intent = new Intent();
		intent.setClassName(pkgName, clsName);

		intent.putExtra("type", 0); // type 0 means record page reading time
		
		intent.putExtra("shop_id", m_ShopId);
		intent.putExtra("catId", m_CatId);
		intent.putExtra("series_id", m_SeriesId);
		intent.putExtra("book_id", m_BookId);
		intent.putExtra("chapterIndex", Long.parseLong(chapterIndex));
		intent.putExtra("pageIndex", Long.parseLong(pageIndex));
		
		startService(intent);
	}
	
	
	/**
	 * Sends type 1 with no other extras.
	 */
	public void recordEngineQuit() {
		
		String pkgName = getPackageName();
		String clsName = pkgName+".onlineupdate.BookStatisticPageReadTimeService";

		Intent intent = new Intent();
		intent.setClassName(pkgName, clsName);

		intent.putExtra("type", 1); // type 1 means engine quit
		
		startService(intent);
	}
	
	/**
	 * Sends type 2 with the menu key and the book id.
	 */
	public void recordData(String key) {
		
		String pkgName = getPackageName();
		String clsName = pkgName+".onlineupdate.BookStatisticPageReadTimeService";

		Intent intent = new Intent();
		intent.setClassName(pkgName, clsName);
					
		intent.putExtra("key",key); 
		intent.putExtra("type", 2); 
		intent.putExtra("book_id", m_BookId);
		startService(intent);
	}
	
	/**
	 * Returns the purchase request to the caller with result code 0, which equals RESULT_CANCELED,
	 * and closes the reader. The book id is sent as an int, so m_BookId must be numeric.
	 */
	public void buyBook(){
		android.util.Log.d("devlog", "devlog buyBook");
		Intent data = new Intent();
		data.putExtra("shop_id", m_ShopId);
		data.putExtra("series_id",m_SeriesId);
		data.putExtra("book_id",Integer.parseInt(m_BookId));
		data.putExtra("isBuy", true);
		setResult(0,data);  
		finish();
	}
	
	/**
	 * Sends type 3. The service turns an orientation of "1" into 1 and anything else into 0.
	 */
	public void shareBook(String orientation){
		
		String pkgName = getPackageName();
		String clsName = pkgName+".onlineupdate.BookStatisticPageReadTimeService";
		
		Intent intent = new Intent();
		intent.setClassName(pkgName, clsName);
					
		intent.putExtra("type", 3); 
		intent.putExtra("book_id", m_BookId);
		intent.putExtra("orientation",orientation);
		startService(intent);
		
	}
	
	/*
	 * 退出阅读提示
	 */
	public void messagebox(){
		// Posted to the UI thread so the toast can be shown whichever thread calls this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "再按一次退出阅读", Toast.LENGTH_SHORT).show();
			} 	
		});
		android.util.Log.d("devlog", "devlog messagebox");
	}
	/*
	 * 控制屏幕休眠
	 */
	public void screen(String status){
		// Any value other than "on" turns keep-screen-on off.
		if(status.equals("on")){
			setKeepScreenOn(true);
			android.util.Log.d("devlog", "devlog screen on");
		}else{
			setKeepScreenOn(false);
			android.util.Log.d("devlog", "devlog screen off");
		}
	}
	
	/**
	 * 响应engine方法
	 * @param uri 封装响应动作的格式：action|动作字眼|参数
	 */
	public static int cocosCallback(String uri) {
		android.util.Log.d("devlog", "devlog cocosCallback uri:" + uri);
		// Commands look like action|name|args, for example "action|screen|on", which splits so
		// that items[2] is "on". Each action reads fixed positions, so the string must carry that
		// many fields. Strings not starting with "action" are ignored, and the result is always 0.
		String [] items = uri.split("\\|");
		if(items[0].equals("action")){
			String action = items[1];
			if("showBookMarkDialog".equals(action)){
				if (sEngineActivity != null) {
					String bookPath = items[2];
					String chapterIndex = items[3];
					String pageIndex = items[4];
					// A sixth field of "1" saves chapter 0, page 1 instead of the current
					// position; in both cases the quit event is reported afterwards.
					if(items[5].equals("1"))
						sEngineActivity.showBookMarkDialog(bookPath, "0", "1", m_UserId);
					else
						sEngineActivity.showBookMarkDialog(bookPath, chapterIndex, pageIndex, m_UserId);
					sEngineActivity.recordEngineQuit();
				}
			}
			/*
			 * 处理播放音频 视频
			 */
			else if("openMedia".equals(action)){
				if(sEngineActivity!=null){
					String uri_str =items[2];
					Display display = sEngineActivity.getWindowManager().getDefaultDisplay();
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					// The new screen's orientation follows the current display size: wider than
					// tall means landscape, otherwise portrait.
					String direction = metrics.widthPixels > metrics.heightPixels ? "landscape": "portrait";
					Intent intent = new Intent(sEngineActivity,VideoActivity.class);
					intent.putExtra("path", uri_str);
					intent.putExtra("screenOrientation", direction);
					sEngineActivity.startActivity(intent);
					sEngineActivity.overridePendingTransition(0, 0);
				}
			}
			/*
			 * 处理超链接
			 */
			else if("huperlink".equals(action)){
				String link = items[2];
				Uri linkUri = Uri.parse(link);
				// A link without "http" anywhere in it is treated as a local file path and turned
				// into a file URI.
				if(!link.contains("http")){
					linkUri =  Uri.fromFile(new File(link));
				}
				Intent intent = new Intent(sEngineActivity, EngineWebViewActivity.class);
				intent.setData(linkUri);
				Display display = sEngineActivity.getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				String direction = metrics.widthPixels > metrics.heightPixels ? "landscape": "portrait";
				intent.putExtra("screenOrientation", direction);
				sEngineActivity.startActivity(intent);
			}
			/*
			 * 记录翻页信息
			 */
			else if("recordPageReadingTime".equals(action)){
				// items[2] is skipped; positions 3 and 4 carry the chapter and page.
				String chapterIndex = items[3];
				String pageIndex = items[4];
				sEngineActivity.recordPageReadingTime(chapterIndex, pageIndex);	
			}
			/*
			 * browser 传过来的 购买书籍的指令
			 */
			else if("web_view_command_buybook".equals(action)){
				sEngineActivity.buyBook();
			}
			
			/*
			 * messagebox
			 */
			else if("message".equals(action)){
				sEngineActivity.messagebox();
			}
			
			/*
			 * 控制屏幕休眠
			 */	
			else if("screen".equals(action)){
				String screen =items[2];
				sEngineActivity.screen(screen);
			}
			
			/*
			 * 菜单点击的时候调用
			 */	
			else if("menu".equals(action)){
				// Every menu click is recorded; "share_book" also starts sharing with the
				// orientation in items[3].
				sEngineActivity.recordData(items[2]);
				if(items[2].equals("share_book")){//如果点击分享按钮
					sEngineActivity.shareBook(items[3]);
				}
			}
		}
		return 0;
	}
	
	public static boolean recordAudio(String filePath) {
		android.util.Log.d(TAG, "recordAudio - start");
		android.util.Log.d(TAG, filePath);

		// Each call creates and starts a new recorder for filePath at 8000 and keeps it in
		// mMp3Recorder, replacing any earlier reference. Returns true unless construction or start
		// throws.
		mMp3Recorder = new MP3Recorder(filePath, 8000);

		mMp3Recorder.start();

		android.util.Log.d(TAG, "recordAudio - end");

		return true;
	}
	
	public static boolean isRecordingAudio() {
		// False while no recorder is held.
		return mMp3Recorder == null ? false : mMp3Recorder.isRecording();
	}

	public static boolean stopRecordAudio() {
		android.util.Log.d(TAG, "stopRecordAudio - start");
		if (mMp3Recorder != null) {
			mMp3Recorder.stop();
			// Cleared after stopping so isRecordingAudio reports false. A later call with nothing
			// held only logs and returns true.
			mMp3Recorder = null;
		}

		android.util.Log.d(TAG, "stopRecordAudio - end");

		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Implemented in the native library loaded above. onCreate calls setBookRootPath before
	 * setPageInfo.
	 */
	private native static void setBookRootPath(String path);	
	public static native void setAppDBPath(String path);	
	private native static void setPageInfo(int chapterIndex, int pageIndex, boolean reset, String bookId, String key, 
			boolean probation, String probation_url, String userId, String userName, boolean m_is_change_copyright_page, String copyright_path, boolean m_is_auto_turn, boolean m_is_record_for_user);	
	
	private native static int quitBook();	
	private native static int getOrientation();
	


}
