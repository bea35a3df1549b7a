/*
 * Robolectric checks of LiveActivity and its four subclasses. shows builds a screen and reads its
 * title, then takes the WebView as the first child of the content view and compares the URL it
 * last loaded. It then opens that asset to prove it is bundled and navigates up. The subclasses
 * are started with a null intent because they put their own file and title extras on it before
 * LiveActivity reads them.
 */
package com.welveno.seasone3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /** Shows the screen and checks its title and that the bundled page it loads is there. */
    static void shows(Class<? extends AppCompatActivity> screen, Intent intent, String title, String file) throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, page.getTitle());
        // setContentView makes the WebView the only child of android.R.id.content.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/" + file, shadowOf(web).getLastLoadedUrl());
        // open throws IOException when the asset is not bundled, which fails the check.
        page.getAssets().open(file).close();
        // Up navigation must finish the screen, since onSupportNavigateUp calls finish.
        page.onSupportNavigateUp();
        assertTrue(page.isFinishing());
    }

    @Test
    public void liveActivityShowsTheNamedPageUnderTheTitle() throws Exception {
        shows(LiveActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("file", "Info.html").putExtra("title", "Overview"), "Overview", "Info.html");
    }

    @Test
    public void eachPageScreenShowsItsOwnPage() throws Exception {
        shows(ContsActivity.class, null, "Contestants", "Contestants.html");
        shows(EvictActivity.class, null, "Eviction", "Eviction.html");
        shows(PromoActivity.class, null, "Promos", "Promos.html");
        shows(CallActivity.class, null, "Call Vote", "CallVote.html");
    }
}
