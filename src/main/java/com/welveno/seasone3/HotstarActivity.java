/*
 * Shows a ballot of up to eight contestant tiles in a popup, where the user taps tiles to spend a
 * daily allowance of 50 votes that are tallied on the device. When the device is online, onCreate
 * wires the tiles and starts GetData. GetData's onPostExecute fills the tiles through set_Data and
 * hides tiles based on the row and column fields. It then opens voting through check_date, shows a
 * closed banner, or shows a server-supplied message dialog. The remaining allowance and the eight
 * tallies live in fields and are saved to SharedPreferences on every tap. They are also mirrored
 * to OneSignal tags when the popup is dismissed, so get_tags can restore them on a fresh install.
 * check_date reads prefs under the server-supplied date, so it only works after date is set. Open
 * shows the popup only once an email address has been stored.
 */
package com.welveno.seasone3;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.onesignal.OneSignal;

import eu.amirs.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the whole voting flow; all state is kept in instance fields, so it lasts only
 * as long as this activity instance.
 */
public class HotstarActivity extends AppCompatActivity {

    /**
     * Holds the remaining count under the date key, the tallies under v1 to v8, the saved email,
     * and the voter and loyals flags; assigned in onCreate before any network work starts.
     */
    SharedPreferences prefs;

    /**
     * Tile n of the ballot pairs with imgN, nameN and countN below. All of these come from the
     * voter layout, not from the activity layout.
     */
    private MaterialRippleLayout v1,v2,v3,v4,v5,v6,v7,v8;
    private ImageView img1,img2,img3,img4,img5,img6,img7,img8;
    private TextView name1,name2,name3,name4,name5,name6,name7,name8;
    /**
     * Per-tile tally labels; each stays hidden until its tile has at least one vote, then reads "1
     * VOTE" or "N VOTES".
     */
    private TextView count1,count2,count3,count4,count5,count6,count7,count8;
    /**
     * status1 shows the remaining-vote sentence; status2 only changes when the allowance runs out.
     */
    private TextView status1,status2;
    /**
     * Server-supplied day key used to store the remaining count; it stays null until a START
     * response has been parsed.
     */
    private String date;
    /**
     * Bottom panel with the pulsing indicator; hidden in onCreate and revealed by Show or by the
     * STOP branch.
     */
    private LinearLayout vote_now;
    /**
     * Overlay that is made visible while the popup is open and hidden again in the popup's dismiss
     * listener.
     */
    private View dim;

