/*
 * Embeds a WebView in a widget, configures it from a FlagsInfo form and loads the form's name as
 * the start URL. The page clients route JavaScript alert, confirm and prompt calls to native
 * dialogs, and hand link clicks and downloads to the presenter's URL handler. Finished URLs and
 * received titles are kept on two stacks, which onKeyDown pops to run its own back navigation
 * instead of the WebView's history. A local broadcast receiver, registered in setup and
 * unregistered in release, reloads the last intercepted URL. initViews dereferences presenter and
 * view, so getPresenter and setWidgetView must have run before it.
 */
package com.widget.WebView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.state.FlagsInfo;
import com.app.ui.BaseWidget;
import com.app.ui.BaseView;
import com.app.util.CommonUtils2;
import com.app.util.Logger;

import java.io.File;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * webview小部件，用户可以控制该部件的功能和样式
 *
 */
public class WebWidget extends BaseWidget implements WebWidgetView {

    /**
     * Flags that drive behaviour: isSelected keeps caching on, isLocked clears the cache, isHidden
     * turns on the payment-URL back check, isVisible turns on title tracking, getName is the start
     * URL and getTag an initial title.
     */
    private FlagsInfo form = null;
    private ProgressBar progressBar = null;
    private CustomWebView webView = null;
    private WebWidgetView view = null;
    private WebPresenter presenter = null;
    private boolean progressEnabled = false;
    private String jsInterfaceName = "xapp";
    private boolean urlCheckEnabled = false;
    /**
     * Last URL passed to shouldOverrideUrlLoading; the start URL loaded in initData is never
     * stored here, so it stays empty until the first intercepted link.
     */
    private String currentUrl = "";

    private LoadReceiver loadReceiver = null;


