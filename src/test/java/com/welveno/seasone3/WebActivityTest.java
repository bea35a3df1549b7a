/*
 * Robolectric tests for WebActivity, started with a "url" and a "title" extra. Since no page
 * really loads, each test takes the WebViewClient, WebChromeClient and download listener that the
 * activity set on its WebView, calls them as the WebView would, and then checks the views, the
 * window, the last loaded URL and the intents sent. The ad state is shared through static fields
 * of MainActivity, so each test starts from a reset. Interstitials are counted as dialogs shown,
 * because the InterstitialAd class here puts one up on show().
 */
package com.welveno.seasone3;

import static com.welveno.seasone3.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/** WebView loads no pages here: its client callbacks are driven as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    static final String PAGE = "https://app.example/page";
    static final String TAMIL = "https://tamildhool.example/show";

    WebActivity web;
    WebView view;
    WebViewClient client;
    WebChromeClient chrome;

    @Before
    public void reset() {
        // These fields are static and outlive each test, so a value one test sets would leak into
        // the next. Ads OFF with no interstitial is the state the other tests assume, for example
        // the GONE banner in the first test.
        MainActivity.ads_toggle = "OFF";
        MainActivity.mInterstitialAd = null;
    }

    /**
     * Each call builds a fresh activity through setup() and replaces all four fields, which is why
     * a test can call open twice. The clients come from the shadow because the activity installs
     * them on the view.
     */
    void open(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "Voting");
        web = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        view = web.findViewById(R.id.webView);
        client = shadowOf(view).getWebViewClient();
        chrome = shadowOf(view).getWebChromeClient();
    }

    int cover() {
        return web.findViewById(R.id.loading_cover).getVisibility();
    }

    @Test
    public void opensTheUrlUnderTheTitleWithTheCoverAndUpFinishes() {
        open(PAGE);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
        assertEquals("Voting", web.getTitle());
        assertEquals(View.VISIBLE, cover());
        assertEquals(View.GONE, web.findViewById(R.id.adView2).getVisibility());
        web.onSupportNavigateUp();
        assertTrue(web.isFinishing());
    }

    @Test
    public void bannerShowsWhenAdsAreOn() {
        MainActivity.ads_toggle = "ON";
        open(PAGE);
        // Runs what was posted to the main looper before the banner is checked, such as the
        // onAdLoaded call that AdView.loadAd posts.
        ShadowLooper.idleMainLooper();
        ViewGroup banner = web.findViewById(R.id.adView2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void linksOpenOutsideOrInPlace() {
        open(PAGE);
        // A market: link is not loaded in place: the call returns true and the URL goes out as an
        // intent's data.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals("market://details?id=x", next(web).getDataString());
        // The cover is hidden first, so that the VISIBLE check below shows that following a
        // same-site link puts it back up.
        web.findViewById(R.id.loading_cover).setVisibility(View.GONE);
        client.shouldOverrideUrlLoading(view, PAGE + "/2");
        assertEquals(PAGE + "/2", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, cover());
        // The file URL of a download becomes the data of an intent rather than a page load.
        shadowOf(view).getDownloadListener().onDownloadStart(PAGE + "/f.mp4", "", "", "video/mp4", 1);
        assertEquals(PAGE + "/f.mp4", next(web).getDataString());
    }

    @Test
    public void offlineLinksAndPagesShowTheNoConnectionCover() {
        open(PAGE);
        offline();
        // Runs both paths through the same checks: a followed link on the first pass and a
        // finished page on the second.
        for (int i = 0; i < 2; i++) {
            // Cleared each pass, so the toast checked below comes from this pass and not the one
            // before.
            ShadowToast.reset();
            if (i == 0) client.shouldOverrideUrlLoading(view, PAGE + "/2");
            else client.onPageFinished(view, PAGE + "/2");
            // The last loaded URL is still PAGE, so neither path loaded "/2".
            assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
            assertEquals(View.VISIBLE, web.findViewById(R.id.imageview).getVisibility());
            assertEquals(View.GONE, web.findViewById(R.id.progressBar1).getVisibility());
            assertEquals("Connect to the internet and try again", ShadowToast.getTextOfLatestToast());
        }
        assertNotNull(find(web.findViewById(R.id.loading_cover), "No internet connection"));
    }

    /** How many interstitials each of these finished pages shows, ads on and one always loaded. */
    int adsOn(String url, int pages) {
        MainActivity.ads_toggle = "ON";
        MainActivity.mInterstitialAd = new InterstitialAd(web);
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < pages; i++) {
            MainActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            client.onPageFinished(view, url);
        }
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void tamildhoolPagesShowTheInterstitialEveryThirdFinish() {
        open(PAGE);
        // Worked trace, counting TAMIL finishes from the first: finishes 1 and 2 show none, finish
        // 3 shows one, and finishes 4 to 6 show one more. PAGE finishes show one each and don't
        // move that count.
        assertEquals(2, adsOn(PAGE, 2));
        assertEquals(0, adsOn(TAMIL, 2));
        assertEquals(1, adsOn(TAMIL, 1));
        assertEquals(1, adsOn(TAMIL, 3));
    }

    @Test
    public void progressDoneHidesTheCoverAndTamildhoolGoesFullScreenAfterASecond() {
        open(TAMIL);
        client.onPageStarted(view, TAMIL, null);
        // At 60 percent the cover stays up; only 100 changes anything.
        chrome.onProgressChanged(view, 60);
        assertEquals(View.VISIBLE, cover());
        chrome.onProgressChanged(view, 100);
        // At 100 on TAMIL a javascript: URL is loaded at once, while the cover stays up until the
        // delay below.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(View.VISIBLE, cover());
        // After one second of main-looper time, the cover is gone, the action bar is hidden and
        // the window has FLAG_FULLSCREEN set.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, cover());
        assertFalse(web.getSupportActionBar().isShowing());
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void progressDoneOnYoutubeGoesFullScreenAtOnceAndElsewhereOnlyUncovers() {
        open(PAGE);
        client.onPageStarted(view, PAGE, null);
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, cover());
        assertTrue(web.getSupportActionBar().isShowing());
        // A youtube URL hides the action bar at 100 with no wait, unlike TAMIL.
        client.onPageStarted(view, "https://m.youtube.com/watch", null);
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, cover());
        assertFalse(web.getSupportActionBar().isShowing());
    }

    @Test
    public void backOnTamildhoolOffersYesHomeAndRefresh() {
        open(TAMIL);
        // Started at an episode, so that Home can be seen to load TAMIL, the URL opened with,
        // rather than the current page.
        client.onPageStarted(view, TAMIL + "/episode-2", null);
        web.onBackPressed();
        press("Are you sure?", "Home");
        assertEquals(TAMIL, shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        press("Are you sure?", "Refresh");
        assertEquals(1, shadowOf(view).getReloadInvocations());
        web.onBackPressed();
        press("Are you sure?", "Yes");
        assertTrue(web.isFinishing());
    }

    @Test
    public void backElsewhereOrBeforeAnyPageFinishes() {
        open(PAGE);
        // With no page started, back finishes the activity with no dialog.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        open(PAGE);
        client.onPageStarted(view, PAGE, null);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void customViewCoversTheScreenUntilHidden() {
        open(PAGE);
        ViewGroup decor = (ViewGroup) web.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        View video = new View(web);
        // An array lets the lambda record that the hide callback ran.
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        assertEquals(3846, decor.getSystemUiVisibility());
        // Showing a second view while the first is up detaches the first, runs its callback and
        // restores the flags from before the first show.
        chrome.onShowCustomView(new View(web), () -> { });
        assertNull("a second show hides the first", video.getParent());
        assertTrue(hidden[0]);
        assertEquals(flags, decor.getSystemUiVisibility());
    }

    @Test
    public void menuSharesTheUpdateUrlAndExits() {
        open(PAGE);
        // Share sends a chooser whose inner intent carries text that ends with
        // MainActivity.update_url.
        shadowOf(web).clickMenuItem(R.id.share);
        Intent send = next(web).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(MainActivity.update_url));
        shadowOf(web).clickMenuItem(R.id.exit);
        assertTrue(web.isFinishing());
    }
}
