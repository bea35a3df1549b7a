package com.welveno.seasone3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private TextView status;
    private ProgressBar progresss;
    private ImageView connect_img;
    SharedPreferences prefs;
    /**
     * Cover view shown while a page loads and while offline; only MyChrome.onProgressChanged hides
     * it again.
     */
    private LinearLayout Loading;
    /**
     * Last page URL seen by onPageStarted or onPageFinished; it stays null until the first page
     * starts, which onBackPressed and onProgressChanged must allow for.
     */
    private String url;
    /**
     * URL from the intent extra, kept so the Home button in the back dialog can reload it.
     */
    private String start_url;
    /**
     * Counts finished marker-URL pages between interstitials; it runs 0, 1, 2 and resets to 0 on
     * the third page.
     */
    private int adCount = 0;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen from the intent's title and url extras, adds the banner when ads are
        // on, configures the WebView, starts loading start_url, then attaches the download and
        // page clients.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));

        prefs = getSharedPreferences("Bigg Boss", MODE_PRIVATE);

        // ads_toggle is called with equals here, so MainActivity must have set it to a non-null
        // value before this activity starts.
        if(MainActivity.ads_toggle.equals("ON")) {
            // The container is cast to RelativeLayout below, so the layout must declare adView2 as
            // one, or a ClassCastException ends onCreate.
            final View adContainer = findViewById(R.id.adView2);
            final AdView mAdView = new AdView(this);
            // SMART_BANNER lets the ad take the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            ((RelativeLayout) adContainer).addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
            // The container becomes visible only once an ad has loaded, and is hidden on failure;
            // on close it is hidden and a fresh ad is requested, which shows it again when that
            // load succeeds.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adContainer.setVisibility(View.GONE);
                }
                @Override
                public void onAdClosed() {
                    adContainer.setVisibility(View.GONE);
                    mAdView.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        // Initialize the variables
        Loading = findViewById(R.id.loading_cover);
        connect_img = findViewById(R.id.imageview);
        progresss = findViewById(R.id.progressBar1);
        status = findViewById(R.id.textview1);
        webView = findViewById(R.id.webView);

        //WebView
        webView.setWebChromeClient(new MyChrome());
        webView.getSettings().setJavaScriptEnabled(true); // enables javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }// plain http scripts and frames stay blocked on https pages
        webView.getSettings().setAllowFileAccess(false); // no access to the file system
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Plugin state is set here as well; on recent platform levels WebView no longer supports
        // plugins, so this has no effect there.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Fetch the URL from the parent and load it...
        start_url = getIntent().getStringExtra("url");

        //load the url to webview
        webView.loadUrl(start_url);
        //Download File Support
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Downloads are not handled in the app: the URL goes to whatever app handles
            // ACTION_VIEW, and startActivity throws ActivityNotFoundException if none does.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        //Start WebViews
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!DetectConnection.checkInternetConnection(WebActivity.this)) {
                    Loading.setVisibility(View.VISIBLE);
                    progresss.setVisibility(View.GONE);
                    connect_img.setVisibility(View.VISIBLE);
                    status.setText("No internet connection");
                    Toast.makeText(WebActivity.this,
                            "Connect to the internet and try again", Toast.LENGTH_SHORT)
                            .show();
                } else if (url.startsWith("market://")) {
                    // Store links are passed to an external app rather than loaded in the WebView.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Loading.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                // Recording the URL at page start lets onProgressChanged and onBackPressed see the
                // new page before it finishes.
                WebActivity.this.url = url;
                Loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, icon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The connection is checked again after the load, so a page that finished while
                // offline leaves the error cover up.
                if (!DetectConnection.checkInternetConnection(WebActivity.this)) {
                    Loading.setVisibility(View.VISIBLE);
                    progresss.setVisibility(View.GONE);
                    connect_img.setVisibility(View.VISIBLE);
                    status.setText("No internet connection");
                    Toast.makeText(WebActivity.this, "Connect to the internet and try again",
                            Toast.LENGTH_SHORT).show();
                } else {
                    WebActivity.this.url = url;
                    // Example for marker-URL pages: finishes 1 and 2 raise adCount to 1 and 2, and
                    // finish 3 resets it to 0 and shows an interstitial if one is loaded, so at
                    // most every third such page shows an ad.
                    if(WebActivity.this.url.contains("tamildhool")) {
                        if(adCount == 2) {
                            adCount = 0;
                            try {
                                if(MainActivity.ads_toggle.equals("ON")) {
                                    // An ad is shown only if it has already loaded; the catch
                                    // swallows any failure, such as an interstitial that was never
                                    // created.
                                    if (MainActivity.mInterstitialAd.isLoaded()) {
                                        MainActivity.mInterstitialAd.show();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        else {
                            adCount++;
                        }
                    } else {
                        // On pages without the marker, an interstitial is attempted after every
                        // finished load, with no counter.
                        try {
                            if(MainActivity.ads_toggle.equals("ON")) {
                                if (MainActivity.mInterstitialAd.isLoaded()) {
                                    MainActivity.mInterstitialAd.show();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Runs script in the current page through a javascript: URL. Each statement hides one element,
     * found by id or as the first element of a class, only if it exists, so missing elements cause
     * no script error. The trailing void(0) makes the URL evaluate to undefined, so the WebView
     * keeps the page instead of replacing it with the result. Elements added to the page after
     * this runs are not hidden.
     */
    private void InjectJS() {

        webView.loadUrl("javascript:{ document.body.style.backgroundColor = \"#F5F5F5\";" +
                "if (document.getElementById(\"comments\")) { document.getElementById(\"comments\").style.display = \"none\"; }\n" +
                "if (document.getElementById(\"respond\")) { document.getElementById(\"respond\").style.display = \"none\"; }\n" +
                "if (document.getElementsByClassName(\"sidebar sidebar-primary widget-area\")[0]) { document.getElementsByClassName(\"sidebar sidebar-primary widget-area\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"site-footer\")[0]) { document.getElementsByClassName(\"site-footer\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"site-header\")[0]) { document.getElementsByClassName(\"site-header\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"entry-meta\")[0]) { document.getElementsByClassName(\"entry-meta\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"share-before share-filled share-medium\")[0]) { document.getElementsByClassName(\"share-before share-filled share-medium\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-1\")[0]) { document.getElementsByClassName(\"code-block code-block-1\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-2\")[0]) { document.getElementsByClassName(\"code-block code-block-2\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-3\")[0]) { document.getElementsByClassName(\"code-block code-block-3\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-4\")[0]) { document.getElementsByClassName(\"code-block code-block-4\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-5\")[0]) { document.getElementsByClassName(\"code-block code-block-5\")[0].style.display = \"none\";}\n" +
                "if (document.getElementById(\"toc_container\")) { document.getElementById(\"toc_container\").style.display = \"none\"; }\n" +
                "if (document.getElementsByClassName(\"entry-footer\")[0]) { document.getElementsByClassName(\"entry-footer\")[0].style.display = \"none\";}\n" +
                "if (document.getElementById(\"onesignal-bell-container\")) { document.getElementById(\"onesignal-bell-container\").style.display = \"none\"; }\n" +
                "if (document.getElementsByClassName(\"entry-cover\")[0]) { document.getElementsByClassName(\"entry-cover\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"tamil-before-content\")[0]) { document.getElementsByClassName(\"tamil-before-content\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"tamil-in-between-feed\")[0]) { document.getElementsByClassName(\"tamil-in-between-feed\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"tamil-below-source-2-desktop\")[0]) { document.getElementsByClassName(\"tamil-below-source-2-desktop\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"tamil-in-between-feed-mob\")[0]) { document.getElementsByClassName(\"tamil-in-between-feed-mob\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"entry-cover\")[0]) { document.getElementsByClassName(\"entry-cover\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"inner-wrap\")[0]) { document.getElementsByClassName(\"inner-wrap\")[0].style.display = \"none\";}\n" +
                "if (document.getElementById(\"colophon\")) { document.getElementById(\"colophon\").style.display = \"none\"; }\n" +
                "if (document.getElementById(\"appnextiframe\")) { document.getElementById(\"appnextiframe\").style.display = \"none\"; }\n" +
                "if (document.getElementById(\"taboola-below-article\")) { document.getElementById(\"taboola-below-article\").style.display = \"none\"; }\n" +
                "if (document.getElementsByClassName(\"code-block code-block-1\")[0]) { document.getElementsByClassName(\"code-block code-block-1\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-2\")[0]) { document.getElementsByClassName(\"code-block code-block-2\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-3\")[0]) { document.getElementsByClassName(\"code-block code-block-3\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-4\")[0]) { document.getElementsByClassName(\"code-block code-block-4\")[0].style.display = \"none\";}\n" +
                "if (document.getElementsByClassName(\"code-block code-block-5\")[0]) { document.getElementsByClassName(\"code-block code-block-5\")[0].style.display = \"none\";}" +
                "if (document.getElementsByClassName(\"tamil-below-source-2-mobile\")[0]) { document.getElementsByClassName(\"tamil-below-source-2-mobile\")[0].style.display = \"none\";}\n" +
                "void(0)}");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes the activity instead of stepping back through WebView history.
        finish();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the menu xml
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies the share and exit items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to super, and its result is returned.
        int id = item.getItemId();
        if (id == R.id.share) {
            // MainActivity.update_url is appended as-is; if it is null, the message ends in the
            // text "null".
            String shareMessage = "You can Vote for Bigg Boss from this App.\n\n" + MainActivity.update_url;
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
        }
        if (id == R.id.exit) {
            // Exit closes only this activity.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        //if the url is tamildhool open dialog with options or else finish
        if(url != null && url.contains("tamildhool")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Add the buttons
            builder.setTitle("Exit");
            builder.setMessage("Are you sure?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.setNeutralButton("Home", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Reload a clean url
                    webView.loadUrl(start_url);
                }
            });
            builder.setNegativeButton("Refresh", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Refresh reloads the page currently shown.
                    webView.reload();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Keeps the state of one full-screen video view between onShowCustomView and onHideCustomView,
     * so the window can be restored afterwards.
     */
    private class MyChrome extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        /**
         * Orientation requested before full screen began, restored on hide.
         */
        private int mOriginalOrientation;
        /**
         * System UI flags in force before full screen began, restored on hide.
         */
        private int mOriginalSystemUiVisibility;

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // All work waits until loading reports 100%; earlier progress values leave the cover
            // up.
            if (newProgress == 100) {
                try {
                    // If url is still null, contains throws, and the outer catch hides the cover,
                    // so it cannot stay up.
                    if (url.contains("tamildhool")) {
                        InjectJS();
                        // A Handler built here posts to this thread's looper, the UI thread for
                        // WebChromeClient callbacks. The cover stays over the page for 1000 ms
                        // after the script is injected, then the window goes full screen and the
                        // cover is removed.
                        new Handler().postDelayed(() -> {
                            try {
                                // The fullscreen flag and hidden action bar stay in effect for the
                                // rest of the activity, since nothing in this class clears them.
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                // The action bar is hidden only on API 19 and above.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                    getSupportActionBar().hide();
                            } catch (Exception ignored) {
                            }
                            Loading.setVisibility(View.GONE);
                        }, 1000);
                    } else if (url.contains("youtube.com")) {
                        try {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                getSupportActionBar().hide();
                        } catch (Exception ignored) {
                        }
                        // YouTube pages go full screen at once, with no injected script and no
                        // delay.
                        Loading.setVisibility(View.GONE);
                    } else {
                        Loading.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception in the branches above still removes the cover.
                    Loading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            // The WebView's callback must be told, or the WebView keeps treating the video as full
            // screen.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a view is already shown ends the current one, and the
            // new view is not shown.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // The current UI flags and orientation are saved before they are changed, so
            // onHideCustomView can put them back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive full screen with hidden navigation and status bars
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Used by both page callbacks to choose between the no-connection cover and normal handling.
     */
    public static class DetectConnection {
        public static boolean checkInternetConnection(Context context) {

            ConnectivityManager con_manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // True only when there is an active network that is both available and connected; each
            // condition queries getActiveNetworkInfo again, and a null result returns false before
            // the others run.
            return con_manager.getActiveNetworkInfo() != null
                    && con_manager.getActiveNetworkInfo().isAvailable()
                    && con_manager.getActiveNetworkInfo().isConnected();
        }
    }
}