    /**
     * Titles pushed in onReceivedTitle and popped one per handled back press, so the bar shows an
     * earlier page's title.
     */
    private Stack<String> titleHistory = new Stack<String>();
    /**
     * URLs of finished pages without duplicates; the top is normally the page on screen, which is
     * why going back pops twice.
     */
    private Stack<String> urlHistory = new Stack<String>();
    /**
     * Set when a finished URL was already on urlHistory, telling onKeyDown to pop one extra entry.
     */
    private boolean pageRepeated;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty or null jsInterfaceName keeps the default. Each call registers a new receiver but
     * only the latest is held for release to unregister.
     */
    public void setup(BaseView view, String jsInterfaceName, boolean showProgress) {
        progressEnabled = showProgress;
        if (!TextUtils.isEmpty(jsInterfaceName)) {
            this.jsInterfaceName = jsInterfaceName;
        }
        this.bindView(view);

        loadReceiver = new LoadReceiver();//注册广播接收器
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.com.google.web.load");
        localBroadcastManager.registerReceiver(loadReceiver, intentFilter);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {
        // Read through view, which setWidgetView must have set beforehand.
        form = view.getForm();

        this.inflateLayout(R.layout.widget_webview);

        progressBar = (ProgressBar) findViewById(R.id.pgb_web_widget_load);

        webView = (CustomWebView) findViewById(R.id.cwebview_main);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        //添加接口
        webView.addJavascriptInterface(presenter.getUrlHandler(), this.jsInterfaceName);
        webView.setSaveEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(CommonUtils2.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        if (form != null) {
            //未启用缓存时不使用缓存
            if (!form.isSelected())
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (form.isLocked()) {
                this.clearCache(getContext());
            }
        }
        // Without a form the payment-URL check in onKeyDown stays off, so back presses there are
        // never consumed.
        urlCheckEnabled = form != null && form.isHidden();
    }

    @Override
    protected void initData() {
        // Without a form or a start URL there is nothing to show, so the host is closed at once.
        if (form == null || TextUtils.isEmpty(form.getName())) {
            view.finish();
            return;
        }
        if (!TextUtils.isEmpty(form.getTag()))
            view.setTitle2(form.getTag());
        webView.loadUrl(form.getName());
    }

    @Override
    protected void initListeners() {
        webView.setWebChromeClient(new NativeWebChromeClient());
        webView.setWebViewClient(new PageClient());
        webView.setDownloadListener(new DownloadHandler());
    }

    @Override
    public Presenter getPresenter() {
        if (null == presenter) {
            presenter = new WebPresenter();
        }
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView _viewer) {
        this.view = (WebWidgetView) _viewer;
    }

    /**
     * Returns true only when the back press was handled here. Example with urlHistory [A, B, C]
     * and pageRepeated false: C and B are popped, B is loaded, and onPageFinished pushes B again,
     * giving [A, B]. With pageRepeated true, A is popped too and loaded instead. With [A, B] and
     * pageRepeated true, the third pop empties the stack and the widget finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press hides the load indicator, even one this method does not handle.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (this.webView.canGoBack() && keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Stays false, leaving the back press to the host, unless the URL check is on and the
            // navigator does not report currentUrl as a payment-success page.
            boolean b = false;

            if (urlCheckEnabled) {
                String url = currentUrl;


                b = !(presenter.getAppController().getNavigator().isPaymentSuccess(url));

            }
            // A stored "success" SDK result overrides the check and hands the back press to the
            // host; takeExtra is passed true, presumably to remove the extra once read.
            String result = (String) presenter.getAppController().takeExtra("sdk_result", true);
            if (!(TextUtils.isEmpty(result)) && result.equals("success")) {
                b = false;
            }
            String uri = Uri.parse(currentUrl).getQueryParameter("q_type");
            // A current URL with q_type=show always closes the widget instead of stepping back.
            if (uri != null && uri.equals("show")) {
                finish();
                return true;
            }

            if (b) {
                if (titleHistory.size() > 0) {
                    view.setTitle2(titleHistory.pop());
                }

                // Needs at least two entries because the first pop only discards the page on
                // screen.
                if (urlHistory.size() > 1) {

                    String str = null;
                    try {

                        str = urlHistory.pop();

                        str = urlHistory.pop();
                        if (pageRepeated) {
                            pageRepeated = false;
                            str = urlHistory.pop();
                        }
                        this.webView.loadUrl(str);
                    } catch (EmptyStackException e) {
                        // Reached when pageRepeated asks for a third pop from a two-entry stack.
                        finish();
                    }
                } else {
                    finish();
                }
            }
            return b;
        }
        return false;
    }

    public void reloadPage() {
        this.webView.reload();
    }

    private class NativeWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (Logger.enabled) {
                Logger.info("console", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * The result is confirmed right after the dialog is shown, so the script continues without
         * waiting for the user. The key listener consumes every key and the dialog is not
         * cancelable, so only the button closes it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
                alertBuilder.setMessage(message).setPositiveButton("确定", null);

                alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (Logger.enabled) {
                            Logger.verbose("onJsAlert", "keyCode==" + keyCode + "event="
                                    + keyEvent);
                        }
                        return true;
                    }
                });

                alertBuilder.setCancelable(false);
                alertBuilder.create().show();
                result.confirm();
            } catch (Exception e) {
                if (Logger.enabled) {
                    Logger.error(this.getClass().getName(), e.getMessage());
                }
            }

            return true;
        }

        /**
         * Returning true tells the WebView the dialog is handled here, so the script waits for
         * result.confirm or result.cancel. Every key is consumed, so the back key cannot dismiss
         * the dialog.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (Logger.enabled) {
                        Logger.verbose("onJsConfirm", "keyCode==" + keyCode + "event="
                                + keyEvent);
                    }
                    return true;
                }
            });

            alertBuilder.create().show();

            return true;

        }

        /**
         * The text typed into the single-line field, prefilled with defaultValue, is returned on
         * confirm; the neutral button cancels.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
            alertBuilder.setMessage(message);

            final EditText edtPmt = new EditText(view.getContext());
            edtPmt.setSingleLine();
            edtPmt.setText(defaultValue);
            alertBuilder.setView(edtPmt);

            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(edtPmt.getText().toString());
                }
            });
            alertBuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (Logger.enabled) {
                        Logger.verbose("onJsPrompt", "keyCode==" + keyCode + "event="
                                + keyEvent);
                    }
                    return true;
                }
            });

            alertBuilder.create().show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar's progress follows the page only when setup enabled it.
            if (progressEnabled && progressBar != null)
                progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are shown and stacked only when the form's visible flag is set; every title
            // event pushes one entry, so a page may add more than one.
            if (form != null && form.isVisible()) {
                WebWidget.this.view.setTitle2(title);
                titleHistory.add(title);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (Logger.enabled) {
                Logger.error("NativeWebViewClient onFormResubmission", "");
            }
            super.onFormResubmission(view, dontResend, resend);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressEnabled && progressBar != null) {
                progressBar.setVisibility(View.GONE);
                WebWidget.this.view.hideProgress();
            }
            if (!(urlHistory.contains(url))) {
                urlHistory.add(url);
            } else {
                pageRepeated = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressEnabled && progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the host's error view for any load error and hides the indicator that
         * onPageStarted made visible.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Logger.enabled) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

            //如果加载数据时失败或超时，则显示错误信息
            WebWidget.this.view.showError();
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Returning true stops the WebView from loading the URL itself. A payment-success URL
         * closes the widget; any other URL the handler takes is handled in-app; the rest load in
         * the WebView. currentUrl is updated first, so LoadReceiver and onKeyDown see even URLs
         * that were not loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b = true;
            currentUrl = url;
            if (presenter.getUrlHandler().isPaymentSuccess(currentUrl)) {
                finish();
            } else if (!presenter.getUrlHandler().handleUrl(url)) {
                //app内部未处理该页面时，交由WebView自行加载
                b = false;
            }
            return b;

        }
    }


    //清除缓存中的旧文件
    public void clearCache(Context context) {
        // Passing the current time as the cutoff makes every entry modified before this call
        // eligible for deletion.
        deleteOldFiles(context.getCacheDir(), System.currentTimeMillis());
    }


    /**
     * Walks dir depth-first and returns how many entries were deleted. A subdirectory's contents
     * go first so the directory is empty when its own delete is tried. Example: two old files and
     * a subdirectory holding one old file give 4 if every delete succeeds. Any exception, such as
     * listFiles returning null, ends the walk and keeps the count so far.
     */
    private int deleteOldFiles(File dir, long before) {
        int deletedCount = 0;
        if (dir == null || !dir.isDirectory())
            return deletedCount;

        try {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    deletedCount += deleteOldFiles(file, before);
                }
                // Directories count as well, so a subdirectory with old timestamps is itself
                // removed once emptied.
                if (file.lastModified() < before) {
                    if (file.delete())
                        deletedCount += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedCount;
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            if (Logger.enabled) {
                System.out.println("url= " + url);
                System.out.println("userAgent= " + userAgent);
                System.out.println("contentDisposition= " + contentDisposition);
                System.out.println("mimetype= " + mimetype);
                System.out.println("contentLength= " + contentLength);
            }

            // Only the URL and content disposition are passed on; the handler runs the download.
            presenter.getUrlHandler().startDownload(url, contentDisposition, "", true);
        }

    }

    @Override
    public FlagsInfo getForm() {
        return null;
    }

    /**
     * Reports the result through the presenter before closing the host, so the result is set
     * before the host finishes.
     */
    @Override
    public void finish() {
        presenter.finishWithResult();
        view.finish();
    }

    @Override
    public void showError() {

    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void startRequestData() {

    }

    @Override
    public void requestDataFinish() {

    }

    @Override
    public void requestDataFail(String errorDescription) {

    }

    @Override
    public void setTitle2(String title) {
    }

    @Override
    public void hideProgress() {

    }

    /**
     * The WebView is detached from this layout and destroyed before references are dropped, and
     * the receiver is unregistered so no reload broadcast reaches the destroyed WebView.
     */
    @Override
    public void release() {
        super.release();
        this.removeAllViews();
        webView.removeAllViews();
        webView.destroy();

        if (loadReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            localBroadcastManager.unregisterReceiver(loadReceiver);
        }


        // After this the widget holds no views, form or presenter and cannot be set up again
        // without a new initViews.
        form = null;
        progressBar = null;
        webView = null;
        view = null;
        presenter = null;
    }

    //接收重新加载该部件的广播
    private class LoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads currentUrl, the last intercepted link, rather than the page on screen;
            // before any link was intercepted that URL is empty.
            if (action.equals("action.com.google.web.load")) {
                webView.loadUrl(currentUrl);
            }
        }
    }

}
