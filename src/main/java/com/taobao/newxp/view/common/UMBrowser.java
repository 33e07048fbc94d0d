package com.taobao.newxp.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a full-screen dialog holding a WebView. The back key goes back a page when
 * interceptBack is set and there is one, and otherwise closes the dialog.
 */
public class UMBrowser {

    private final Activity mActivity;
    private boolean mInterceptBack;

    public UMBrowser(Activity activity) {
        mActivity = activity;
    }

    /** True makes the back key go back in the page history before closing. */
    public UMBrowser setInterceptBack(boolean interceptBack) {
        mInterceptBack = interceptBack;
        return this;
    }

    /** Opens the dialog and loads the url in it; an empty url does nothing. */
    public void loadAndShow(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInterceptBack && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.stopLoading();
                webView.destroy();
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }
}
