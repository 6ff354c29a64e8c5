/*
 * Shows a web page that fills the screen: the intent's "title" extra becomes the window title, and
 * a new WebView loads the "money" extra as its URL.
 */
package com.garriro.xiaotaotu.ui.gift;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("money"));
    }
}
