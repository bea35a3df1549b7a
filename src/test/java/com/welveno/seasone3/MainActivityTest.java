/*
 * Robolectric checks of the main screen, MainActivity. Each check serves a config JSON at
 * bb/s3/BBNv1.json, starts the screen through start or startLoaded, and checks dialogs, banners,
 * started intents, OneSignal tags, preferences and the static fields ads_toggle and
 * mInterstitialAd. Because those fields are static, reset clears them before each check, and some
 * checks set ads_toggle back to "OFF" between starts. loyal reads loyalty off the screen: Episodes
 * visible and ads_toggle at "ON".
 */
package com.welveno.seasone3;

import static com.welveno.seasone3.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String UPDATE = "https://app.example/update";

    /**
     * Building a new activity does not touch static fields, so each check begins with ads off and
     * no interstitial.
     */
    @Before
    public void reset() {
        MainActivity.ads_toggle = "OFF";
        MainActivity.mInterstitialAd = null;
    }

    /**
     * The JSON is built by concatenation, so no argument may contain a quote or backslash.
     */
    static String config(String version, String outdate, String ads, String voting, String episodeSwitch) {
        return "{\"version\":\"" + version + "\",\"outdate\":\"" + outdate + "\",\"ads_toggle\":\"" + ads
                + "\",\"update_url\":\"" + UPDATE + "\",\"episode_url\":\"https://app.example/ep\",\"voting_url\":\""
                + voting + "\",\"episode_switch\":\"" + episodeSwitch + "\"}";
    }

    /** Launches the main screen with this config served (none: not found) and waits until it is applied. */
    static MainActivity start(String config) throws Exception {
        if (config == null) serve(); else serve("bb/s3/BBNv1.json", config);
        return startLoaded(MainActivity.class, null, "Getting Data");
    }

    static View screen(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    static JSONObject tags() {
        // A one-slot array lets the callback store its result; the method returns null unless
        // getTags has called back before it returns.
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(t -> tags[0] = t);
        return tags[0];
    }

    static boolean loyal(MainActivity main) {
        return main.findViewById(R.id.episodes).getVisibility() == View.VISIBLE && MainActivity.ads_toggle.equals("ON");
    }

    @Test
    public void startOnlineShowsTheHudUntilTheConfigIsApplied() throws Exception {
        // Built directly so the loading dialog can be inspected while it shows, then awaited until
        // it closes and native1 appears.
        serve("bb/s3/BBNv1.json", config("2.0", "-", "ON", "", "OFF"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Bigg Boss Tamil", main.getTitle());
        assertEquals(">>> Season 3", main.getSupportActionBar().getSubtitle());
        Dialog hud = ShadowDialog.getShownDialogs().get(0);
        assertNotNull(find(root(hud), "Getting Data"));
        await(() -> !hud.isShowing());
        await(() -> main.findViewById(R.id.native1).getVisibility() == View.VISIBLE);
        // With outdate "-", nothing else appears after the loading dialog, so exactly one dialog
        // was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startOfflineAsksForTheInternetAndOkFinishes() throws Exception {
        offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press("No Internet Connection", "OK");
        assertTrue(main.isFinishing());
    }

    @Test
    public void configNotFoundOrCutOffShowsServerBusyAndOkFinishes() throws Exception {
        MainActivity main = start(null);
        press("Server Busy", "OK");
        assertTrue(main.isFinishing());
        // Second round with an unreadable file, so the connection drops and the same dialog must
        // follow.
        cutOff("bb/s3/BBNv1.json");
        main = startLoaded(MainActivity.class, null, "Getting Data");
        press("Server Busy", "OK");
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsToggleDecidesTheBanners() throws Exception {
        // With ads ON, native4 gets an AdView child and the device is not loyal. With ads OFF,
        // native1 stays empty, yet the interstitial is still loaded.
        MainActivity main = start(config("2.0", "-", "ON", "", "OFF"));
        await(() -> main.findViewById(R.id.native4).getVisibility() == View.VISIBLE);
        assertTrue(((ViewGroup) main.findViewById(R.id.native4)).getChildAt(0) instanceof AdView);
        assertFalse(loyal(main));
        MainActivity plain = start(config("2.0", "-", "OFF", "", "OFF"));
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.native1)).getChildCount());
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void episodeSwitchMakesTheDeviceLoyalForGood() throws Exception {
        // episode_switch ON with an episode URL makes the device loyal and sends the loyals tag
        // "true". ads_toggle is then reset, so the next start must set it to ON itself; the stored
        // preference keeps it loyal with the switch OFF. Without an episode URL, Episodes stays
        // hidden while ads_toggle still becomes ON and native1 shows.
        assertTrue(loyal(start(config("2.0", "-", "OFF", "", "ON"))));
        assertEquals("true", tags().getString("loyals"));
        MainActivity.ads_toggle = "OFF";
        assertTrue("the stored pref keeps it loyal", loyal(start(config("2.0", "-", "OFF", "", "OFF"))));
        MainActivity.ads_toggle = "OFF";
        MainActivity main = start(noEpisodes(config("2.0", "-", "OFF", "", "ON")));
        assertFalse("no http episode_url: no Episodes", loyal(main));
        assertEquals("ON", MainActivity.ads_toggle);
        await(() -> main.findViewById(R.id.native1).getVisibility() == View.VISIBLE);
    }

    static String noEpisodes(String config) {
        // Leaves episode_url as an empty string rather than removing the key.
        return config.replace("https://app.example/ep", "");
    }

    @Test
    public void anyListedPackageMakesTheDeviceLoyal() throws Exception {
        // One listed package is enough to be loyal and to store loyals in preferences. Without an
        // episode URL, loyal is false even though ads_toggle is ON.
        install("com.welveno.s3vote");
        assertTrue(loyal(start(config("2.0", "-", "OFF", "", "OFF"))));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE)
                .getBoolean("loyals", false));
        MainActivity.ads_toggle = "OFF";
        assertFalse(loyal(start(noEpisodes(config("2.0", "-", "OFF", "", "OFF")))));
        assertEquals("ON", MainActivity.ads_toggle);
    }

    @Test
    public void firstAndThirdPackagesTogetherOnlySendDanger() throws Exception {
        // This pair installed together sends the danger tag "true", and neither makes the device
        // loyal nor sends a loyals tag.
        install("com.biggboss.tamils3");
        install("com.biggboss.tamilshow");
        assertFalse(loyal(start(config("2.0", "-", "OFF", "", "OFF"))));
        assertEquals("true", tags().getString("danger"));
        assertFalse(tags().has("loyals"));
    }

    static void install(String pkg) {
        // A bare PackageInfo with only a name, registered in the shadow package manager, so the
        // app's package lookups find it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void thisVersionShowsTheFeaturesOncePerInstall() throws Exception {
        // Version 1.0 with outdate NO shows the features dialog and tags firstVersion; the second
        // start must not show it again.
        start(config("1.0", "NO", "OFF", "", "OFF"));
        press("App Features !!!", "Got It");
        assertEquals("1.0", tags().getString("firstVersion"));
        start(config("1.0", "NO", "OFF", "", "OFF"));
        assertNull(showing("App Features !!!"));
    }

    @Test
    public void outdatedVersionForcesTheUpdate() throws Exception {
        // outdate YES gives a dialog that cannot be cancelled. After Update, the screen shows no
        // Overview button, but it does show an Update button that opens the same URL.
        MainActivity main = start(config("2.0", "YES", "OFF", "", "OFF"));
        assertFalse(shadowOf(showing("Update Required")).isCancelable());
        press("Update Required", "Update");
        assertEquals(UPDATE, next(main).getDataString());
        assertNull(find(screen(main), "Overview"));
        click(screen(main), "Update");
        assertEquals(UPDATE, next(main).getDataString());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // Yes opens the update URL; Later only closes the dialog and starts nothing.
        MainActivity main = start(config("2.0", "NO", "OFF", "", "OFF"));
        press("Update Available", "Yes");
        assertEquals(UPDATE, next(main).getDataString());
        main = start(config("2.0", "NO", "OFF", "", "OFF"));
        press("Update Available", "Later");
        assertNull(showing("Update Available"));
        assertNull(next(main));
    }

    @Test
    public void buttonsOpenTheirScreensAndTheInterstitialAsTheCodeSays() throws Exception {
        // voting_url "inapp" sends Online Vote to HotstarActivity. Overview opens LiveActivity
        // with Info.html and no Ad dialog, while Contestants is followed by one that its own Ad
        // button closes.
        MainActivity main = start(config("2.0", "-", "OFF", "inapp", "OFF"));
        click(screen(main), "Overview");
        Intent overview = next(main);
        assertEquals(LiveActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals("Info.html", overview.getStringExtra("file"));
        assertEquals("Overview", overview.getStringExtra("title"));
        assertNull("no interstitial with ads off", showing("Ad"));
        click(screen(main), "Contestants");
        assertEquals(ContsActivity.class.getName(), next(main).getComponent().getClassName());
        press("Ad", "Ad");
        // Each remaining button and the screen class it must start.
        String[][] buttons = {{"Eviction", EvictActivity.class.getName()}, {"Promos", PromoActivity.class.getName()},
                {"Online Vote", HotstarActivity.class.getName()}, {"Call Vote", CallActivity.class.getName()}};
        for (String[] b : buttons) {
            click(screen(main), b[0]);
            assertEquals(b[1], next(main).getComponent().getClassName());
        }
    }

    @Test
    public void webVotingAndEpisodesOpenWebActivity() throws Exception {
        // An http voting_url sends Online Vote to WebActivity with that URL. With the switch ON,
        // Episodes passes the episode URL and its title.
        MainActivity main = start(config("2.0", "-", "OFF", "https://app.example/vote", "ON"));
        click(screen(main), "Online Vote");
        Intent vote = next(main);
        assertEquals(WebActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals("https://app.example/vote", vote.getStringExtra("url"));
        click(screen(main), "Episodes");
        Intent episodes = next(main);
        assertEquals("https://app.example/ep", episodes.getStringExtra("url"));
        assertEquals("Episodes", episodes.getStringExtra("title"));
    }

    @Test
    public void buttonsOfflineOnlyToast() throws Exception {
        MainActivity main = start(config("2.0", "-", "OFF", "", "OFF"));
        // Going offline after loading makes each button show only a toast. ShadowToast is reset
        // per button so each check sees that button's toast, and no screen is started.
        offline();
        for (String b : new String[]{"Overview", "Contestants", "Eviction", "Promos", "Online Vote", "Call Vote"}) {
            ShadowToast.reset();
            click(screen(main), b);
            assertEquals("Connect to the internet and try again", ShadowToast.getTextOfLatestToast());
        }
        assertNull(next(main));
    }

    @Test
    public void menuSharesTheUpdateUrlAndExits() throws Exception {
        MainActivity main = start(config("2.0", "-", "OFF", "", "OFF"));
        // Share starts a chooser around a send intent whose text ends with the update URL; Exit
        // finishes the screen.
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(UPDATE));
        shadowOf(main).clickMenuItem(R.id.exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        MainActivity main = start(config("2.0", "-", "OFF", "", "OFF"));
        // Back opens a confirmation: No keeps the screen, and Yes finishes it. The second dialog
        // must also show "Exit".
        main.onBackPressed();
        press("Are you sure?", "No");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertNotNull(showing("Exit"));
        press("Are you sure?", "Yes");
        assertTrue(main.isFinishing());
    }
}
