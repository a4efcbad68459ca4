/*
 * Wraps the com.umeng.socialize SDK for sharing and third-party login. The three public share
 * methods differ only in how they build the image object, and all go through doShare. doShare
 * installs a wait dialog in Config.dialog and then starts a ShareAction whose outcome arrives in
 * ShareListener. login starts OAuth, and LoginListener receives authorization, requests the
 * profile and then hands the caller a prefixed uid and name. Both listeners map SDK platforms back
 * through platformMap, take toast text from platformNames and show a toast before calling the
 * optional callback.
 */
package com.raltator.nezhalabs.book01.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.raltator.nezhalabs.book01.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.c.c;
import com.umeng.socialize.media.j;
import com.umeng.socialize.utils.g;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享帮助工具类
 */
public class ShareHelper {

	/**
	 * 分享平台类型
	 */
	public enum SharePlatform {
		/**
		 * Returned by toSharePlatform when no mapping matches. It has no entry in platformMap.
		 */
		INVALID,
		WEIXIN_CIRCLE, // 微信朋友圈
		WEIXIN, // 微信
		QQ, // QQ
		QZONE, // QQ空间
		SINA // 新浪微博
	}

	/**
	 * 分享结果回调接口
	 */
	public interface ShareResultCallback {
		public void onSuccess(SharePlatform platform);
		public void onError(SharePlatform platform, Throwable exception);
		public void onCancel(SharePlatform platform);
	}

	/**
	 * 登录结果回调
	 */
	public interface LoginCallback {
		public void onSuccess(SharePlatform platform, String uid, String name);
		public void onFailure();
		public void onCancel(); // 用户取消登录
	}

	/**
	 * 分享结果回调处理
	 */
	private static class ShareListener implements UMShareListener {
		private Context context;
		private ShareResultCallback listener;

		public ShareListener(Context context, ShareResultCallback listener) {
			this.context = context;
			this.listener = listener;
		}

		/**
		 * Linear reverse lookup over platformMap. == is enough because c is an enum, as the switch
		 * on it shows.
		 */
		private SharePlatform toSharePlatform(c platform) {
			for (SharePlatform p: platformMap.keySet()) {
				if (platformMap.get(p) == platform) {
					return p;
				}
			}
			return SharePlatform.INVALID;
		}

		@Override
		public void onResult(c platform) {
			// The toast is shown even when listener is null; the callback is optional.
			ToastUtils.showToast(context, (platformNames.get(platform) + "分享成功"));
			if (listener != null) {
				listener.onSuccess(toSharePlatform(platform));
			}
		}

		@Override
		public void onError(c platform, Throwable t) {
			ToastUtils.showToast(context, (platformNames.get(platform) + "分享失败"));
			if (listener != null) {
				listener.onError(toSharePlatform(platform), t);
			}
		}

		@Override
		public void onCancel(c platform) {
			ToastUtils.showToast(context, "取消 " + platformNames.get(platform) + "分享");
			if (listener != null) {
				listener.onCancel(toSharePlatform(platform));
			}
		}
	}

	/**
	 * 登录结果回调处理
	 */
	private static class LoginListener implements UMAuthListener {
		private Activity activity;
		private LoginCallback loginCallback;

		public LoginListener(Activity activity, LoginCallback loginCallback) {
			this.activity = activity;
			this.loginCallback = loginCallback;
		}

		@Override
		public void onComplete(c platform, int action, Map<String, String> info) {
			// Per the existing comments, action 0 marks authorization done and triggers a profile
			// request. That request is handled by a new LoginListener whose onComplete arrives
			// with action 2. Other action values do nothing.
			switch (action) {
			case 0: // 授权完成后获取用户信息
				getShareApi(activity).getPlatformInfo(activity, platform, new LoginListener(activity, loginCallback));
				break;
			case 2: // 用户信息已获取
				// A null callback or empty info shows the failure toast and reports onFailure.
				if (loginCallback == null || info == null || info.size() < 1) {
					ToastUtils.showToast(activity, (platformNames
							.get(platform) + "登录失败"));
					if (loginCallback != null) {
						loginCallback.onFailure();
					}
					return;
				} else {
					ToastUtils.showToast(activity, (platformNames
							.get(platform) + "登录成功"));
				}
				// Prefixing the platform's id keeps uids from different services apart, e.g.
				// openid "abc" becomes "qqabc" for QQ and "wechatabc" for WEIXIN. QZONE and
				// WEIXIN_CIRCLE show the success toast but reach no case, so loginCallback gets no
				// call.
				switch (platform) {
				case SINA:
					String sina_uid = "sina" + info.get("id").toString();
					String sina_name = info.get("screen_name");
					loginCallback.onSuccess(SharePlatform.SINA, sina_uid, sina_name);
					break;
				case WEIXIN:
					String weixin_uid = "wechat" + info.get("openid").toString();
					String weixin_name = info.get("screen_name");
					loginCallback.onSuccess(SharePlatform.WEIXIN, weixin_uid, weixin_name);
					break;
				case QQ:
					String qq_uid = "qq" + info.get("openid").toString();
					String qq_name = info.get("screen_name");
					loginCallback.onSuccess(SharePlatform.QQ, qq_uid, qq_name);
				default:
					break;
				}
				break;
			}
		}

