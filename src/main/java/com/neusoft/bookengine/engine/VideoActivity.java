/*
 * Plays the file path or URL given in the path extra in a VideoView and closes the screen when
 * playback completes. Orientation follows the same rule as the link viewer: portrait only for the
 * extra "portrait", otherwise landscape.
 */
package com.neusoft.bookengine.engine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * 播放书中的音频或视频（path为文件路径或网址），播放完毕后关闭
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation("portrait".equals(getIntent().getStringExtra("screenOrientation"))
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		// Registered before playback starts, so reaching the end always finishes the activity.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra("path"));
		videoView.start();
	}
}
