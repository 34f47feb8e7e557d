/*
 * Shows the page named by the "url" intent extra in an X5 WebView and reports outcomes through
 * sticky EventBus events instead of activity results. onCreate binds views and reads the URL, then
 * initview configures the settings, adds a layout listener that hides a text view, installs a
 * WebViewClient and loads the page. The client keeps the WebView from following links; a link
 * carrying "invite_id=" posts a code-1 WebViewCallBackBean with the extracted id. Tapping img_back
 * posts a code-0 bean with empty content, and the hardware back key is swallowed.
 */
package com.tellalia.app.chinese;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalia.app.chinese.bean.WebViewCallBackBean;
import com.tellalia.app.chinese.view.webx5.ProgressWebView;
import com.tellalia.brivilin.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class X5WebviewActivity extends Activity {

    @BindView(R.id.a_webview)
    ProgressWebView webView;
    /**
     * Read from the "url" extra in onCreate and loaded once, at the end of initview.
     */
    private String strUrl;
    private WebSettings webSettings;
    private WebChromeClient webChromeClient;

    private String TAG = "X5WebviewActivity";
    /**
     * Holds the last event posted; each post builds a new bean, so an event already posted is not
     * modified by a later one.
     */
    private WebViewCallBackBean mBean;

    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        ButterKnife.bind(this);

        // initview reads strUrl and uses webView, so it must run after this line and after
        // ButterKnife.bind has filled webView.
        strUrl = getIntent().getStringExtra("url");
        Log.e("strUrl >>>", strUrl);
        initview();
    }

    private void initview() {
        webView.setDrawingCacheEnabled(true);
        webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webSettings = webView.getSettings();
        // For repeated setters below, only the last call counts: overview mode ends up true from
        // the later call, and cache mode, zoom, wide viewport and DOM storage are each set more
        // than once with the same value.
        webSettings.setLoadWithOverviewMode(false);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //缓存模式
        webSettings.setCacheMode(2);
        // 支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.requestFocus();
        webView.setFocusable(true);
        webSettings.setUseWideViewPort(true);
        //保存密码
        webSettings.setSavePassword(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(2);
        webSettings.setUseWideViewPort(true);
        //支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        // 允许webview对文件的操作
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // 1 is MIXED_CONTENT_NEVER_ALLOW: a secure page loads nothing over plain HTTP.
        webSettings.setMixedContentMode(1);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setDrawingCacheEnabled(true);

        // 隐藏页面中出现的 "QQ浏览器" 文字视图
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true for every URL stops the WebView from following any link itself; a
                // link has an effect only when it contains "invite_id=".
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                if (url.contains("invite_id=")) {
                    String uid = "";
                    // The id runs from "invite_id=" to the next '&' or '#': "...?invite_id=42" and
                    // "...?invite_id=42&a=b" both give "42".
                    int index = url.indexOf("invite_id=");
                    // 10 is the length of "invite_id=", so the substring starts right after '=';
                    // an empty value, as in "invite_id=&x", gives "" and is still posted.
                    uid = url.substring(index + 10, url.length()).split("[&#]")[0];
                    mBean = new WebViewCallBackBean();
                    mBean.setCode(1);
                    mBean.setContent(uid);
                    mBean.setTag(TAG);
                    // Sticky posting keeps this event in EventBus, so a subscriber that registers
                    // later still receives it; code 1 marks an invite result and the tag names
                    // this screen.
                    EventBus.getDefault().postSticky(mBean);
                    Log.e(TAG, "uid = " + uid);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });

        webView.loadUrl(strUrl);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            // Code 0 with empty content lets subscribers tell a back tap apart from an invite
            // result, which uses code 1.
            mBean = new WebViewCallBackBean();
            mBean.setCode(0);
            mBean.setContent("");
            mBean.setTag(TAG);
            EventBus.getDefault().postSticky(mBean);
        }
    }

    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key and calls super for no key, so the default back handling does
        // not run; every other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