		@Override
		public void onError(c platform, int action, Throwable t) {
			ToastUtils.showToast(activity, (platformNames.get(platform) + "登录失败"));
			if (loginCallback != null) {
				loginCallback.onFailure();
			}
		}

		@Override
		public void onCancel(c platform, int action) {
			ToastUtils.showToast(activity, "取消 " + platformNames.get(platform) + "登录");
			if (loginCallback != null) {
				loginCallback.onCancel();
			}
		}
	}

	/** 
	 * 初始化第三方平台的配置：微信、微博、QQ
	 */
	public static void init() {
		// Enables toast tips and registers app credentials with PlatformConfig for WEIXIN, SINA
		// and QQ, the services that LoginListener turns into uids.
		g.b = true;
		Config.IsToastTip = true;
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	/**
	 * 获取UMShareAPI实例
	 */
	public static UMShareAPI getShareApi(Context context) {
		return UMShareAPI.get(context);
	}

	/**
	 * 分享平台与友盟平台的对应关系
	 */
	static private HashMap<SharePlatform, c> platformMap = new HashMap<SharePlatform, c>() {
		private static final long serialVersionUID = 2770748078912535278L;
		{
			put(SharePlatform.WEIXIN_CIRCLE, c.WEIXIN_CIRCLE);
			put(SharePlatform.WEIXIN, c.WEIXIN);
			put(SharePlatform.QQ, c.QQ);
			put(SharePlatform.QZONE, c.QZONE);
			put(SharePlatform.SINA, c.SINA);
		}
	};

	/**
	 * 友盟平台的显示名称
	 */
	private static final HashMap<c, String> platformNames = new HashMap<c, String>() {
		private static final long serialVersionUID = -4155128943427263341L;
		{
			put(c.WEIXIN_CIRCLE, "微信朋友圈");
			put(c.WEIXIN, "微信");
			put(c.QQ, "QQ");
			put(c.QZONE, "QQ空间");
			put(c.SINA, "新浪微博");
		}
	};

	/**
	 * 使用本地资源图片分享
	 * @param context
	 * @param platform
	 * @param thumb 图片资源ID
	 * @param targetUrl
	 * @param title 标题
	 * @param text 内容
	 * @param callback
	 */
	public static void shareWithImageResource(Activity context, SharePlatform platform, 
			int thumb, String targetUrl, String title, 
			String text, ShareResultCallback callback) {
		// shareWithImageResource, shareWithImageUrl and shareWithBitmap differ only in the image source:
		// resource id, image URL, or Bitmap.
		ShareHelper.doShare(context, platform, new j(context, thumb),
				targetUrl, title, text, callback);
	}

	/**
	 * 使用Bitmap图片分享
	 * @param context
	 * @param platform
	 * @param bitmap
	 * @param targetUrl
	 * @param title
	 * @param text
	 * @param callback
	 */
	public static void shareWithBitmap(Activity context, SharePlatform platform,
			Bitmap bitmap, String targetUrl, String title, 
			String text, ShareResultCallback callback) {
		ShareHelper.doShare(context, platform, new j(context, bitmap),
				targetUrl, title, text, callback);
	}

	/**
	 * 使用网络图片分享
	 * @param context
	 * @param platform
	 * @param imageUrl 图片地址
	 * @param targetUrl
	 * @param title
	 * @param text
	 * @param callback
	 */
	public static void shareWithImageUrl(Activity context, SharePlatform platform, 
			String imageUrl, String targetUrl, String title,
			String text, ShareResultCallback callback) {
		ShareHelper.doShare(context, platform, new j(context, imageUrl),
				targetUrl, title, text, callback);
	}

	/**
	 * 公共部分
	 * @param context
	 * @param platform
	 * @param image
	 * @param targetUrl
	 * @param title
	 * @param text
	 * @param callback
	 */
	private static void doShare(Activity context, SharePlatform platform,
			j image, String targetUrl, String title, String text, 
			ShareResultCallback callback) {
		// The dialog must be in Config.dialog before share() runs, and each share replaces it with
		// a new one.
		ShareHelper.setWaitDialog(context);
		new ShareAction(context).setPlatform(platformMap.get(platform))
			.setCallback(new ShareListener(context, callback))
			.withTitle(title)
			.withText(text)
			.withMedia(image)
			.withTargetUrl(targetUrl).share();
	}

	/**
	 * 支持微博、微信和QQ的登录
	 * @param activity
	 * @param platform
	 * @param loginCallback
	 */
	public static void login(Activity activity, SharePlatform platform,
			LoginCallback loginCallback) {
		// Only starts authorization; all results arrive through LoginListener, including the later
		// profile step.
		ShareHelper.getShareApi(activity).doOauthVerify(activity,
				platformMap.get(platform), new LoginListener(activity, loginCallback));
	}

	/**
	 * Builds the dialog and stores it in Config.dialog, which the share SDK shows while it shares.
	 * setCancelable(false) means the back key cannot dismiss it.
	 */
	private static void setWaitDialog(Activity activity) {
		Config.dialog = new Dialog(activity, R.style.Theme_Dialog_progress);
		Config.dialog.setContentView(R.layout.dialog_wait);
		Config.dialog.setCancelable(false);
	}
}
