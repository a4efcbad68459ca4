/*
 * Records from the microphone on a background thread and streams each PCM chunk through an MP3
 * encoder into the target file. start sets the shared volatile flag and launches the worker. stop
 * clears the flag and joins the worker, so when it returns the final encoder flush and the file
 * close have already run. The worker also clears the flag on exit, so isRecording turns false
 * after a failure too.
 */
package com.neusoft.bookengine.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制麦克风的声音（单声道16位PCM），边录边编码为MP3写入文件
 */
public class MP3Recorder {
	private static final String TAG = "MP3Recorder";
	private final String filePath;
	private final int sampleRate;
	private volatile boolean isRecording = false;
	private Thread recordThread;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void start() {
		// Set before the thread starts, so isRecording answers true at once and the loop does not
		// exit on its first check.
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		recordThread.start();
	}

	public boolean isRecording() {
		return isRecording;
	}

	// 停止录音，等待编码器写完并关闭文件
	public void stop() {
		isRecording = false;
		if (recordThread != null) {
			try {
				// Waits for the worker so the file is complete. If the caller is interrupted, its
				// interrupt status is restored and stop returns without waiting further.
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void record() {
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
				32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		// The PCM buffer is sized by the encoder, so each read passes it at most one encoder
		// buffer of samples.
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			audioRecord.startRecording();
			while (isRecording) {
				int read = audioRecord.read(pcm, 0, pcm.length);
				if (read > 0)
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
			}
			// Flushes the frames still held by the encoder once the loop ends.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			Log.e(TAG, "record failed", e);
		} finally {
			// Runs on success and on I/O failure, so the device recorder and the encoder are
			// released either way.
			isRecording = false;
			audioRecord.stop();
			audioRecord.release();
			encoder.close();
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}
