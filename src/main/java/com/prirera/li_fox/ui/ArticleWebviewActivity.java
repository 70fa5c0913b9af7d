/*
 * Shows one article in a WebView, with buttons to collect it, comment on it and share it to WeChat
 * and WeChat Moments through the Umeng social SDK. The article id, its name and the user id arrive
 * as intent extras, and the id builds the page, share and collect URLs. On create, and again after
 * a login returns, a worker thread asks whether the user has collected the article. The handler
 * then sets collectBtn's tag and image from the reply. After each page load, injected JavaScript
 * makes every image call prompt("openImage", src), and the WebChromeClient turns that call into a
 * launch of ShowWebviewImageActivity.
 */
package com.prirera.li_fox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.Tags;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.utils.Unicode2StringUtil;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMWXHandler;

public class ArticleWebviewActivity extends BaseActivity {

    private WebView articleWv;
    private String name;
    private String id;
    private String userId;
    private Button collectBtn;
    private boolean isLogin;
    /**
     * initShareSDK configures this controller and onShare opens its share panel.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * what matches the request code given to ConnectHTTPClientThread: 1 is the collected check, 2
     * is uncollect and 3 is collect. Tag "0" marks the article as collected, so the next tap
     * uncollects it; tag "1" marks it as not collected, so the next tap collects it.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Gson gson = new Gson();
                Tags userIfCollectedTags = gson.fromJson((String) msg.obj, Tags.class);
                // A code of "0" from the check is read as already collected.
                if ("0".equals(userIfCollectedTags.getCode())) {
                    collectBtn.setTag("0");
                    collectBtn.setBackgroundResource(R.drawable.uncollect);
                } else {
                    collectBtn.setTag("1");
                    collectBtn.setBackgroundResource(R.drawable.collect);
                }
            } else if (msg.what == 2) {
                collectBtn.setTag("1");
                collectBtn.setBackgroundResource(R.drawable.collect);
                ToastUtil.showShortToast(ArticleWebviewActivity.this, "取消收藏成功！");
            } else if (msg.what == 3) {
                System.out.println(msg.obj);
                collectBtn.setTag("0");
                ToastUtil.showShortToast(ArticleWebviewActivity.this, "收藏成功！");
                collectBtn.setBackgroundResource(R.drawable.uncollect);
            }
        }

        ;
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_webview);
        articleWv = (WebView) findViewById(R.id.article_wv);
        collectBtn = (Button) findViewById(R.id.collect_btn);
        isLogin = HelperUtil.getLoginStatus(this);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        articleWv.loadUrl(URLUtil.getHTMLUrl(id));
        final JavascriptInterface imageListener = new JavascriptInterface(this);
        // Image taps reach Java through this prompt hook rather than through a registered
        // JavaScript bridge. The message "openImage" identifies the call, and the image src
        // arrives as the prompt's default value.
        articleWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                if ("openImage".equals(message)) {
                    imageListener.openImage(defaultValue);
                    // confirm() completes the prompt so the page's prompt() call returns.
                    // Returning true tells the WebView the prompt was handled, so no dialog is
                    // shown.
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        articleWv.setWebViewClient(new MyWebViewClient());
        // The reply comes back as what 1 and sets collectBtn's tag, which onCollect reads.
        new ConnectHTTPClientThread(URLUtil.getCheckIsCollectedUrl(userId, id), 1,
                handler).start();
        initShareSDK(URLUtil.getHTMLShareUrl(id));
    }

    /**
     * Builds a text share message from the decoded article name and the share link. Registers
     * WeChat and WeChat Moments with the same app id and link, and gives each its own media with
     * the app_share image and the decoded name as text. Renren and Douban are removed from the
     * share panel.
     */
    private void initShareSDK(String contentUrl) {
        mController.setShareContent("我在利狐网上看到一篇很不错的文章“"
                + Unicode2StringUtil.unicode2String(name) + "”分享给你！" + contentUrl);
        String appID = "YOUR_WX_APP_ID";
        mController.getConfig().supportWXPlatform(this, appID, contentUrl);

        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl);
        circleHandler.setCircleTitle(Unicode2StringUtil.unicode2String(name));
        circleHandler.setIcon(R.drawable.app);
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, R.drawable.app_share));
        circleMedia.setShareContent(Unicode2StringUtil.unicode2String(name));
        mController.setShareMedia(circleMedia);

        UMImage mUMImgBitmap = new UMImage(this, R.drawable.app_share);
        WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
        weixinContent.setShareContent(Unicode2StringUtil.unicode2String(name));
        mController.setShareMedia(weixinContent);
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
    }

    public void onShare(View v) {
        mController.openShare(ArticleWebviewActivity.this, false);
    }

    private class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on here and in onPageStarted rather than in onCreate; the
            // javascript: URL loaded below only runs while it is enabled.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Attach a click handler to every image that forwards its src to openImage
            articleWv.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{    objs[i].onclick=function()      " +
                    "{          prompt(\"openImage\", this.src);      " +
                    "}  " +
                    "}" +
                    "})()");

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Called only from onJsPrompt; it passes the tapped image's src to ShowWebviewImageActivity as
     * the "image" extra.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        public void openImage(String img) {
            System.out.println(img);
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.setClass(context, ShowWebviewImageActivity.class);
            context.startActivity(intent);
            System.out.println(img);
        }

    }


    /**
     * When logged out, starts LoginActivity with request code 0; onActivityResult handles the
     * result. When logged in, the button's tag picks the request: "0" sends uncollect (reply what
     * 2) and "1" sends collect (reply what 3). Before the first check reply, the tag is whatever
     * the layout gave it, and any value other than these two shows the failure toast.
     */
    public void onCollect(View v) {
        if (!isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            String tag = (String) v.getTag();
            if ("0".equals(tag)) {
                new ConnectHTTPClientThread(URLUtil.getUncollectUrl(userId, id), 2,
                        handler).start();
            } else if ("1".equals(tag)) {
                new ConnectHTTPClientThread(URLUtil.getCollectUrl(userId, id), 3, handler)
                        .start();
            } else {
                ToastUtil.showShortToast(ArticleWebviewActivity.this, "操作失败，请稍后再试！");
            }
        }
    }

    public void onComment(View v) {
        // userId may have been replaced by a login made on this screen.
        Intent intent = new Intent(this, CommendActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login returns a new userId, which replaces the one from the intent. The
        // collected check runs again, and the same data goes back with RESULT_OK so a caller such
        // as CollectActivity can take the userId too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            userId = data.getStringExtra("userId");
            isLogin = true;
            new ConnectHTTPClientThread(URLUtil.getCheckIsCollectedUrl(userId, id), 1,
                    handler).start();
            setResult(RESULT_OK, data);
        }
    }
}
