/*
 * Main menu screen. When online, it shows a spinner and fetches a JSON config in a background
 * task. The task's onPostExecute fills the static and instance fields with version, ad, episode
 * and voting settings, then hands off to Load_Ads and check_update. The button handlers read those
 * same fields to choose where to go and whether to show an interstitial ad. Private preferences
 * keep a loyals flag and a run flag across launches. A failed request goes through Server_Busy,
 * whose dialog closes the activity.
 */
package com.welveno.seasone3;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.onesignal.OneSignal;

import eu.amirs.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned only on the online path of onCreate. Server_Busy, onPostExecute and check_update
     * all read it, so they rely on that path having run.
     */
    SharedPreferences prefs;
    /**
     * Looked up only when the episode section is made visible, and stays null otherwise.
     */
    LinearLayout Episodes;
    /**
     * Used by update, both update dialogs and the share text. Replaced by the config's update_url
     * once it parses. Because it is static, the last value persists for the whole process.
     */
    public static String update_url = "https://play.google.com/store/apps/details?id=com.welveno.seasone3";
    /**
     * Set only in GetData.onPostExecute and null until then. episode and online_vote read these as
     * they stand.
     */
    private String episode_url;
    private String voting_url;

    /**
     * Not cancellable. It is dismissed only by Server_Busy or at the end of a successful parse in
     * onPostExecute.
     */
    private KProgressHUD loading;
    /**
     * Compared with "ON" by Load_Ads, overview and promo. It starts as the config value but is
     * forced to "ON" for devices marked loyal. Being static, it keeps its value across instances
     * in the same process.
     */
    public static String ads_toggle = "OFF";
    /**
     * Read from the config. When "ON", it marks the device loyal.
     */
    public String episode_switch = "OFF";
    /**
     * Created in Load_Ads and reloaded after every close, so the next handler finds a fresh ad.
     * The handlers wrap show() in try because the field is null until Load_Ads runs.
     */
    static InterstitialAd mInterstitialAd;

    /**
     * Online, it shows the spinner, opens preferences, starts GetData and initialises OneSignal,
     * while ads and dialogs wait for the config callback. Offline, it shows a non-cancellable
     * dialog whose OK button finishes the activity, so nothing else loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setTitle("Bigg Boss Tamil");
        // Subtitle and elevation are applied only on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setSubtitle(">>> Season 3");
            getSupportActionBar().setElevation(0f);
        }

        if(WebActivity.DetectConnection.checkInternetConnection(this)) {

            loading = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Getting Data").setCancellable(false).setAnimationSpeed(1).setDimAmount(0.6f).show();
            prefs = getSharedPreferences("Bigg Boss", MODE_PRIVATE);

            try {
                // The fetch runs off the UI thread and its result is applied in onPostExecute. An
                // exception while starting the task is swallowed, leaving the spinner up.
                new GetData().execute("https://app-data.example/bb/s3/BBNv1.json");
            } catch (Exception e) { }

            try {
                // Notifications that arrive while the app is in front show as system
                // notifications. The device stays subscribed even if notifications are turned off.
                OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(false).init();
            } catch (Exception e) { }

        }
        else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("No Internet Connection");
            builder1.setCancelable(false);
            builder1.setMessage("Connect to the Internet and try again.");
            builder1.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert11;
            alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Called once, after a parsed config. When ads_toggle is "ON", it requests a medium rectangle
     * into native4 and a large banner into native1. The interstitial is set up whatever the
     * toggle.
     */
    private void Load_Ads() {

        if(ads_toggle.equals("ON")) {
            final View adContainer2 = findViewById(R.id.native4);
            final AdView mAdView2 = new AdView(this);
            mAdView2.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView2.setAdUnitId(getString(R.string.native_ad_unit_id));
            ((RelativeLayout) adContainer2).addView(mAdView2);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);
            // The listener is attached after loadAd. Each container keeps its layout visibility
            // until a callback fires.
            mAdView2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer2.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The fallback path. Only a failed rectangle brings in a smart banner, which
                    // is added to adView, so adView gets an ad only after native4 is hidden.
                    adContainer2.setVisibility(View.GONE);
                    final View adContainer = findViewById(R.id.adView);
                    final AdView mAdView = new AdView(MainActivity.this);
                    mAdView.setAdSize(AdSize.SMART_BANNER);
                    mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    ((RelativeLayout) adContainer).addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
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
                            // On close, the banner is hidden and a new ad is requested. The
                            // container shows again when that ad loads.
                            adContainer.setVisibility(View.GONE);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);
                        }
                    });
                }
                @Override
                public void onAdClosed() {
                    // Same close handling as the fallback banner: hide, then request again.
                    adContainer2.setVisibility(View.GONE);
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    mAdView2.loadAd(adRequest2);
                }
            });
            final View adContainer3 = findViewById(R.id.native1);
            final AdView mAdView3 = new AdView(this);
            mAdView3.setAdSize(AdSize.LARGE_BANNER);
            mAdView3.setAdUnitId(getString(R.string.native_ad_unit_id));
            ((RelativeLayout) adContainer3).addView(mAdView3);
            AdRequest adRequest3 = new AdRequest.Builder().build();
            mAdView3.loadAd(adRequest3);
            mAdView3.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer3.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed large banner has no fallback, and native1 simply stays hidden.
                    adContainer3.setVisibility(View.GONE);
                }
                @Override
                public void onAdClosed() {
                    adContainer3.setVisibility(View.GONE);
                    AdRequest adRequest3 = new AdRequest.Builder().build();
                    mAdView3.loadAd(adRequest3);
                }
            });
        }

        // cont, evict, online_vote and call_vote show this interstitial without checking
        // ads_toggle, while overview and promo check it first.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next interstitial is requested as soon as one closes, so isLoaded() can be
                // true again on a later tap.
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Takes a package name. Returns true when the package manager finds it and false on
     * NameNotFoundException. Any other exception reaches the caller, which in onPostExecute is the
     * swallowing catch.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Called from doInBackground, so all UI work is posted to the main looper. It dismisses the
     * spinner, writes false to the v3 preference and shows a non-cancellable dialog whose only
     * button finishes the activity.
     */
    private void Server_Busy() {
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            public void run() {
                if(loading.isShowing())
                    loading.dismiss();
                prefs.edit().putBoolean("v3", false).apply();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                builder1.setTitle("Server Busy");
                builder1.setMessage("Sorry, our server seems to be busy right now. Please try again later.");
                builder1.setCancelable(false);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                AlertDialog alert11;
                alert11 = builder1.create();
                alert11.show();
            }
        });
    }

    /**
     * Fetches the config text and applies it on the UI thread. The response travels through the
     * server_response field rather than the return value: doInBackground returns null and
     * onPostExecute ignores its argument.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        /**
         * Set only when the request gets status 200, and null otherwise.
         */
        String server_response;

        @Override
        protected String doInBackground(String... strings) {
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                // Only the first argument is used.
                url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only status 200 is read. Any other code, or a failed request, shows the Server Busy
                // dialog and leaves server_response unset.
                int responseCode = urlConnection.getResponseCode();
                if(responseCode == 200)
                    server_response = readStream(urlConnection.getInputStream());
                else
                    Server_Busy();
                // Skipped when the status read or the stream read throws. The IOException branch
                // then shows Server Busy instead.
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                // Caught before the broader IOException, so a bad URL is only logged: no dialog
                // appears and server_response stays null.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Server_Busy();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // From here on, a null server_response makes equals throw, and the outer catch ends
            // the method quietly. An empty string skips the whole block. In both cases Load_Ads
            // and check_update do not run and the spinner stays.
            super.onPostExecute(s);
            String version; String outdate;
            try {
                if(!server_response.equals("")) {
                    JSON json = new JSON(server_response);
                    version = json.key("version").stringValue();
                    outdate = json.key("outdate").stringValue();
                    // This config value can still be overridden to "ON" by the loyalty logic
                    // below.
                    ads_toggle = json.key("ads_toggle").stringValue();

                    update_url = json.key("update_url").stringValue();
                    episode_url = json.key("episode_url").stringValue();
                    voting_url = json.key("voting_url").stringValue();
                    episode_switch = json.key("episode_switch").stringValue();
                    if(episode_switch.equals("ON")) {
                        // The switch marks the device loyal both as a OneSignal tag and as a
                        // stored flag. Later launches therefore take the stored-flag path even
                        // after the server switch goes off.
                        OneSignal.sendTag("loyals", "true");
                        prefs.edit().putBoolean("loyals", true).apply();
                        ads_toggle = "ON";
                        // The Episodes section shows only for an http episode_url.
                        if(episode_url.startsWith("http")) {
                            Episodes = (LinearLayout) findViewById(R.id.episodes);
                            Episodes.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        try {
                            // A device stored as loyal in an earlier launch gets ads on and the
                            // episode section, without the package checks.
                            if(prefs.getBoolean("loyals", false))
                            {
                                ads_toggle = "ON";
                                if(episode_url.startsWith("http")) {
                                    Episodes = (LinearLayout) findViewById(R.id.episodes);
                                    Episodes.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                // Otherwise loyalty is inferred from which of three other packages
                                // are installed.
                                boolean olds3 = appInstalledOrNot("com.biggboss.tamils3");
                                boolean vote1 = appInstalledOrNot("com.welveno.s3vote");
                                boolean vote2 = appInstalledOrNot("com.biggboss.tamilshow");
                                // First and third both installed gives only the danger tag:
                                // nothing is stored and ads_toggle stays as configured. Otherwise,
                                // any one of the three makes the device loyal as above, and none
                                // leaves everything unchanged. For example, only the second
                                // installed gives loyal, while all three give danger.
                                if(olds3&&vote2)
                                    OneSignal.sendTag("danger", "true");
                                else if(olds3||vote1||vote2)
                                {
                                    OneSignal.sendTag("loyals", "true");
                                    prefs.edit().putBoolean("loyals", true).apply();
                                    ads_toggle = "ON";
                                    if(episode_url.startsWith("http")) {
                                        Episodes = (LinearLayout) findViewById(R.id.episodes);
                                        Episodes.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) { }
                    }
                    // Must follow the loyalty logic, because Load_Ads reads the final ads_toggle.
                    Load_Ads();
                    // The dialogs are built here, after the ads have been requested and before the
                    // spinner closes.
                    check_update(version, outdate);
                    if(loading.isShowing())
                        loading.dismiss();
                }
            } catch (Exception e) { }

        }
    }

    /**
     * Reads every line and joins them with no separator, so line breaks are dropped. If a read
     * fails midway, the text read so far is returned. Closing the BufferedReader in finally also
     * closes the wrapped stream.
     */
    private String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Compares the config version with the built-in "1.0". A different version with outdate "YES"
     * shows a blocking update dialog, and "NO" shows an optional one. Any other outdate value
     * shows nothing. A matching version shows a features dialog on the first run only. A null
     * outdate throws, and the catch hides it.
     */
    public void check_update(String versions, String outdate) {

        try {
            // The constant is on the left, so a null version counts as different instead of
            // throwing.
            if (!("1.0".equals(versions))) {
                if(outdate.equals("YES")) {
                    new TTFancyGifDialog.Builder(this)
                            .setTitle("Update Required")
                            .setMessage("This version of application is no longer supported. Please update to the latest version.")
                            .setPositiveBtnText("Update")
                            .setPositiveBtnBackground("#fe104d")
                            .setGifResource(R.drawable.eye)
                            .isCancellable(false)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Swaps in the outdate layout before opening the store, so
                                    // coming back shows that layout and not the menu.
                                    setContentView(R.layout.outdate);
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(update_url));
                                    startActivity(i);
                                }
                            })
                            .build();
                } else if(outdate.equals("NO")) {
                    new TTFancyGifDialog.Builder(this)
                            .setTitle("Update Available")
                            .setMessage("There is a new version of this application is available. Would you like to Update now?")
                            .setPositiveBtnText("Yes")
                            .setNegativeBtnText("Later")
                            .setPositiveBtnBackground("#00796B")
                            .setNegativeBtnBackground("#fe104d")
                            .setGifResource(R.drawable.eye)
                            .isCancellable(true)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(update_url));
                                    startActivity(i);
                                }
                            })
                            .OnNegativeClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                }
            }
            else {
                // The run flag defaults to true. It is cleared before the dialog is built, so the
                // dialog appears at most once per install's preferences.
                if (prefs.getBoolean("run", true)) {
                    prefs.edit().putBoolean("run", false).apply();
                    // Tags the device for notification targeting, on the first run only.
                    OneSignal.sendTag("firstVersion", "1.0");
                    new TTFancyGifDialog.Builder(this)
                            .setTitle("App Features !!!")
                            .setMessage("~ Official Hotstar Voting\n~ Instant Promo Notifications\n~ Instant Live Updates\n\nWe are the only app to provide these features.\n\nDon't forget to share this application with your Friends.")
                            .setPositiveBtnText("Got It")
                            .setPositiveBtnBackground("#00796B")
                            .setGifResource(R.drawable.wall)
                            .isCancellable(true)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    return;
                                }
                            })
                            .build();
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Opens update_url in whatever app handles the view intent, using the config's value once it
     * has loaded.
     */
    public void update(View V) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(update_url));
        startActivity(i);
    }

    /**
     * Opens LiveActivity with a page name and a title. The interstitial shows only when ads_toggle
     * is "ON". Offline, only a toast appears.
     */
    public void overview(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), LiveActivity.class);
            i.putExtra("file", "Info.html");
            i.putExtra("title", "Overview");
            startActivity(i);
            if(ads_toggle.equals("ON")) {
                try {
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                } catch (Exception e) { }
            }
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like overview, except a loaded interstitial is shown without checking ads_toggle.
     */
    public void cont(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), ContsActivity.class);
            startActivity(i);
            // The try covers mInterstitialAd being null when Load_Ads has not run.
            try {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            } catch (Exception e) { }
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as cont, but opens EvictActivity.
     */
    public void evict(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), EvictActivity.class);
            startActivity(i);
            try {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            } catch (Exception e) { }
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as overview, including the ads_toggle check, but opens PromoActivity.
     */
    public void promo(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), PromoActivity.class);
            startActivity(i);
            if(ads_toggle.equals("ON")) {
                try {
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                } catch (Exception e) { }
            }
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void online_vote(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            // An http-prefixed config URL opens in WebActivity. Anything else, including the empty
            // default, falls back to HotstarActivity.
            if(voting_url.startsWith("http")) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), WebActivity.class);
                // If a WebActivity is already in the task, the activities above it are cleared,
                // and that instance receives this URL.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("url", voting_url);
                i.putExtra("title", "Bigg Boss Tamil Voting");
                startActivity(i);
            }
            else {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), HotstarActivity.class);
                startActivity(i);
            }
            try {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            } catch (Exception e) { }
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as cont, but opens CallActivity.
     */
    public void call_vote(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), CallActivity.class);
            startActivity(i);
            try {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            } catch (Exception e) { }
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes episode_url as it stands and shows no interstitial. Offline, only a toast appears.
     */
    public void episode(View V) {
        if(WebActivity.DetectConnection.checkInternetConnection(this)) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), WebActivity.class);
            i.putExtra("url", episode_url);
            i.putExtra("title", "Episodes");
            startActivity(i);
        }
        else
        {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater m = getMenuInflater();
        m.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        int id = mi.getItemId();
        // Share sends a text with update_url through a chooser, and exit finishes the activity.
        // Both then fall through to the superclass.
        if (id == R.id.share) {
            String sAux = "You can Vote for Bigg Boss from this App.\n\n" + update_url;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
        }
        if (id == R.id.exit) {
            finish();
        }
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Only passes the change on to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration c){ super.onConfigurationChanged(c); }

    @Override
    public void onDestroy() { super.onDestroy(); }

    /**
     * Back asks for confirmation instead of leaving, and only Yes finishes. No leaves the screen
     * as it was.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Exit");
        builder1.setMessage("Are you sure?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }
                });
        AlertDialog alert11;
        alert11 = builder1.create();
        alert11.show();

    }
}
