/*
 * Handles started-service intents by their integer "type" extra and stops itself for that start
 * id; binding is not offered. Only type 3 does any work: it opens the share screen in a new task,
 * passing the book id parsed from a string extra and an orientation of 1 when the extra is "1",
 * otherwise 0. Every other type only stops the service.
 */
package com.raltator.nezhalabs.book01.onlineupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raltator.nezhalabs.book01.SharePlatformActivity;

public class BookStatisticPageReadTimeService extends Service {

	private static final String TAG = "BookStatisticPageReadTimeService";

	private static final int TYPE_ENGINE_QUIT = 1;

	private static final int TYPE_RECORD_DATA = 2;
	
	private static final int TYPE_SHARE_BOOK = 3;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A restarted service can be handed a null intent; it is stopped at once.
		if(intent==null){
			stopSelf(startId);
			return super.onStartCommand(intent, flags, startId);
		}
		
		int type = intent.getIntExtra("type", 0);

		switch (type) {
		
		case TYPE_SHARE_BOOK:
			// book_id must be a numeric string, or Integer.valueOf throws.
			int book_id = Integer.valueOf(intent.getStringExtra("book_id"));
			int orientation=intent.getStringExtra("orientation").equals("1") ? 1 : 0;
							
			Intent shareIntent=new Intent(this, SharePlatformActivity.class);
			shareIntent.putExtra("share_type", 2);
			shareIntent.putExtra("share_host_activity", "BookEngine");
			shareIntent.putExtra("orientation", orientation);
			shareIntent.putExtra("fullscreen", true);
			shareIntent.putExtra("book_id", book_id);
            shareIntent.putExtra("share_title", "玩转科学实验，释放你的好奇心！");
            shareIntent.putExtra("share_content", "与小哪咤来一场颜色之旅，发现更多的色彩秘密！");    
            shareIntent.putExtra("share_url", "http://www.publisher.example/intro/m/labs.html#book01");
            // NEW_TASK is needed because the activity is started from a service, not an activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shareIntent);

		}		
		
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}

	
	
	
}
