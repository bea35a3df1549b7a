package com.welveno.seasone3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the page bundled in assets that the "file" extra names, under the "title" extra.
 */
public class LiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("file"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
