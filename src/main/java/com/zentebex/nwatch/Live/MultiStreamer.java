/*
 * Plays two, three or four network camera streams at once with LibVLC, taking the layout, URLs,
 * titles and selector positions from the starting intent's extras. onCreate, and onResume after a
 * pause, build one LibVLC instance, one player and one 20-second playback check per stream, then
 * wire a drawer of four selectors. The drawer's update button releases the players and starts a
 * new MultiStreamer with an intent built from the selector positions. The index fields, timers and
 * players are shared by the lifecycle methods and the click listeners, so every teardown path
 * cancels the timers and releases the players before the screen is left or rebuilt.
 * onConfigurationChanged resizes the drawer and, for two cameras, switches them between side by
 * side and stacked.
 */
package com.zentebex.nwatch.Live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zentebex.nwatch.Landing.landingActivity;
import com.zentebex.nwatch.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Implements the item-selection listener with empty callbacks; selector values are read only when
 * the update button is clicked.
 */
public class MultiStreamer extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Layout choice held as the string "2", "3" or "4" and compared with equals, so a missing
     * extra makes each comparison throw NullPointerException.
     */
    String noOfCameras;
    /**
     * One LibVLC instance per stream slot, each built from the same args list; the third and
     * fourth are created only when the layout needs those streams.
     */
    private LibVLC mLibVLC = null;
    private LibVLC mLibVLC1 = null;
    private LibVLC mLibVLC2 = null;
    private LibVLC mLibVLC3 = null;
    /**
     * One player per slot, each drawing into the matching vlcPlayer layout; the null checks before
     * release cover slots this screen never created.
     */
    private MediaPlayer mMediaPlayer = null;
    private MediaPlayer mMediaPlayer1 = null;
    private MediaPlayer mMediaPlayer2 = null;
    private MediaPlayer mMediaPlayer3 = null;
    private VLCVideoLayout vlcPlayer;
    private VLCVideoLayout vlcPlayer1;
    private VLCVideoLayout vlcPlayer2;
    private VLCVideoLayout vlcPlayer3;
    /**
     * VLC command-line options passed to every LibVLC construction; the list is rebuilt whenever
     * the players are.
     */
    private ArrayList<String> args;
    private RelativeLayout drawer;
    private RelativeLayout parent;
    /**
     * spinner and spinner1 list cameraTitles, so their positions equal URL indices; spinner2 and
     * spinner3 list cameraTitlesWithNone, where the code treats position 0 as no camera.
     */
    private MaterialSpinner spinner;
    private MaterialSpinner spinner1;
    private MaterialSpinner spinner2;
    private MaterialSpinner spinner3;
    private ImageButton closeDrawerButton;
    private ImageButton openDrawerButton;
    private Button updateButton;
    /**
     * Indices into Urls and cameraTitles for the four players, parsed from the intent each time
     * the screen is built.
     */
    private int Index1;
    private int Index2;
    private int Index3;
    private int Index4;
    /**
     * Positions in the with-none selectors for the third and fourth camera, kept to restore the
     * selectors when the drawer closes and to title the fourth stream's toast.
     */
    private int dropIndex3;
    private int dropIndex4;
    /**
     * True from the end of onCreate until the end of the next onResume.
     */
    private boolean justCreated;
    /**
     * Forwarded unchanged on update; 2 hides the drawer button and 3 hides the fourth selector.
     */
    int size;
    /**
     * One single-shot timer per player, scheduled right after its play call and cancelled before
     * the players are released on every teardown path.
     */
    private Timer t1;
    private Timer t2;
    private Timer t3;
    private Timer t4;
    private LinearLayout lowestLayout;


    /**
     * Re-lays out for the new orientation without touching the players. Landscape gives the drawer
     * 250 dp width and the full height; portrait gives it a 250 by 400 dp box 50 px below the top.
     * For two cameras it also switches the swap container between side by side and stacked and
     * moves the 2 px margins onto the edges the two views share.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("KESTREL", "KESTREL HERE");

        // dp to px with rounding: at density 2.0, 400 dp gives 800.5, truncated to 800 px, and 250
        // dp gives 500 px; at density 1.5 they give 600 and 375 px.
        float sc = getResources().getDisplayMetrics().density;
        int portheight = (int) (400 * sc + 0.5f);
        int portwidth = (int) (250 * sc + 0.5f);

        // Orientations other than landscape and portrait match neither branch and leave the layout
        // as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          RelativeLayout.LayoutParams drawerLayoutParams = new RelativeLayout.LayoutParams(
                  portwidth,
                  ViewGroup.LayoutParams.MATCH_PARENT
          );
            drawer.setLayoutParams(drawerLayoutParams);
            // Only the two-camera layout is rearranged; the three- and four-camera layouts keep
            // their inflated arrangement.
            if(noOfCameras.equals("2")){
            LinearLayout swap= findViewById(R.id.swap);
            LinearLayout layout1 = findViewById(R.id.cam1);
                LinearLayout layout2 = findViewById(R.id.cam2);

                // Side by side, a right margin of 2 px on the first view and a left margin of 2 px
                // on the second make a 4 px gap between them.
                swap.setOrientation(LinearLayout.HORIZONTAL);
                // The cast needs cam1 and cam2 to sit directly inside a LinearLayout, or it throws
                // ClassCastException.
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
                params1.setMargins(0, 0, 2, 0);
                layout1.setLayoutParams(params1);

                LinearLayout.LayoutParams params2  = (LinearLayout.LayoutParams) layout2.getLayoutParams();
                params2 .setMargins(2, 0, 0, 0);
                layout2.setLayoutParams(params2);}



        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
             RelativeLayout.LayoutParams drawerLayoutParams = new RelativeLayout.LayoutParams(
                     portwidth,
                     portheight
             );
             // topMargin is set in pixels, unlike the dp-scaled width and height, so its size on
             // screen shrinks as density grows.
             drawerLayoutParams.topMargin=50;
             drawer.setLayoutParams(drawerLayoutParams);
            if(noOfCameras.equals("2")){
                LinearLayout swap= findViewById(R.id.swap);
                LinearLayout layout1 = findViewById(R.id.cam1);
                LinearLayout layout2 = findViewById(R.id.cam2);
                // Stacked, a bottom margin of 2 px on the first view and a top margin of 2 px on
                // the second again give a 4 px gap.
                swap.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
                params1.setMargins(0, 0, 0, 2);
                layout1.setLayoutParams(params1);

                LinearLayout.LayoutParams params2  = (LinearLayout.LayoutParams) layout2.getLayoutParams();
                params2 .setMargins(0, 2, 0, 0);
                layout2.setLayoutParams(params2);
           }

        }

    }

    /**
     * Same rounding as the inline conversions: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
     * truncated to 26 px. Adding 0.5 before the int cast rounds to nearest only for positive
     * results, because the cast truncates toward zero.
     */
    public int getPixelsfromDP(Context ctx, float dps){
        float scale = ctx.getResources().getDisplayMetrics().density;

// converting dp to pixels
        return (int) (dps * scale + 0.5f);

    }

    /**
     * Releases every player that exists and cancels the pending checks, then opens the landing
     * activity. LibVLC instances are not released here; starting another activity pauses this one,
     * and onPause releases them.
     */
    @Override
    public void onBackPressed(){
        if (mMediaPlayer != null) {
            Log.i("CHECK", "IN HERE IN CHECK");
            mMediaPlayer.release();
        }
        if (mMediaPlayer1 != null)
            mMediaPlayer1.release();
        if (mMediaPlayer2 != null)
            mMediaPlayer2.release();
        if (mMediaPlayer3 != null)
            mMediaPlayer3.release();
        if(t1!=null){
            t1.cancel();
        }
        if(t2!=null){
            t2.cancel();
        }
        if(t3!=null){
            t3.cancel();
        }
        if(t4!=null){
            t4.cancel();
        }
        Intent i = new Intent(MultiStreamer.this, landingActivity.class);
        startActivity(i);

    }

    /**
     * Reads the extras, picks the layout, fills the selectors and starts the streams. The order
     * matters: every findViewById needs setContentView to have run first, and each Media needs its
     * LibVLC instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("multicameras","multicameras");

        Intent i = getIntent();
        // Every numeric extra below goes through Integer.parseInt, so each one must be present and
        // numeric or creation throws NumberFormatException.
        this.noOfCameras = i.getStringExtra("NoOfCameras");
        String sizeStr = i.getStringExtra("size");
        // Urls and cameraTitles are parallel arrays indexed by Index1 to Index4; they are final so
        // the timer tasks and click listeners can capture them.
        final String[] Urls = i.getStringArrayExtra("URLs");
        final String[] cameraTitles = i.getStringArrayExtra("cameraTitles");
        final String[] cameraTitlesWithNone = i.getStringArrayExtra("cameraTitlesWithNone");
        this.Index1 = Integer.parseInt(i.getStringExtra("Index1"));
        this.Index2 = Integer.parseInt(i.getStringExtra("Index2"));
        this.Index3 = Integer.parseInt(i.getStringExtra("Index3"));
        this.Index4 = Integer.parseInt(i.getStringExtra("Index4"));

        // As the update button writes them, DropIndex3 and DropIndex4 are selector positions, one
        // more than the matching URL index whenever a camera is chosen.
        this.dropIndex3 = Integer.parseInt(i.getStringExtra("DropIndex3"));
        this.dropIndex4 = Integer.parseInt(i.getStringExtra("DropIndex4"));
        this.size = Integer.parseInt(sizeStr);

        // A value other than "2", "3" or "4" sets no layout, and the view lookups below then
        // return null.
        if (this.noOfCameras.equals("2")) {
            setContentView(R.layout.multi_streamer_2_videos);
            LinearLayout layout1 = findViewById(R.id.cam1);
            LinearLayout layout2 = findViewById(R.id.cam2);
            // Only portrait needs margins set here; in landscape none are set at creation.
            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

                Log.d("KESTREL", "HERE2");
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
                params1.setMargins(0, 0, 0, 2);
                layout1.setLayoutParams(params1);

                LinearLayout.LayoutParams params2  = (LinearLayout.LayoutParams) layout2.getLayoutParams();
                params2 .setMargins(0, 2, 0, 0);
                layout2.setLayoutParams(params2);
            }
        } else if (this.noOfCameras.equals("3")) {
            setContentView(R.layout.multi_streamer_3_videos);
        } else if (this.noOfCameras.equals("4")) {
            setContentView(R.layout.multi_streamer);
        }

        this.closeDrawerButton = findViewById(R.id.close_button);
        this.openDrawerButton = findViewById(R.id.drawer_button);

        // With size 2 the open button is hidden, so the drawer and its update button stay out of
        // reach on this screen.
        if(this.size==2){
            this.openDrawerButton.setVisibility(View.GONE);
        }

        this.drawer = findViewById(R.id.drawer);
        this.parent = findViewById(R.id.parent);
        this.spinner = findViewById(R.id.spinner);
        this.spinner1 = findViewById(R.id.spinner1);
        this.spinner2 = findViewById(R.id.spinner2);
        this.spinner3 = findViewById(R.id.spinner3);
        this.updateButton = findViewById(R.id.updateButton);

        // With size 3 only three selectors show; the hidden fourth one is held at position 0
        // below.
        if (this.size == 3) {
            this.spinner3.setVisibility(View.GONE);
        }
        //set drawer layout params
        int orientation = getResources().getConfiguration().orientation;

        float sc = getResources().getDisplayMetrics().density;
        int portheight = (int) (400 * sc + 0.5f);
        int portwidth = (int) (250 * sc + 0.5f);

        // There is no landscape branch here; in landscape the drawer keeps the layout params it
        // was inflated with until a rotation runs onConfigurationChanged.
        if(orientation==Configuration.ORIENTATION_PORTRAIT){

            Log.d("KESTREL", "HERE3");
            RelativeLayout.LayoutParams drawerLayoutParams = new RelativeLayout.LayoutParams(
                    portwidth,
                    portheight
            );
            drawerLayoutParams.topMargin=50;
            drawer.setLayoutParams(drawerLayoutParams);
        }




        // The adapter and adapter1 lists decide the meaning of each selector position, which the
        // update button turns back into indices.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cameraTitles);
        adapter.setDropDownViewResource(R.layout.dropdown_items);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cameraTitlesWithNone);
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item_checked);
        this.spinner.setAdapter(adapter);
        this.spinner.setSelectedIndex(this.Index1);
        this.spinner1.setAdapter(adapter);
        this.spinner1.setSelectedIndex(this.Index2);
        this.spinner2.setAdapter(adapter1);
        this.spinner3.setAdapter(adapter1);
        // Selector defaults by size: 2 puts both optional selectors at 0, 3 restores the third and
        // clears the fourth, and any other size restores both. Example: size 3 with DropIndex3 2
        // shows position 2 in spinner2 and 0 in spinner3.
        if (this.size == 3 ||this.size==2) {
            this.spinner3.setSelectedIndex(0);
            if(this.size==2)
              this.spinner2.setSelectedIndex(0);
            else if(this.size==3)
               this.spinner2.setSelectedIndex(this.dropIndex3);
        } else {
            this.spinner2.setSelectedIndex(this.dropIndex3);
            this.spinner3.setSelectedIndex(this.dropIndex4);
        }
        // -vvv raises log verbosity, --rtsp-tcp carries RTSP over TCP instead of UDP, and the
        // three caching options buffer 6000 ms.
        this.args = new ArrayList<>();
        this.args.add("-vvv");
        this.args.add("--rtsp-tcp");
        this.args.add("--network-caching=6000");
        this.args.add("--live-caching=6000");
        this.args.add("--file-caching=6000");

        this.vlcPlayer = findViewById(R.id.vlcPlayer);
        this.vlcPlayer1 = findViewById(R.id.vlcPlayer1);

        // Each stream gets its own LibVLC instance built from the same options.
        this.mLibVLC = new LibVLC(getApplicationContext(), args);
        this.mLibVLC1 = new LibVLC(getApplicationContext(), args);

        this.mMediaPlayer = new MediaPlayer(this.mLibVLC);
        this.mMediaPlayer1 = new MediaPlayer(this.mLibVLC1);
        // Urls[Index1] throws ArrayIndexOutOfBoundsException if Index1 falls outside the array,
        // for example -1.
        Media media = new Media(this.mLibVLC, Uri.parse(Urls[this.Index1]));
        Media media1 = new Media(this.mLibVLC1, Uri.parse(Urls[this.Index2]));
        // Hardware decoding is turned off, so both streams decode in software.
        media.setHWDecoderEnabled(false, false);
        media1.setHWDecoderEnabled(false, false);
        // Options beginning with a colon apply to this Media only; they repeat the 6000 ms network
        // caching and set clock jitter and clock synchro to 0.
        media.addOption(":network-caching=6000");
        media1.addOption(":network-caching=6000");
        media.addOption(":clock-jitter=0");
        media1.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");
        media1.addOption(":clock-synchro=0");
        // Views are attached before setMedia and play, so the output has its layout when playback
        // starts.
        this.mMediaPlayer.attachViews(this.vlcPlayer, null, false, false);
        this.mMediaPlayer1.attachViews(this.vlcPlayer1, null, false, false);
        this.mMediaPlayer.setMedia(media);
        this.mMediaPlayer1.setMedia(media1);
        // play and the timer setup share one try, so an exception from play skips that stream's
        // check and is only logged.
        try {
            this.mMediaPlayer.play();
            t1 = new Timer();
            // Runs once, 20000 ms after play, on the timer's own thread; the toast is posted with
            // runOnUiThread because a Toast must be shown from the main thread.
            t1.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (!mMediaPlayer.isPlaying()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MultiStreamer.this, cameraTitles[Index1] + " is not playing", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        else if(mMediaPlayer.isPlaying()){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } catch (Exception e) {
                        // Catching here keeps an exception from the check from escaping the timer
                        // thread; it is printed and logged instead.
                        e.printStackTrace();
                        Log.i("media_player_exception", "media_player_exception:" + e);
                    }

                }
            }, 20000);

        } catch (Exception e) {

            Log.d("Exception_in_VLC", String.valueOf(e));
        }
        try {
            // The second stream follows the same play-then-check pattern with timer t2 and the
            // title at Index2.
            this.mMediaPlayer1.play();
            t2 = new Timer();
            t2.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (!mMediaPlayer1.isPlaying()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MultiStreamer.this, cameraTitles[Index2] + " is not playing", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        else if(mMediaPlayer1.isPlaying()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("media_player_exception", "media_player_exception:" + e);
                    }

                }
            }, 20000);

        } catch (Exception e) {

            Log.d("Exception_in_VLC", String.valueOf(e));
        }

        // The third stream is built for both "3" and "4"; its URL index Index3 was already shifted
        // down by one from the selector position by the update path.
        if (!this.noOfCameras.equals("2")) {
            this.vlcPlayer2 = findViewById(R.id.vlcPlayer2);
            this.mLibVLC2 = new LibVLC(getApplicationContext(), args);
            this.mMediaPlayer2 = new MediaPlayer(this.mLibVLC2);
            Media media2 = new Media(this.mLibVLC2, Uri.parse(Urls[this.Index3]));
            media2.setHWDecoderEnabled(false, false);
            media2.addOption(":network-caching=6000");
            media2.addOption(":clock-jitter=0");
            media2.addOption(":clock-synchro=0");
            this.mMediaPlayer2.attachViews(this.vlcPlayer2, null, false, false);
            this.mMediaPlayer2.setMedia(media2);
            try {
                this.mMediaPlayer2.play();
                t3 = new Timer();
                t3.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (!mMediaPlayer2.isPlaying()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The third player's title is read at its URL index, which
                                        // also holds when the fourth selector's camera moved up.
                                        Toast.makeText(MultiStreamer.this, cameraTitles[Index3] + " is not playing", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                            else if(mMediaPlayer2.isPlaying()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("media_player_exception", "media_player_exception:" + e);
                        }

                    }
                }, 20000);

            } catch (Exception e) {
                Log.d("Exception_in_VLC", String.valueOf(e));
            }
            // The fourth stream is built only for "4", which the update path produces only when
            // both optional selectors are non-zero, so Index4 is DropIndex4 minus one.
            if (!this.noOfCameras.equals("3")) {
                this.vlcPlayer3 = findViewById(R.id.vlcPlayer3);
                this.mLibVLC3 = new LibVLC(getApplicationContext(), args);
                this.mMediaPlayer3 = new MediaPlayer(this.mLibVLC3);
                Media media3 = new Media(this.mLibVLC3, Uri.parse(Urls[this.Index4]));
                media3.setHWDecoderEnabled(false, false);
                media3.addOption(":network-caching=6000");
                media3.addOption(":clock-jitter=0");
                media3.addOption(":clock-synchro=0");
                this.mMediaPlayer3.attachViews(this.vlcPlayer3, null, false, false);
                this.mMediaPlayer3.setMedia(media3);
                try {
                    this.mMediaPlayer3.play();
                    t4 = new Timer();
                    t4.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (!mMediaPlayer3.isPlaying()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This toast takes its title from cameraTitlesWithNone
                                            // at the selector position dropIndex4, not from
                                            // cameraTitles at Index4.
                                            Toast.makeText(MultiStreamer.this, cameraTitlesWithNone[dropIndex4] + " is not playing", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                else if(mMediaPlayer3.isPlaying()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("media_player_exception", "media_player_exception:" + e);
                            }

                        }
                    }, 20000);

                } catch (Exception e) {
                    Log.d("Exception_in_VLC", String.valueOf(e));
                }
            }
        }


        // Opening the drawer hides the button that opened it; the close button shows it again.
        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.setVisibility(View.VISIBLE);
                openDrawerButton.setVisibility(View.GONE);
            }
        });

        // Closing discards picks that were not applied by resetting each selector to the values
        // the current streams started with. With size 3 the hidden fourth selector goes back to 0.
        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawerButton.setVisibility(View.VISIBLE);
                drawer.setVisibility(View.GONE);
                spinner.setSelectedIndex(Index1);
                spinner1.setSelectedIndex(Index2);
                spinner2.setSelectedIndex(dropIndex3);
                if(size==3){
                    spinner3.setSelectedIndex(0);
                }
                else
                spinner3.setSelectedIndex(dropIndex4);
            }
        });

        // Applies the selections by tearing down this screen's playback and starting MultiStreamer
        // with a new intent. The timers are cancelled first so no check runs against the players
        // released next.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (t1 != null) {
                    t1.cancel();
                }
                if (t2 != null) {
                    t2.cancel();
                }
                if (t3 != null) {
                    t3.cancel();
                }
                if (t4 != null) {
                    t4.cancel();
                }

                // LibVLC instances are not released here; starting the new activity pauses this
                // one, and onPause releases them.
                if (mMediaPlayer != null) {
                    Log.i("Bandwith", "hello in player check");
                    mMediaPlayer.release();
                }
                if (mMediaPlayer1 != null)
                    mMediaPlayer1.release();
                if (mMediaPlayer2 != null)
                    mMediaPlayer2.release();
                if (mMediaPlayer3 != null)
                    mMediaPlayer3.release();
                Log.d("KESTREL DROPDOWN", "KESTREL DROPDOWN");
                Log.d("KESTREL DROPDOWN", String.valueOf(spinner.getSelectedIndex()));
                // These locals shadow the fields of the same names, so the fields keep describing
                // the streams now playing.
                int Index1 = spinner.getSelectedIndex();
                int Index2 = spinner1.getSelectedIndex();
                int dropIndex3 = spinner2.getSelectedIndex();
                int dropIndex4 = spinner3.getSelectedIndex();
                Intent i = new Intent(MultiStreamer.this, MultiStreamer.class);
                // URLs, both title arrays and size pass through unchanged; only the indices and
                // the camera count are new.
                i.putExtra("URLs", Urls);
                i.putExtra("cameraTitles", cameraTitles);
                i.putExtra("cameraTitlesWithNone", cameraTitlesWithNone);
                i.putExtra("size", String.valueOf(size));
                i.putExtra("Index1", String.valueOf(Index1));
                i.putExtra("Index2", String.valueOf(Index2));
                i.putExtra("DropIndex3", String.valueOf(dropIndex3));
                i.putExtra("DropIndex4", String.valueOf(dropIndex4));
                // Camera count from the optional selectors, where 0 means none: (0, 0) gives 2,
                // one non-zero gives 3, and both non-zero give 4.
                int noCameras = 2;
                if (dropIndex3 != 0) {
                    noCameras = 3;
                }
                if (dropIndex4 != 0) {
                    noCameras++;
                }
                i.putExtra("NoOfCameras", String.valueOf(noCameras));
                // When only the fourth selector has a camera, that camera moves into the third
                // slot: Index3 becomes DropIndex4 minus one and Index4 becomes -1. Example:
                // positions (0, 3) give NoOfCameras 3, Index3 2 and Index4 -1.
                if(dropIndex3==0 && dropIndex4!=0)
                {   dropIndex4--;
                    i.putExtra("Index3", String.valueOf(dropIndex4));
                    dropIndex3--;
                    i.putExtra("Index4", String.valueOf(dropIndex3));}
                else {dropIndex3--;
                    i.putExtra("Index3", String.valueOf(dropIndex3));
                    dropIndex4--;
                    i.putExtra("Index4", String.valueOf(dropIndex4));}
                // The drawer is closed first, so this screen has it hidden if it is shown again.
                drawer.setVisibility(View.GONE);
                startActivity(i);
            }
        });

         // Set last, so the onResume that follows this creation skips its rebuild.
         justCreated=true;
    }

    /**
     * Runs on every pause, including the ones caused by the update button or the back press
     * starting another activity. It cancels the checks and releases every player and LibVLC
     * instance that exists, so no stream keeps playing while the screen is hidden.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if(t1!=null){
            t1.cancel();
        }
        if(t2!=null){
            t2.cancel();
        }
        if(t3!=null){
            t3.cancel();
        }
        if(t4!=null){
            t4.cancel();
        }
        if (mMediaPlayer != null) 
         mMediaPlayer.release();
        if (mMediaPlayer1 != null)
        mMediaPlayer1.release();
        if (mMediaPlayer2 != null)
        mMediaPlayer2.release();
        if (mMediaPlayer3 != null)
        mMediaPlayer3.release();
        // The LibVLC instances go with their players; a later resume builds new ones.
        if (mLibVLC != null)
        mLibVLC.release();
        if (mLibVLC1 != null)
        mLibVLC1.release();
        if (mLibVLC2 != null)
        mLibVLC2.release();
        if (mLibVLC3 != null)
        mLibVLC3.release();
    }

    /**
     * Cancels the checks and releases the players; the LibVLC instances are left to onPause, which
     * always runs before onDestroy in the activity lifecycle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(t1!=null){
            t1.cancel();
        }
        if(t2!=null){
            t2.cancel();
        }
        if(t3!=null){
            t3.cancel();
        }
        if(t4!=null){
            t4.cancel();
        }
        if (mMediaPlayer != null)
        mMediaPlayer.release();
        if (mMediaPlayer1 != null)
        mMediaPlayer1.release();
        if (mMediaPlayer2 != null)
        mMediaPlayer2.release();
        if (mMediaPlayer3 != null)
        mMediaPlayer3.release();

    }

    /**
     * After a pause, rebuilds the whole screen from the starting intent, because onPause released
     * every player and LibVLC instance. The block repeats onCreate's setup step for step, so a
     * change to one has to be made in the other as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
       // onCreate sets justCreated to true, so the first resume after creation skips this block.
       // Otherwise the players that onCreate just started would be built a second time.
       if(!justCreated){
        // The earlier build's timers are cancelled before new ones replace the fields.
        if(t1!=null){
            t1.cancel();
        }
        if(t2!=null){
            t2.cancel();
        }
        if(t3!=null){
            t3.cancel();
        }
        if(t4!=null){
            t4.cancel();
        }


           // getIntent still returns the intent this instance was started with, so the same
           // streams and selector positions come back.
           Intent i = getIntent();
           this.noOfCameras = i.getStringExtra("NoOfCameras");
           String sizeStr = i.getStringExtra("size");
           final String[] Urls = i.getStringArrayExtra("URLs");
           final String[] cameraTitles = i.getStringArrayExtra("cameraTitles");
           final String[] cameraTitlesWithNone = i.getStringArrayExtra("cameraTitlesWithNone");
           this.Index1 = Integer.parseInt(i.getStringExtra("Index1"));
           this.Index2 = Integer.parseInt(i.getStringExtra("Index2"));
           this.Index3 = Integer.parseInt(i.getStringExtra("Index3"));
           this.Index4 = Integer.parseInt(i.getStringExtra("Index4"));

         this.dropIndex3 = Integer.parseInt(i.getStringExtra("DropIndex3"));
          this.dropIndex4 = Integer.parseInt(i.getStringExtra("DropIndex4"));
          this.size = Integer.parseInt(sizeStr);

          if (this.noOfCameras.equals("2")) {
            // setContentView inflates fresh views, so every view field and listener below has to
            // be looked up and set again.
            setContentView(R.layout.multi_streamer_2_videos);
            LinearLayout layout1 = findViewById(R.id.cam1);
            LinearLayout layout2 = findViewById(R.id.cam2);
            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

                Log.d("KESTREL", "HERE2");
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
                params1.setMargins(0, 0, 0, 2);
                layout1.setLayoutParams(params1);

                LinearLayout.LayoutParams params2  = (LinearLayout.LayoutParams) layout2.getLayoutParams();
                params2 .setMargins(0, 2, 0, 0);
                layout2.setLayoutParams(params2);
            }
        } else if (this.noOfCameras.equals("3")) {
            setContentView(R.layout.multi_streamer_3_videos);
        } else if (this.noOfCameras.equals("4")) {
            setContentView(R.layout.multi_streamer);
        }

        this.closeDrawerButton = findViewById(R.id.close_button);
        this.openDrawerButton = findViewById(R.id.drawer_button);

          if(this.size==2){
              this.openDrawerButton.setVisibility(View.GONE);
          }

        this.drawer = findViewById(R.id.drawer);
        this.parent = findViewById(R.id.parent);
        this.spinner = findViewById(R.id.spinner);
        this.spinner1 = findViewById(R.id.spinner1);
        this.spinner2 = findViewById(R.id.spinner2);
        this.spinner3 = findViewById(R.id.spinner3);
        this.updateButton = findViewById(R.id.updateButton);

        if (this.size == 3) {
            this.spinner3.setVisibility(View.GONE);
        }
        //set drawer layout params
          int orientation = getResources().getConfiguration().orientation;

          // Same dp-to-px rounding as in onCreate: at density 3.0 the portrait drawer is 750 by
          // 1200 px.
          float sc = getResources().getDisplayMetrics().density;
          int portheight = (int) (400 * sc + 0.5f);
          int portwidth = (int) (250 * sc + 0.5f);

          if(orientation==Configuration.ORIENTATION_PORTRAIT){

              Log.d("KESTREL", "HERE3");
              RelativeLayout.LayoutParams drawerLayoutParams = new RelativeLayout.LayoutParams(
                      portwidth,
                      portheight
              );
              drawerLayoutParams.topMargin=50;
              drawer.setLayoutParams(drawerLayoutParams);
          }



        
        // The selectors are fresh views, so the adapters and selected positions are set again from
        // the re-read extras.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cameraTitles);
        adapter.setDropDownViewResource(R.layout.dropdown_items);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cameraTitlesWithNone);
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item_checked);
        this.spinner.setAdapter(adapter);
        this.spinner.setSelectedIndex(this.Index1);
        this.spinner1.setAdapter(adapter);
        this.spinner1.setSelectedIndex(this.Index2);
        this.spinner2.setAdapter(adapter1);
        this.spinner3.setAdapter(adapter1);
          if (this.size == 3 || this.size==2) {
              this.spinner3.setSelectedIndex(0);
              if(this.size==2)
                  this.spinner2.setSelectedIndex(0);
              else if(this.size==3)
                  this.spinner2.setSelectedIndex(this.dropIndex3);
          } else {
              this.spinner2.setSelectedIndex(this.dropIndex3);
              this.spinner3.setSelectedIndex(this.dropIndex4);
          }
        // A new options list is built for the new LibVLC instances.
        this.args = new ArrayList<>();
        this.args.add("-vvv");
        this.args.add("--rtsp-tcp");
        this.args.add("--network-caching=6000");
        this.args.add("--live-caching=6000");
        this.args.add("--file-caching=6000");

        this.vlcPlayer = findViewById(R.id.vlcPlayer);
        this.vlcPlayer1 = findViewById(R.id.vlcPlayer1);

        // New LibVLC instances replace the ones onPause released.
        this.mLibVLC = new LibVLC(getApplicationContext(), args);
        this.mLibVLC1 = new LibVLC(getApplicationContext(), args);

        this.mMediaPlayer = new MediaPlayer(this.mLibVLC);
        this.mMediaPlayer1 = new MediaPlayer(this.mLibVLC1);
        Media media = new Media(this.mLibVLC, Uri.parse(Urls[this.Index1]));
        Media media1 = new Media(this.mLibVLC1, Uri.parse(Urls[this.Index2]));
        media.setHWDecoderEnabled(false, false);
        media1.setHWDecoderEnabled(false, false);
        media.addOption(":network-caching=6000");
        media1.addOption(":network-caching=6000");
        media.addOption(":clock-jitter=0");
        media1.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");
        media1.addOption(":clock-synchro=0");
        this.mMediaPlayer.attachViews(this.vlcPlayer, null, false, false);
        this.mMediaPlayer1.attachViews(this.vlcPlayer1, null, false, false);
        this.mMediaPlayer.setMedia(media);
        this.mMediaPlayer1.setMedia(media1);
        try {
            // Each stream gets a fresh 20-second check; the previous timers were cancelled above.
            this.mMediaPlayer.play();
            t1 = new Timer();
            t1.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (!mMediaPlayer.isPlaying()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MultiStreamer.this, cameraTitles[Index1] + " is not playing", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        else if(mMediaPlayer.isPlaying()){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("media_player_exception", "media_player_exception:" + e);
                    }

                }
            }, 20000);

        } catch (Exception e) {

            Log.d("Exception_in_VLC", String.valueOf(e));
        }
        try {
            this.mMediaPlayer1.play();
            t2 = new Timer();
            t2.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (!mMediaPlayer1.isPlaying()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MultiStreamer.this, cameraTitles[Index2] + " is not playing", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        else if(mMediaPlayer1.isPlaying()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("media_player_exception", "media_player_exception:" + e);
                    }

                }
            }, 20000);

        } catch (Exception e) {

            Log.d("Exception_in_VLC", String.valueOf(e));
        }

        // The third and fourth streams are rebuilt under the same "3" and "4" conditions as in
        // onCreate.
        if (!this.noOfCameras.equals("2")) {
            this.vlcPlayer2 = findViewById(R.id.vlcPlayer2);
            this.mLibVLC2 = new LibVLC(getApplicationContext(), args);
            this.mMediaPlayer2 = new MediaPlayer(this.mLibVLC2);
            Media media2 = new Media(this.mLibVLC2, Uri.parse(Urls[this.Index3]));
            media2.setHWDecoderEnabled(false, false);
            media2.addOption(":network-caching=6000");
            media2.addOption(":clock-jitter=0");
            media2.addOption(":clock-synchro=0");
            this.mMediaPlayer2.attachViews(this.vlcPlayer2, null, false, false);
            this.mMediaPlayer2.setMedia(media2);
            try {
                this.mMediaPlayer2.play();
                t3 = new Timer();
                t3.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (!mMediaPlayer2.isPlaying()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MultiStreamer.this, cameraTitles[Index3] + " is not playing", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                            else if(mMediaPlayer2.isPlaying()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("media_player_exception", "media_player_exception:" + e);
                        }

                    }
                }, 20000);

            } catch (Exception e) {
                Log.d("Exception_in_VLC", String.valueOf(e));
            }
            if (!this.noOfCameras.equals("3")) {
                this.vlcPlayer3 = findViewById(R.id.vlcPlayer3);
                this.mLibVLC3 = new LibVLC(getApplicationContext(), args);
                this.mMediaPlayer3 = new MediaPlayer(this.mLibVLC3);
                Media media3 = new Media(this.mLibVLC3, Uri.parse(Urls[this.Index4]));
                media3.setHWDecoderEnabled(false, false);
                media3.addOption(":network-caching=6000");
                media3.addOption(":clock-jitter=0");
                media3.addOption(":clock-synchro=0");
                this.mMediaPlayer3.attachViews(this.vlcPlayer3, null, false, false);
                this.mMediaPlayer3.setMedia(media3);
                try {
                    this.mMediaPlayer3.play();
                    t4 = new Timer();
                    t4.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (!mMediaPlayer3.isPlaying()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // As in onCreate, the fourth title comes from the
                                            // with-none list at the selector position.
                                            Toast.makeText(MultiStreamer.this, cameraTitlesWithNone[dropIndex4] + " is not playing", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                else if(mMediaPlayer3.isPlaying()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("media_player_exception", "media_player_exception:" + e);
                            }

                        }
                    }, 20000);

                } catch (Exception e) {
                    Log.d("Exception_in_VLC", String.valueOf(e));
                }
            }
        }


        // Listeners are attached to the newly inflated buttons; the old ones went away with the
        // previous views.
        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.setVisibility(View.VISIBLE);
                openDrawerButton.setVisibility(View.GONE);
            }
        });

        // Closing again resets the selectors to the values the rebuilt streams started with.
        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawerButton.setVisibility(View.VISIBLE);
                drawer.setVisibility(View.GONE);
                spinner.setSelectedIndex(Index1);
                spinner1.setSelectedIndex(Index2);
                spinner2.setSelectedIndex(dropIndex3);
                if(size==3){
                    spinner3.setSelectedIndex(0);
                }
                else
                    spinner3.setSelectedIndex(dropIndex4);
            }
        });

        // Same update flow as in onCreate, but it captures this method's Urls and title arrays.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (t1 != null) {
                    t1.cancel();
                }
                if (t2 != null) {
                    t2.cancel();
                }
                if (t3 != null) {
                    t3.cancel();
                }
                if (t4 != null) {
                    t4.cancel();
                }

                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                if (mMediaPlayer1 != null)
                    mMediaPlayer1.release();
                if (mMediaPlayer2 != null)
                    mMediaPlayer2.release();
                if (mMediaPlayer3 != null)
                    mMediaPlayer3.release();
                Log.d("KESTREL DROPDOWN", "KESTREL DROPDOWN");
                Log.d("KESTREL DROPDOWN", String.valueOf(spinner.getSelectedIndex()));
                // Again these locals shadow the fields, which stay tied to the streams now
                // playing.
                int Index1 = spinner.getSelectedIndex();
                int Index2 = spinner1.getSelectedIndex();
                int dropIndex3 = spinner2.getSelectedIndex();
                int dropIndex4 = spinner3.getSelectedIndex();
                Intent i = new Intent(MultiStreamer.this, MultiStreamer.class);
                i.putExtra("URLs", Urls);
                i.putExtra("cameraTitles", cameraTitles);
                i.putExtra("cameraTitlesWithNone", cameraTitlesWithNone);
                i.putExtra("size", String.valueOf(size));
                i.putExtra("Index1", String.valueOf(Index1));
                i.putExtra("Index2", String.valueOf(Index2));
                i.putExtra("DropIndex3", String.valueOf(dropIndex3));
                i.putExtra("DropIndex4", String.valueOf(dropIndex4));
                // The same count rule: (0, 0) gives 2, one non-zero gives 3, both non-zero give 4.
                int noCameras = 2;
                if (dropIndex3 != 0) {
                    noCameras = 3;
                }
                if (dropIndex4 != 0) {
                    noCameras++;
                }
                i.putExtra("NoOfCameras", String.valueOf(noCameras));
                // The same shift as in onCreate: a lone fourth selection fills the third slot.
                if(dropIndex3==0 && dropIndex4!=0)
                {   dropIndex4--;
                    i.putExtra("Index3", String.valueOf(dropIndex4));
                    dropIndex3--;
                    i.putExtra("Index4", String.valueOf(dropIndex3));}
                else {dropIndex3--;
                    i.putExtra("Index3", String.valueOf(dropIndex3));
                    dropIndex4--;
                    i.putExtra("Index4", String.valueOf(dropIndex4));}
                drawer.setVisibility(View.GONE);
                startActivity(i);
            }
        });
    }
       // Cleared on every resume, so each later resume after a pause takes the rebuild path.
       justCreated=false;
    }

    /**
     * Empty; selector choices are read from the spinners only when the update button is clicked.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Also empty; nothing reacts to a selector losing its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
