/*
 * Shows messages in a centred custom toast, inflated from toast_custom, through one shared Toast
 * that calls reuse. The resource-id overloads resolve the string and delegate. The OnUiThread
 * variants post showToast to the Activity's UI thread.
 */
package com.raltator.nezhalabs.book01.b;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltator.nezhalabs.book01.R;

public class ToastUtils {
	/**
	 * Created on the first call with that call's context and duration. Later calls reuse it, so
	 * their duration arguments are ignored.
	 */
	private static Toast toast = null;
	public static void showToast(Context context, int id) {
		ToastUtils.showToast(context, id, Toast.LENGTH_SHORT);
	}
	public static void showToast(Context context, String str) {
		ToastUtils.showToast(context, str, Toast.LENGTH_SHORT);
	}
	public static void showToastOnUiThread(Context context, String str) {
		ToastUtils.showToastOnUiThread(context, str, Toast.LENGTH_SHORT);
	}
	public static void showToastOnUiThread(Context context, int id) {
		ToastUtils.showToastOnUiThread(context, id, Toast.LENGTH_SHORT);
	}
	public static void showToast(Context context, int id, int duration) {
		ToastUtils.showToast(context, context.getResources().getString(id), duration);
	}
	public static void showToast(Context context, String str, int duration) {
		// A null or empty string shows nothing.
		if (!TextUtils.isEmpty(str)) {
			if (toast == null) {
				toast = new Toast(context);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(duration);
				View view = LayoutInflater.from(context).inflate(context.getResources().getLayout(R.layout.toast_custom), null);
				toast.setView(view);
			}
			((TextView)toast.getView().findViewById(R.id.tv_toast)).setText(str);
			toast.show();
		}
	}
	public static void showToastOnUiThread (final Context context, final int id, final int duration) {
		showToastOnUiThread(context, context.getResources().getString(id), duration);
	}
	public static void showToastOnUiThread(final Context context, final String str, final int duration) {
		// A null context is ignored. Any other context must be an Activity, or the cast throws
		// ClassCastException.
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(context, str, duration);
				}
			});
		}
	}
}
