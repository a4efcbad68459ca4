/*
 * Shows a row of share buttons and hands the chosen target to ShareHelper, together with a title,
 * text, link and image taken from the launching intent. The extras are read only when share_type
 * is 2; otherwise all four fields stay null. A tap shares either the image URL or, when none was
 * given, the launcher icon as a bitmap, then finishes at once. platformMap turns the tapped view's
 * id into a ShareHelper.SharePlatform.
 */
package com.raltator.nezhalabs.book01;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.raltator.nezhalabs.book01.b.ShareHelper;

public class SharePlatformActivity extends Activity {

    public static final String EXTRA_INTENT_FROM = "intent_from";
    private Button backButton;
    private String shareContent;//分享内容
    private String shareImage;//分享图片
    private String shareTitle;//分享标题
    private String shareUrl;

    /**
     * Keys are the button view ids. Looking up any other id returns null.
     */
    private SparseArray<ShareHelper.SharePlatform> platformMap = new SparseArray<ShareHelper.SharePlatform>() {
        {
            put(R.id.weixin_circle, ShareHelper.SharePlatform.WEIXIN_CIRCLE);
            put(R.id.weixin, ShareHelper.SharePlatform.WEIXIN);
            put(R.id.qq, ShareHelper.SharePlatform.QQ);
            put(R.id.qzone, ShareHelper.SharePlatform.QZONE);
            put(R.id.sina, ShareHelper.SharePlatform.SINA);
        }
    };
    /**
     * Only success acts: it hides the keyboard and finishes. Errors and cancels are ignored.
     */
    private ShareHelper.ShareResultCallback callback = new ShareHelper.ShareResultCallback() {
        @Override
        public void onSuccess(ShareHelper.SharePlatform shareMedia) {
            hideKeyboard(getCurrentFocus());
            finish();
        }

        @Override
        public void onError(ShareHelper.SharePlatform shareMedia, Throwable throwable) {
        }

        @Override
        public void onCancel(ShareHelper.SharePlatform shareMedia) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // share_type defaults to 0, which takes the default branch and reads no extras.
        int shareType = getIntent().getIntExtra("share_type", 0);
        readShareExtras(shareType);
        setContentView(R.layout.activity_share_platform);
        bindViews();
    }

    /**
     * 在setContentView前读取分享参数
     *
     * @param shareType
     */
    private void readShareExtras(int shareType) {
        switch (shareType) {
            case 2: {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The orientation extra is an ActivityInfo constant and defaults to portrait when
                // absent.
                setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                shareUrl = getIntent().getStringExtra("share_url");
                shareTitle = getIntent().getStringExtra("share_title");
                shareImage = getIntent().getStringExtra("share_image");
                shareContent = getIntent().getStringExtra("share_content");
                break;
            }
            default:
                break;
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All five buttons share one listener, which tells them apart by view id.
        findViewById(R.id.sina).setOnClickListener(platformClickListener);
        findViewById(R.id.weixin).setOnClickListener(platformClickListener);
        findViewById(R.id.weixin_circle).setOnClickListener(platformClickListener);
        findViewById(R.id.qq).setOnClickListener(platformClickListener);
        findViewById(R.id.qzone).setOnClickListener(platformClickListener);
    }


    /**
     * A field initializer, so it is assigned during construction, before onCreate calls bindViews
     * and attaches it.
     */
    private View.OnClickListener platformClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A non-null shareImage selects the URL path for every target. Joining the title onto
            // the text for the R.id.sina button happens only in the bitmap path.
            if (shareImage != null) {
                ShareHelper.shareWithImageUrl(SharePlatformActivity.this, platformMap.get(view.getId()),
                        shareImage, shareUrl, shareTitle, shareContent, callback);
            } else {
                // The launcher icon is decoded again on each tap.
                Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                // Pickup a shareContent text.
                String shareText = shareContent;
                if (view.getId() == R.id.sina) {
                    // For sina the title is put in front of the content; a missing part adds nothing.
                    shareText = (shareTitle == null ? "" : shareTitle) + (shareContent == null ? "" : shareContent);
                }

                ShareHelper.shareWithBitmap(SharePlatformActivity.this, platformMap.get(view.getId()),
                        iconBitmap,
                        shareUrl,
                        shareTitle,
                        shareText,
                        callback);
            }
            // Finishes right after handing off, without waiting for the callback.
            finish();
        }
    };

    protected void hideKeyboard(View view) {
        // Uses the window's decor view token rather than the passed view. If no decor view exists
        // yet, nothing is done.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
}
