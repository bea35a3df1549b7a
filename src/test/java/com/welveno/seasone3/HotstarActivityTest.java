/*
 * Robolectric checks of the voting screen, HotstarActivity. Each check serves a poll JSON at
 * bb/s3/hotstar.php through Screens.serve, starts the screen with startLoaded, then asserts on
 * vote.voter (the slot layout), on dialogs, on the app's shared preferences and on OneSignal tags.
 * poll builds the JSON, while slot, text and getId find views by resource name, and tap clicks a
 * slot. Preferences and tags written earlier in a check are still there at its next start, which
 * the restart and day checks depend on.
 */
package com.welveno.seasone3;

import static com.welveno.seasone3.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HotstarActivityTest {

    /**
     * The poll's default date, which is also the preference key the checks read for the day's
     * remaining votes, as in prefs().getInt(DAY, 50).
     */
    static final String DAY = "day-7";

    /**
     * Reassigned by every start, so after a second start it refers to the newer screen.
     */
    HotstarActivity vote;

    /** A poll with contestants N1 to N8, all on, changed by the key and value pairs given. */
    static String poll(String vote, String... changes) throws Exception {
        // Row 2 and column 4 give all eight slots. title and msg are what a poll whose vote is
        // neither START nor STOP shows in a dialog.
        JSONObject o = new JSONObject().put("vote", vote).put("wall_img", "nill").put("status", "ON")
                .put("row", "2").put("column", "4").put("date", DAY).put("title", "Vote later").put("msg", "Soon");
        for (int i = 1; i <= 8; i++)
            o.put("name" + i, "N" + i).put("img" + i, "http://app.example/none.png").put("status" + i, "ON");
        // changes are read in pairs and override the base keys; poll("START", "status3", "OFF")
        // turns off only slot 3. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < changes.length; i += 2) o.put(changes[i], changes[i + 1]);
        return o.toString();
    }

    static SharedPreferences prefs() {
        // Opens the preferences file under the name and mode the app is expected to use, so the
        // checks see the same values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE);
    }

    /** Starts the voting screen with this poll served (none: not found) and waits for it. */
    void start(String poll) throws Exception {
        // serve() with no pairs clears every served file, so the poll path is not found.
        if (poll == null) serve(); else serve("bb/s3/hotstar.php", poll);
        vote = startLoaded(HotstarActivity.class, null, "Connecting to Hotstar Server");
    }

    MaterialRippleLayout slot(int n) {
        // Slot ids are item_v1 to item_v8, looked up by name so checks can loop over numbers.
        return vote.voter.findViewById(getId("item_v" + n));
    }

    String text(View root, String id) {
        return ((TextView) root.findViewById(getId(id))).getText().toString();
    }

    static int getId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.welveno.seasone3");
    }

    void tap(int n) {
        // The click goes to the ripple's child view, not to the ripple layout itself.
        slot(n).getChildView().performClick();
    }

    @Test
    public void offlineStartAsksForTheInternet() {
        offline();
        // Built directly rather than with startLoaded, because offline no loading dialog is
        // expected; the no-internet dialog comes up instead.
        vote = Robolectric.buildActivity(HotstarActivity.class).setup().get();
        press("No Internet Connection", "OK");
        assertTrue(vote.isFinishing());
    }

    @Test
    public void pollNotFoundOrCutOffShowsServerBusy() throws Exception {
        start(null);
        press("Server Busy", "OK");
        assertTrue(vote.isFinishing());
        // Second round: the path now exists but cannot be read, so the connection drops, and the
        // same Server Busy dialog must follow.
        cutOff("bb/s3/hotstar.php");
        vote = startLoaded(HotstarActivity.class, null, "Connecting to Hotstar Server");
        press("Server Busy", "OK");
        assertTrue(vote.isFinishing());
    }

    @Test
    public void startShowsTheContestantsAndTheDaysFiftyVotes() throws Exception {
        // name2 "nill" keeps slot 2 visible but disabled, with an empty name and the empty
        // drawable. status3 OFF removes slot 3 entirely. A fresh day starts with 50 votes.
        start(poll("START", "name2", "nill", "name3", "nill", "status3", "OFF"));
        assertEquals("N1", text(vote.voter, "name_v1"));
        assertTrue(slot(1).isEnabled());
        assertFalse(slot(2).isEnabled());
        assertEquals("", text(vote.voter, "name_v2"));
        assertEquals(R.drawable.empty, shadowOf(((ImageView) vote.voter.findViewById(R.id.img_v2)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.VISIBLE, slot(2).getVisibility());
        assertEquals(View.GONE, slot(3).getVisibility());
        assertEquals("You have 50 votes left today", text(vote.voter, "status1"));
        assertEquals(View.VISIBLE, vote.findViewById(R.id.vote_now).getVisibility());
        assertNotNull(vote.findViewById(R.id.indicator).getAnimation());
    }

    @Test
    public void rowAndColumnHideSlots() throws Exception {
        // Each case holds key, value and the slots expected gone. Row 1 hides the second row, 5 to
        // 8. Column 2 hides 3, 4, 7 and 8. Column 3 hides 4 and 8.
        String[][] cases = {{"row", "1", "5678"}, {"column", "2", "3478"}, {"column", "3", "48"}};
        for (String[] c : cases) {
            start(poll("START", c[0], c[1]));
            for (int n = 1; n <= 8; n++)
                assertEquals(c[0] + c[1] + " slot " + n, c[2].contains("" + n) ? View.GONE : View.VISIBLE,
                        slot(n).getVisibility());
        }
    }

    @Test
    public void theDaysVotesComeFromLocalPrefs() throws Exception {
        // The DAY key holds 47 remaining votes, and v1 and v3 hold per-slot counts. The checks
        // expect the singular "1 VOTE" and no slot labelled "0 VOTES".
        prefs().edit().putInt(DAY, 47).putInt("v1", 2).putInt("v3", 1).apply();
        start(poll("START"));
        assertEquals("You have 47 votes left today", text(vote.voter, "status1"));
        assertEquals("2 VOTES", text(vote.voter, "count_v1"));
        assertEquals("1 VOTE", text(vote.voter, "count_v3"));
        assertNull(find(vote.voter, "0 VOTES"));
    }

    @Test
    public void theDaysVotesComeFromTheTagsOfThatDateOnly() throws Exception {
        // OneSignal is initialised before tags are sent. Tags dated day-6 do not match the poll's
        // date, so the day still starts at 50.
        OneSignal.startInit(RuntimeEnvironment.getApplication()).init();
        JSONObject tags = new JSONObject().put("date", "day-6").put("totalVotes", "45");
        for (int i = 1; i <= 8; i++) tags.put("v" + i, i == 4 ? "5" : "0");
        OneSignal.sendTags(tags);
        start(poll("START"));
        assertEquals("You have 50 votes left today", text(vote.voter, "status1"));
        // Date now matches, but totalVotes 40 plus v4's 5 makes 45, not 50, so the tags are
        // ignored and the v4 preference stays 0.
        OneSignal.sendTag("date", DAY);
        OneSignal.sendTag("totalVotes", "40");
        start(poll("START"));
        assertEquals("tags not adding up to 50 are left", "You have 50 votes left today", text(vote.voter, "status1"));
        assertEquals(0, prefs().getInt("v4", 0));
        // 45 plus 5 makes 50, so the tags are taken: 45 left, slot 4 shows 5, and 45 is saved
        // under DAY.
        OneSignal.sendTag("totalVotes", "45");
        start(poll("START"));
        assertEquals("You have 45 votes left today", text(vote.voter, "status1"));
        assertEquals("5 VOTES", text(vote.voter, "count_v4"));
        assertEquals(45, prefs().getInt(DAY, 50));
    }

    @Test
    public void stopShowsTheClosedBar() throws Exception {
        // Clears earlier toasts so the latest-toast check sees only this start.
        ShadowToast.reset();
        start(poll("STOP"));
        assertEquals(R.drawable.stop, shadowOf(((ImageView) vote.findViewById(R.id.indicator)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.GONE, vote.findViewById(R.id.vote_btn).getVisibility());
        assertEquals(View.VISIBLE, vote.findViewById(R.id.vote_now).getVisibility());
        // The expected text depends on the weekday in English when the check runs; only on Monday
        // is a toast also expected.
        boolean monday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(System.currentTimeMillis()).equals("Monday");
        assertEquals(monday ? "Voting starts at 10:30 PM" : "Voting will open after Monday's episode",
                text(vote.getWindow().getDecorView(), "txt2"));
        assertEquals(monday, ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void anyOtherVoteShowsThePollsMessage() throws Exception {
        // WAIT is neither START nor STOP, so the poll's title and msg show in a dialog that OK
        // closes.
        start(poll("WAIT"));
        assertNotNull(find(root(showing("Vote later")), "Soon"));
        press("Vote later", "OK");
        assertNull(showing("Vote later"));
    }

    @Test
    public void voteNowOfflineGivesASnackbar() throws Exception {
        start(poll("START"));
        offline();
        vote.findViewById(R.id.vote_btn).performClick();
        // The snackbar is awaited because it appears after the click returns, and the slot layout
        // is never attached.
        await(() -> find(vote.getWindow().getDecorView(), "No internet connection. Please try again") != null);
        assertNull(vote.voter.getParent());
    }

    @Test
    public void voteNowAsksForAValidEmailFirst() throws Exception {
        start(poll("START"));
        vote.findViewById(R.id.vote_btn).performClick();
        Dialog ask = showing("Enter your email address");
        EditText email = root(ask).findViewById(R.id.email);
        email.setText("not-an-email");
        // The button text includes its padding spaces, because find matches exact text.
        click(root(ask), "   SUBMIT   ");
        assertEquals("Invalid email address", email.getError());
        assertTrue(ask.isShowing());
        // A valid address closes the dialog, is stored both in preferences and in the "mail" tag,
        // and opens the dimmed slot layout.
        email.setText("fan@example.com");
        click(root(ask), "   SUBMIT   ");
        assertFalse(ask.isShowing());
        assertEquals("fan@example.com", prefs().getString("email", null));
        assertEquals("fan@example.com", MainActivityTest.tags().getString("mail"));
        assertEquals(View.VISIBLE, vote.findViewById(R.id.dim).getVisibility());
        assertTrue(vote.voter.isShown());
    }

    @Test
    public void votesCountDownAndSurviveARestart() throws Exception {
        // With an email already stored, the vote button opens the slots straight away.
        prefs().edit().putString("email", "fan@example.com").apply();
        start(poll("START"));
        vote.findViewById(R.id.vote_btn).performClick();
        assertTrue(vote.voter.isShown());
        // Each tap adds one to the slot and takes one from the day: two taps give 2 VOTES and 48
        // left.
        tap(2);
        assertEquals("1 VOTE", text(vote.voter, "count_v2"));
        tap(2);
        assertEquals("2 VOTES", text(vote.voter, "count_v2"));
        assertEquals("You have 48 votes left today", text(vote.voter, "status1"));
        // Close hides the slots and the dim and sends the totals as string tags: totalVotes 48 and
        // v2 2.
        click(vote.voter, "Close");
        assertFalse(vote.voter.isShown());
        assertEquals(View.GONE, vote.findViewById(R.id.dim).getVisibility());
        JSONObject tags = MainActivityTest.tags();
        assertEquals("48", tags.getString("totalVotes"));
        assertEquals("2", tags.getString("v2"));
        // A new start reads the same 48 and 2 back.
        start(poll("START"));
        assertEquals("You have 48 votes left today", text(vote.voter, "status1"));
        assertEquals("2 VOTES", text(vote.voter, "count_v2"));
    }

    @Test
    public void theLastVoteDisablesTheSlotsAndTheSecondFullDayMakesTheDeviceLoyal() throws Exception {
        // Runs for two dates, each starting with 1 vote left and v1 at 49. The first tap makes 50;
        // the second must add nothing, leaving 50, with no votes left and every slot disabled.
        // After both full days, voter is "true" and loyals is true.
        for (String day : new String[]{"day-6", DAY}) {
            prefs().edit().putString("email", "fan@example.com").putInt(day, 1).putInt("v1", 49).apply();
            start(poll("START", "date", day));
            assertEquals("You have 1 vote left today", text(vote.voter, "status1"));
            vote.findViewById(R.id.vote_btn).performClick();
            tap(1);
            tap(1);
            assertEquals("50 VOTES", text(vote.voter, "count_v1"));
            assertEquals("You have no votes left!", text(vote.voter, "status1"));
            for (int n = 1; n <= 8; n++) assertFalse(slot(n).isEnabled());
        }
        assertEquals("true", prefs().getString("voter", null));
        assertTrue(prefs().getBoolean("loyals", false));
    }

    @Test
    public void exitAndBackLeaveTheScreen() throws Exception {
        // A fresh start is needed for the back check because the first screen is already
        // finishing.
        start(poll("START"));
        click(vote.getWindow().getDecorView(), "Exit");
        assertTrue(vote.isFinishing());
        start(poll("START"));
        vote.onBackPressed();
        assertTrue(vote.isFinishing());
    }
}
