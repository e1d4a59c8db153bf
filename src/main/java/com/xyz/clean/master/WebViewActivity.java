/*
 * Loads the page given by start() into a WebView, with the given title on the toolbar.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.xyz.clean.master.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    /**
     * The title and url travel as the "title" and "url" extras that onCreate reads.
     */
    public static void start(Activity activity, String title, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("url"));
    }
}