    /**
     * Votes left today, counted down from 50. check_date, update_status and Vote_FULL rely on
     * total_votes plus vote1..vote8 adding up to 50.
     */
    private int total_votes = 50;
    private int vote1 = 0,vote2 = 0,vote3 = 0,vote4 = 0,vote5 = 0,vote6 = 0,vote7 = 0,vote8 = 0;
    private PopupWindow pw;
    /**
     * Inflated once and reused as the popup's content on every Open, so tile state, tallies and
     * disabled flags carry over between popups.
     */
    View voter;
    private ProgressDialog progress;
    private AdView mAdView;
    /**
     * String flag, "true" after any tap and "false" once send_tags has pushed the counts, so
     * dismissing the popup without voting sends nothing.
     */
    private String change = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotstar);

        // Fixes the orientation instead of following the rotation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it is only attached to a window when Open shows it in a
        // PopupWindow, which is why its children are looked up through voter rather than
        // findViewById.
        voter = inflater.inflate(R.layout.voter, null);

        vote_now = (LinearLayout) findViewById(R.id.vote_now);
        // Hidden until the server response decides between open voting (Show) and closed voting
        // (STOP branch).
        vote_now.setVisibility(View.GONE);

        dim = findViewById(R.id.dim);

        v1 = (MaterialRippleLayout) voter.findViewById(R.id.item_v1);
        v2 = (MaterialRippleLayout) voter.findViewById(R.id.item_v2);
        v3 = (MaterialRippleLayout) voter.findViewById(R.id.item_v3);
        v4 = (MaterialRippleLayout) voter.findViewById(R.id.item_v4);
        v5 = (MaterialRippleLayout) voter.findViewById(R.id.item_v5);
        v6 = (MaterialRippleLayout) voter.findViewById(R.id.item_v6);
        v7 = (MaterialRippleLayout) voter.findViewById(R.id.item_v7);
        v8 = (MaterialRippleLayout) voter.findViewById(R.id.item_v8);

        img1 = (ImageView) voter.findViewById(R.id.img_v1);
        img2 = (ImageView) voter.findViewById(R.id.img_v2);
        img3 = (ImageView) voter.findViewById(R.id.img_v3);
        img4 = (ImageView) voter.findViewById(R.id.img_v4);
        img5 = (ImageView) voter.findViewById(R.id.img_v5);
        img6 = (ImageView) voter.findViewById(R.id.img_v6);
        img7 = (ImageView) voter.findViewById(R.id.img_v7);
        img8 = (ImageView) voter.findViewById(R.id.img_v8);

        name1 = (TextView) voter.findViewById(R.id.name_v1);
        name2 = (TextView) voter.findViewById(R.id.name_v2);
        name3 = (TextView) voter.findViewById(R.id.name_v3);
        name4 = (TextView) voter.findViewById(R.id.name_v4);
        name5 = (TextView) voter.findViewById(R.id.name_v5);
        name6 = (TextView) voter.findViewById(R.id.name_v6);
        name7 = (TextView) voter.findViewById(R.id.name_v7);
        name8 = (TextView) voter.findViewById(R.id.name_v8);

        count1 = (TextView) voter.findViewById(R.id.count_v1);
        count2 = (TextView) voter.findViewById(R.id.count_v2);
        count3 = (TextView) voter.findViewById(R.id.count_v3);
        count4 = (TextView) voter.findViewById(R.id.count_v4);
        count5 = (TextView) voter.findViewById(R.id.count_v5);
        count6 = (TextView) voter.findViewById(R.id.count_v6);
        count7 = (TextView) voter.findViewById(R.id.count_v7);
        count8 = (TextView) voter.findViewById(R.id.count_v8);

        status1 = (TextView) voter.findViewById(R.id.status1);
        status2 = (TextView) voter.findViewById(R.id.status2);

        // Taps count only while votes remain. The tile's tally is incremented before update_status
        // runs, so the sum still equals 50 when update_status saves and checks. Example: the first
        // tap gives vote1 = 1, total_votes = 49 and the label "1 VOTE"; the second tap gives "2
        // VOTES" and 48 left. Tiles 2 to 8 below repeat this with their own counters.
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote1++;
                    update_status();
                    String vote;
                    if(vote1 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count1.setText(vote1+vote);
                    // Count labels start invisible, so the first vote on a tile reveals it;
                    // retrive_data does the same for restored counts.
                    if(count1.getVisibility() == View.INVISIBLE){
                        count1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote2++;
                    update_status();
                    String vote;
                    if(vote2 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count2.setText(vote2+vote);
                    if(count2.getVisibility() == View.INVISIBLE){
                        count2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote3++;
                    update_status();
                    String vote;
                    if(vote3 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count3.setText(vote3+vote);
                    if(count3.getVisibility() == View.INVISIBLE){
                        count3.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote4++;
                    update_status();
                    String vote;
                    if(vote4 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count4.setText(vote4+vote);
                    if(count4.getVisibility() == View.INVISIBLE){
                        count4.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote5++;
                    update_status();
                    String vote;
                    if(vote5 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count5.setText(vote5+vote);
                    if(count5.getVisibility() == View.INVISIBLE){
                        count5.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote6++;
                    update_status();
                    String vote;
                    if(vote6 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count6.setText(vote6+vote);
                    if(count6.getVisibility() == View.INVISIBLE){
                        count6.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote7++;
                    update_status();
                    String vote;
                    if(vote7 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count7.setText(vote7+vote);
                    if(count7.getVisibility() == View.INVISIBLE){
                        count7.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        v8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_votes > 0){
                    vote8++;
                    update_status();
                    String vote;
                    if(vote8 == 1){
                        vote = " VOTE";
                    }else{
                        vote = " VOTES";
                    }
                    count8.setText(vote8+vote);
                    if(count8.getVisibility() == View.INVISIBLE){
                        count8.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Opened before the connectivity branch because check_date, update_status and Open all
        // read it later.
        prefs = getSharedPreferences("Bigg Boss",MODE_PRIVATE);

        // Push setup, ads and the fetch only happen when the check passes; otherwise a
        // non-cancelable dialog offers only OK, which closes the activity.
        if (WebActivity.DetectConnection.checkInternetConnection(this)) {

            // Must run before get_tags, send_tags and the email tag calls in Open, which all go
            // through OneSignal.
            OneSignal.startInit(this).init();

            mAdView = (AdView) findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The banner is shown only after an ad loads and hidden on failure. The same request
            // object is reused to load a new ad after one is closed.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    mAdView.loadAd(adRequest);
                }
            });


            // Non-cancelable spinner that blocks the screen until onPostExecute or Server_Busy
            // dismisses it.
            progress = new ProgressDialog(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
            progress.setMessage("Connecting to Hotstar Server");
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

            // Lifts every StrictMode thread-policy check for the main thread; the fetch itself
            // still runs on GetData's background thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                // The response is stored in GetData's server_response field and handled in
                // onPostExecute on the main thread.
                new GetData().execute("http://app.example/bb/s3/hotstar.php");
            }catch (Exception e){

            }
        }else{

            AlertDialog.Builder noInternet = new AlertDialog.Builder(this);
            noInternet.setTitle("No Internet Connection");
            noInternet.setCancelable(false);
            noInternet.setMessage("Connect to the Internet and try again.");
            noInternet.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = noInternet.create();
            dialog.show();
        }
    }

    /**
     * Called from doInBackground on the worker thread, so all dialog work is posted to the main
     * looper. The spinner is dismissed, and the only way out of the busy dialog is OK, which
     * finishes the activity.
     */
    private void Server_Busy() {
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            public void run()
            {
                if(progress.isShowing()){
                    progress.dismiss();
                }
                AlertDialog.Builder server_status = new AlertDialog.Builder(HotstarActivity.this);
                server_status.setTitle("Server Busy");
                server_status.setMessage("A lot of people are trying to vote at the moment. Please try again in few minutes.");
                server_status.setCancelable(false);
                server_status.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog dialog = server_status.create();
                dialog.show();
            }
        });
    }

    /**
     * Concatenates the lines without separators. For example, a body of "{" and "\"a\":1}" on two
     * lines becomes "{\"a\":1}", which suits JSON but drops line breaks inside values. On an
     * IOException it returns whatever was read so far, and closing the reader closes the given
     * stream too.
     */
    private String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * doInBackground always returns null; the body is handed to onPostExecute through the
     * server_response field instead of the result parameter.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        String server_response;

        @Override
        protected String doInBackground(String... strings) {
            URL url;
            try {
                url = new URL(strings[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // Reading the response code performs the request; only 200 leads to the body being
                // read.
                int responseCode = urlConnection.getResponseCode();

                // On any other status server_response stays null, so the equals call in
                // onPostExecute throws into its catch and only the busy dialog is shown.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection.getInputStream());
                }else {
                    Server_Busy();
                }
                // Releases the connection whether or not the body was read.
                urlConnection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures show the same busy dialog as a non-200 reply.
                Server_Busy();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // An empty body skips all handling below.
                if(!server_response.equals("")){
                    JSON json = new JSON(server_response);
                    // Slot 0 only loads the wall image; "IMG" just fills the name argument, which
                    // set_Data ignores for slot 0.
                    set_Data(0,"IMG",json.key("wall_img").stringValue(),json.key("status").stringValue());

                    // "START" opens voting, "STOP" shows the closed banner, and any other value
                    // shows the server's title and message in a dialog.
                    if(json.key("vote").stringValue().equals("START")){
                        set_Data(1,json.key("name1").stringValue(),json.key("img1").stringValue(),json.key("status1").stringValue());
                        set_Data(2,json.key("name2").stringValue(),json.key("img2").stringValue(),json.key("status2").stringValue());
                        set_Data(3,json.key("name3").stringValue(),json.key("img3").stringValue(),json.key("status3").stringValue());
                        set_Data(4,json.key("name4").stringValue(),json.key("img4").stringValue(),json.key("status4").stringValue());
                        set_Data(5,json.key("name5").stringValue(),json.key("img5").stringValue(),json.key("status5").stringValue());
                        set_Data(6,json.key("name6").stringValue(),json.key("img6").stringValue(),json.key("status6").stringValue());
                        set_Data(7,json.key("name7").stringValue(),json.key("img7").stringValue(),json.key("status7").stringValue());
                        set_Data(8,json.key("name8").stringValue(),json.key("img8").stringValue(),json.key("status8").stringValue());

                        // Tiles 5 to 8 form the second row and tiles 1 to 4 the first; the column
                        // value hides tiles from the right of each row. Example: row "1" with
                        // column "3" leaves only tiles 1, 2 and 3.
                        if(json.key("row").stringValue().equals("1")){
                            v5.setVisibility(View.GONE);
                            v6.setVisibility(View.GONE);
                            v7.setVisibility(View.GONE);
                            v8.setVisibility(View.GONE);
                        }
                        if(json.key("column").stringValue().equals("2")){
                            v3.setVisibility(View.GONE);
                            v4.setVisibility(View.GONE);
                            v7.setVisibility(View.GONE);
                            v8.setVisibility(View.GONE);
                        } else if (json.key("column").stringValue().equals("3")) {
                            v4.setVisibility(View.GONE);
                            v8.setVisibility(View.GONE);
                        }

                        // date must be assigned before check_date, which reads and later writes
                        // the remaining count under this key.
                        date = json.key("date").stringValue();
                        check_date();

                        // Dismissed after check_date, so the spinner covers the whole restore
                        // step.
                        if(progress.isShowing()){
                            progress.dismiss();
                        }
                    }else if (json.key("vote").stringValue().equals("STOP")){

                        if(progress.isShowing()){
                            progress.dismiss();
                        }

                        ((ImageView)findViewById(R.id.indicator)).setImageResource(R.drawable.stop);
                        vote_now.setBackgroundResource(R.color.Lgrey);

                        findViewById(R.id.vote_btn).setVisibility(View.GONE);

                        TextView txt1 = (TextView) findViewById(R.id.txt1);
                        TextView txt2 = (TextView) findViewById(R.id.txt2);

                        // The English locale keeps the day name comparable to "Monday" whatever
                        // the device language is.
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                        String dayOfTheWeek = sdf.format(System.currentTimeMillis());

                        // Mondays get a message saying voting opens later that day; every other
                        // day gets the weekend-closure text.
                        if(dayOfTheWeek.equals("Monday")){
                            txt1.setText("Vote for your favourite contestant");
                            txt2.setText("Voting starts at 10:30 PM");
                            Toast.makeText(HotstarActivity.this, "You'll receive a Notification once the voting started.", Toast.LENGTH_LONG).show();
                        }else{
                            txt1.setText("Voting is closed on weekends");
                            txt2.setText("Voting will open after Monday's episode");
                        }
                        vote_now.setVisibility(View.VISIBLE);
                    }else{
                        if(progress.isShowing()){
                            progress.dismiss();
                        }
                        TTFancyGifDialog.Builder dialog = new TTFancyGifDialog.Builder(HotstarActivity.this)
                                .setTitle(json.key("title").stringValue())
                                .setMessage(json.key("msg").stringValue())
                                .setPositiveBtnText("OK")
                                .setPositiveBtnBackground("#00796B")
                                .setGifResource(R.drawable.wall)
                                .isCancellable(true)
                                .OnPositiveClicked(new TTFancyGifDialogListener() {
                                    @Override
                                    public void OnClick() {
                                    }
                                });
                        dialog.build();
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * m selects the slot: 0 is the wall image and 1 to 8 are contestant tiles; other values do
     * nothing. The literal "nill" marks an empty slot. An empty slot is disabled and blanked with
     * the empty drawable, and it is hidden only when status is "OFF". Example: name "nill" with
     * status "ON" leaves a visible greyed tile; name "A" loads img into the tile with the profiler
     * placeholder.
     */
    private void set_Data(int m, String name, String img, String status){

        // The contestant image options show the profiler drawable while loading and on failure,
        // and keep both source and resized images in the disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.profiler)
                .error(R.drawable.profiler)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform();

        if(m == 0){
            // A "nill" wall URL keeps whatever image the layout already shows.
            if(!img.equals("nill")){
                RequestOptions opt = new RequestOptions()
                        .placeholder(R.drawable.bbshow)
                        .error(R.drawable.bbshow)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                ImageView wallimg = (ImageView) findViewById(R.id.wall);
                Glide.with(this).load(img).apply(opt).into(wallimg);
            }
        }
        if(m == 1){
            // Nothing in this class re-enables a tile, so a slot disabled here stays disabled
            // while the activity lives.
            if(name.equals("nill")){
                v1.setEnabled(false);
                name1.setText("");
                img1.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v1.setVisibility(View.GONE);
                }
            }else{
                name1.setText(name);
                Glide.with(this).load(img).apply(options).into(img1);
            }
        }

        if(m == 2){
            if(name.equals("nill")){
                v2.setEnabled(false);
                name2.setText("");
                img2.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v2.setVisibility(View.GONE);
                }
            }else{
                name2.setText(name);
                Glide.with(this).load(img).apply(options).into(img2);
            }
        }

        if(m == 3){
            if(name.equals("nill")){
                v3.setEnabled(false);
                name3.setText("");
                img3.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v3.setVisibility(View.GONE);
                }
            }else{
                name3.setText(name);
                Glide.with(this).load(img).apply(options).into(img3);
            }
        }

        if(m == 4){
            if(name.equals("nill")){
                v4.setEnabled(false);
                name4.setText("");
                img4.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v4.setVisibility(View.GONE);
                }
            }else{
                name4.setText(name);
                Glide.with(this).load(img).apply(options).into(img4);
            }
        }

        if(m == 5){
            if(name.equals("nill")){
                v5.setEnabled(false);
                name5.setText("");
                img5.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v5.setVisibility(View.GONE);
                }
            }else{
                name5.setText(name);
                Glide.with(this).load(img).apply(options).into(img5);
            }
        }

        if(m == 6){
            if(name.equals("nill")){
                v6.setEnabled(false);
                name6.setText("");
                img6.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v6.setVisibility(View.GONE);
                }
            }else{
                name6.setText(name);
                Glide.with(this).load(img).apply(options).into(img6);
            }
        }

        if(m == 7){
            if(name.equals("nill")){
                v7.setEnabled(false);
                name7.setText("");
                img7.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v7.setVisibility(View.GONE);
                }
            }else{
                name7.setText(name);
                Glide.with(this).load(img).apply(options).into(img7);
            }
        }

        if(m == 8){
            if(name.equals("nill")){
                v8.setEnabled(false);
                name8.setText("");
                img8.setImageResource(R.drawable.empty);
                if(status.equals("OFF")){
                    v8.setVisibility(View.GONE);
                }
            }else{
                name8.setText(name);
                Glide.with(this).load(img).apply(options).into(img8);
            }
        }
    }

    /**
     * Restores tallies from OneSignal tags, which covers reinstalls where prefs are empty but the
     * push tags remain. Tags are requested from the main looper. The result is then moved back
     * onto the UI thread with runOnUiThread before any field or view is touched.
     */
    private void get_tags(){
        try {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                public void run()
                {
                    OneSignal.getTags(new OneSignal.GetTagsHandler() {
                        @Override
                        public void tagsAvailable(final JSONObject tags) {
                            try {
                                final String getDate = tags.getString("date");
                                HotstarActivity.this.runOnUiThread(new Runnable() {
                                    public void run()
                                    {
                                        // Tags from a different day are ignored, since their
                                        // counts belong to another allowance.
                                        if(getDate.equals(date)){
                                            try {
                                                // Every tag value is a string, as written by
                                                // send_tags, so each one is parsed before use; a
                                                // missing key throws JSONException and skips the
                                                // restore.
                                                if(!tags.getString("totalVotes").equals("")){
                                                    // Remote counts are only taken when they add up to the daily 50
                                                    if(Integer.parseInt(tags.getString("totalVotes"))+Integer.parseInt(tags.getString("v1"))+Integer.parseInt(tags.getString("v2"))+Integer.parseInt(tags.getString("v3"))+Integer.parseInt(tags.getString("v4"))+Integer.parseInt(tags.getString("v5"))+Integer.parseInt(tags.getString("v6"))+Integer.parseInt(tags.getString("v7"))+Integer.parseInt(tags.getString("v8")) == 50){
                                                        total_votes = Integer.parseInt(tags.getString("totalVotes"));
                                                    vote1 = Integer.parseInt(tags.getString("v1"));
                                                    vote2 = Integer.parseInt(tags.getString("v2"));
                                                    vote3 = Integer.parseInt(tags.getString("v3"));
                                                    vote4 = Integer.parseInt(tags.getString("v4"));
                                                    vote5 = Integer.parseInt(tags.getString("v5"));
                                                    vote6 = Integer.parseInt(tags.getString("v6"));
                                                    vote7 = Integer.parseInt(tags.getString("v7"));
                                                    vote8 = Integer.parseInt(tags.getString("v8"));

                                                    // Saving first makes check_date find the restored
                                                    // remaining count. Example: totalVotes "30", v1 "20"
                                                    // and the others "0" add up to 50, so prefs get date
                                                    // = 30 and check_date then shows "20 VOTES" on tile
                                                    // 1 and "You have 30 votes left today".
                                                    save_local_votes();
                                                    check_date();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Pushes the same keys get_tags reads: date, totalVotes and v1 to v8, all as strings. The
     * change flag is cleared first, so a later dismiss without new taps sends nothing. Called from
     * the popup's dismiss listener.
     */
    private void send_tags(){

        if(change.equals("true")){
            change = "false";
            try {
                JSONObject obj = new JSONObject();

                obj.put("date", date);
                obj.put("totalVotes", String.valueOf(total_votes));
                obj.put("v1", String.valueOf(vote1));
                obj.put("v2", String.valueOf(vote2));
                obj.put("v3", String.valueOf(vote3));
                obj.put("v4", String.valueOf(vote4));
                obj.put("v5", String.valueOf(vote5));
                obj.put("v6", String.valueOf(vote6));
                obj.put("v7", String.valueOf(vote7));
                obj.put("v8", String.valueOf(vote8));

                OneSignal.sendTags(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults to 50 when this date has no saved entry, so each new server date starts a fresh
     * allowance. The shared v1 to v8 keys are not tied to a date, which is why they are read only
     * when the date key exists. Example: prefs hold date = 47 and v2 = 3, so the else branch shows
     * "3 VOTES" on tile 2 and "You have 47 votes left today".
     */
    private void check_date() {

            this.total_votes = prefs.getInt(date, 50);
            // Zero left: the tallies are restored and shown, then Vote_FULL locks the tiles,
            // provided the restored sum is 50.
            if (total_votes == 0) {
                get_local_votes();
                retrive_data();
                Vote_FULL();
            } else if (total_votes == 50) {
                vote1 = 0;
                vote2 = 0;
                vote3 = 0;
                vote4 = 0;
                vote5 = 0;
                vote6 = 0;
                vote7 = 0;
                vote8 = 0;
                if (total_votes == 1) {
                    status1.setText("You have " + total_votes + " vote left today");
                } else {
                    status1.setText("You have " + total_votes + " votes left today");
                }
                get_tags();
            } else {
                get_local_votes();
                retrive_data();
                if (total_votes == 1) {
                    status1.setText("You have " + total_votes + " vote left today");
                } else {
                    status1.setText("You have " + total_votes + " votes left today");
                }
            }
            // Every START path ends here, revealing the panel and starting the indicator pulse.
            Show();
    }

    /**
     * Missing keys read as 0, matching a tile that has never been tapped.
     */
    private void get_local_votes() {
        vote1 = prefs.getInt("v1",0);
        vote2 = prefs.getInt("v2",0);
        vote3 = prefs.getInt("v3",0);
        vote4 = prefs.getInt("v4",0);
        vote5 = prefs.getInt("v5",0);
        vote6 = prefs.getInt("v6",0);
        vote7 = prefs.getInt("v7",0);
        vote8 = prefs.getInt("v8",0);
    }

    /**
     * The remaining count goes under the current date while the tallies use fixed keys. Each value
     * is its own asynchronous edit; apply does not block the UI thread.
     */
    private void save_local_votes() {
        prefs.edit().putInt(date,this.total_votes).apply();
        prefs.edit().putInt("v1",vote1).apply();
        prefs.edit().putInt("v2",vote2).apply();
        prefs.edit().putInt("v3",vote3).apply();
        prefs.edit().putInt("v4",vote4).apply();
        prefs.edit().putInt("v5",vote5).apply();
        prefs.edit().putInt("v6",vote6).apply();
        prefs.edit().putInt("v7",vote7).apply();
        prefs.edit().putInt("v8",vote8).apply();
    }

    /**
     * Only labels with a positive count are set and shown; labels for zero counts keep their
     * current text and visibility.
     */
    private void retrive_data() {
        if(vote1 > 0){
            String votes;
            if(vote1 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count1.setText(vote1+votes);
            count1.setVisibility(View.VISIBLE);
        }
        if(vote2 > 0){
            String votes;
            if(vote2 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count2.setText(vote2+votes);
            count2.setVisibility(View.VISIBLE);
        }
        if(vote3 > 0){
            String votes;
            if(vote3 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count3.setText(vote3+votes);
            count3.setVisibility(View.VISIBLE);
        }
        if(vote4 > 0){
            String votes;
            if(vote4 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count4.setText(vote4+votes);
            count4.setVisibility(View.VISIBLE);
        }
        if(vote5 > 0){
            String votes;
            if(vote5 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count5.setText(vote5+votes);
            count5.setVisibility(View.VISIBLE);
        }
        if(vote6 > 0){
            String votes;
            if(vote6 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count6.setText(vote6+votes);
            count6.setVisibility(View.VISIBLE);
        }
        if(vote7 > 0){
            String votes;
            if(vote7 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count7.setText(vote7+votes);
            count7.setVisibility(View.VISIBLE);
        }
        if(vote8 > 0){
            String votes;
            if(vote8 == 1){
                votes = " VOTE";
            }else{
                votes = " VOTES";
            }
            count8.setText(vote8+votes);
            count8.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spends one vote and saves after every tap, so killing the app loses no taps. Runs after the
     * caller increments a tally, so the saved values still add up to 50.
     */
    private void update_status() {

        total_votes -= 1;
        // The allowance is used up: the tiles lock, and the voter flag moves from unset to "yes"
        // the first time this happens. The second time it becomes "true", and the loyals pref and
        // tag are set. Once the flag is "true", nothing changes on later days.
        if(total_votes == 0){
            Vote_FULL();

            try {
                if (prefs.getString("voter", "null").equals("null")) {
                    prefs.edit().putString("voter", "yes").apply();
                } else if (prefs.getString("voter", "null").equals("yes")) {
                    prefs.edit().putString("voter", "true").apply();
                    prefs.edit().putBoolean("loyals", true).apply();
                    OneSignal.sendTag("loyals", "true");
                }
            }catch (Exception e){

            }
        }else if(total_votes == 1) {
            status1.setText("You have " + total_votes + " vote left today");
        }else{
            status1.setText("You have " + total_votes + " votes left today");
        }
        // Marks the counts as unsent for send_tags and persists them immediately.
        change = "true";
        save_local_votes();
    }

    /**
     * Locks the ballot only when the counts are consistent, meaning the remaining votes plus all
     * tallies equal 50. Locked tiles are disabled and dimmed to 60% opacity.
     */
    private void Vote_FULL() {
        if (total_votes + vote1 + vote2 + vote3 + vote4 + vote5 + vote6 + vote7 + vote8 == 50) {
            status1.setText("You have no votes left!");
            status2.setText("You can vote again tomorrow");
            v1.setEnabled(false);
            v2.setEnabled(false);
            v3.setEnabled(false);
            v4.setEnabled(false);
            v5.setEnabled(false);
            v6.setEnabled(false);
            v7.setEnabled(false);
            v8.setEnabled(false);
            v1.setAlpha(0.6f);
            v2.setAlpha(0.6f);
            v3.setAlpha(0.6f);
            v4.setAlpha(0.6f);
            v5.setAlpha(0.6f);
            v6.setAlpha(0.6f);
            v7.setAlpha(0.6f);
            v8.setAlpha(0.6f);
        }
    }

    /**
     * Makes the panel visible and pulses the indicator from 20% to full opacity over 1100 ms,
     * reversing without end until the view clears its animation.
     */
    private void Show() {
        if(vote_now.getVisibility() != View.VISIBLE){
            vote_now.setVisibility(View.VISIBLE);
        }
        Animation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(1100);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        findViewById(R.id.indicator).startAnimation(anim);
    }

    /**
     * Full-string match against Android's built-in email address pattern.
     */
    public boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Three outcomes: offline shows a snackbar; no stored email ("null" is the default sentinel)
     * asks for one; otherwise the ballot popup opens. The view argument is not read.
     */
    public void Open(View view) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Snackbar.make(findViewById(R.id.main),"No internet connection. Please try again",Snackbar.LENGTH_LONG).show();
        }
        else if (prefs.getString("email","null").equals("null")){
            final View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login, null);
            final EditText email = (EditText) customView.findViewById(R.id.email);

            // When a mail tag exists, the field is locked to it, prefilled only if non-empty; when
            // the key is missing, getString throws and the field stays editable.
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                public void run()
                {
                    try {
                        OneSignal.getTags(new OneSignal.GetTagsHandler() {
                            @Override
                            public void tagsAvailable(JSONObject tags) {
                                try {
                                    final String mail = tags.getString("mail");
                                    HotstarActivity.this.runOnUiThread(new Runnable() {
                                        public void run()
                                        {
                                            if(!mail.equals("")){
                                                email.setText(mail);
                                            }
                                            email.setEnabled(false);
                                        }
                                    });
                                } catch (JSONException e) {

                                }
                            }
                        });
                    }catch (Exception e){

                    }
                }
            });

            // autoDismiss(false) keeps the sheet open after an invalid submit, so the error can be
            // shown on the field.
            new BottomDialog.Builder(HotstarActivity.this)
                    .setTitle("Enter your email address")
                    .setCustomView(customView)
                    .setPositiveText("   SUBMIT   ")
                    .setPositiveBackgroundColorResource(R.color.green)
                    .setPositiveTextColorResource(android.R.color.white)
                    .autoDismiss(false)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(BottomDialog dialog) {
                            if(isEmailValid(email.getText())){
                                prefs.edit().putString("email",email.getText().toString()).apply();
                                OneSignal.sendTag("mail",email.getText().toString());
                                dialog.dismiss();
                                // Calling Open again now finds the stored email and goes straight
                                // to the popup; the passed view is ignored.
                                Open(customView);
                            }else{
                                email.setError("Invalid email address");
                            }
                        }
                    }).show();
        }else{
            // A new PopupWindow is made on every call, but it always wraps the same voter view, so
            // tile state carries over.
            int width = WindowManager.LayoutParams.FILL_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            boolean focusable = true;
            pw = new PopupWindow(voter, width, height, focusable);
            // Dismissing the popup pushes any unsent counts, brings the banner back and removes
            // the dim overlay.
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    send_tags();
                    mAdView.setVisibility(View.VISIBLE);
                    dim.setVisibility(View.GONE);
                }
            });
            pw.setAnimationStyle(R.style.Animation);
            pw.showAtLocation(voter, Gravity.BOTTOM, 0, 0);
            dim.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the banner's space in the layout while the popup is
            // up.
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * pw is only assigned in Open's popup branch, so this expects Open to have shown the popup at
     * least once.
     */
    public void Close(View view) {
        if (pw.isShowing()) {
            pw.dismiss();
        }
    }

    public void exit(View view) {
        finish();
    }

    /**
     * Back closes the activity directly instead of stepping through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
