/*
 * Plays one video stream, whose address comes in the "URL" intent extra, through a LibVLC player
 * that draws into a layout view in fullscreen landscape. onCreate builds LibVLC, attaches the
 * player to the view, sets the media and starts playback. A progress bar stays up until the first
 * time-change event or a 20-second timer hides it. The lifecycle methods then drive that one
 * player: onStart reattaches views and registers the vout callback, onPause and onStop stop it,
 * onResume plays again after a pause, and onDestroy releases it. A framework MediaController
 * reaches the player through an adapter that converts LibVLC's fractional positions to
 * milliseconds.
 */
package com.zentebex.nwatch.Live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.zentebex.nwatch.Landing.UserSession;
import com.zentebex.nwatch.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

public class LiveStreamerActivity extends AppCompatActivity implements IVLCVout.Callback{

    /**
     * View the player renders into; attached in onCreate and again in onStart when onStop has
     * detached it.
     */
    private VLCVideoLayout vlcPlayer = null;
    /**
     * Used only as the anchor view for the MediaController.
     */
    private SurfaceView mVideoSurface = null;
    /**
     * LibVLC instance created in onCreate and released in onDestroy right after the player built
     * on it.
     */
    private LibVLC mLibVlc = null;
    private MediaPlayer mMediaPlayer = null;
    private Media media;

    private MediaController controller;

    private TextView mEndTime, mCurrentTime;

    private ProgressBar Pbar1;

    private ImageButton mFullscreenButton;
    private ImageButton mPauseButton;
    private ImageButton mForwardButton;
    private ImageButton mRewindButton;
    private ImageButton mDownloadButton;

    private Handler mHandler;
    private Runnable mRunnable;
    private FrameLayout sdk;
    private ImageButton Resize;

    private ArrayList<String> args;

    /**
     * Window size handed to the video output in onStart.
     */
    public int mWidth;
    public int mHeight;

    String url;
    /**
     * Set only in onPause; a non-null value tells onResume that playback was stopped by a pause
     * and should restart.
     */
    private String url_on_pause;
    /**
     * Raw "IsLive" extra; only the exact string "false" lets a tap show the MediaController, so a
     * missing extra keeps it hidden.
     */
    private String isLiveVideo = "";
    private int flag = 0;
    RequestQueue requestQueue;
    private String userName, cameracode, startDate, endDate;
    public static UserSession session;

    private LibVLC mLibVLC;
    /**
     * Video output of mMediaPlayer, kept so onStart can set its size and check whether views are
     * attached.
     */
    private IVLCVout vlcVout;


    MySeekBar seekBar ;
    SeekBar seekbar;

    long timeElapsed, startTime, endTime ;

    String start_date,end_date;


    Handler handler = new Handler();

    int progress = 0;

    float current_position = 0;
    float position = 0;

    Boolean videoBuffering = false;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    private final int MSG_COMPLETION = 1;
    private final int MSG_ERROR = 2;

    private int position_on_pause = 0;

    private LinearLayout mediaControllerLayout;
    private Boolean showController = false,recordingUpdated = false;

    /**
     * True only while downloadRecording runs; it blocks Back and stops the timer task from hiding
     * the progress bar.
     */
    private Boolean isDownloading = false;

    private Boolean isSliding = false;

    private Boolean slidingEnds = true;

    Runnable runnable;

    int p = 0;



    /**
     * Holds the single 20-second progress-bar timeout; onPause and onDestroy cancel it.
     */
    Timer t1 = new Timer();

    private Boolean createdFirstTime = false;




    /**
     * Bridges MediaController to LibVLC, where position is a fraction from 0 to 1 and length is in
     * milliseconds. With a length of 120000 ms and position 0.25, getCurrentPosition returns
     * 30000, and seekTo(60000) sets position 0.5.
     */
    private MediaController.MediaPlayerControl playerInterface =
            new MediaController.MediaPlayerControl() {
                @Override
                public void start() {
                    Log.i("on_play","on_play");
                    mMediaPlayer.play();

                }

                @Override
                public void pause() {
                    Log.i("on_pause","on_pause");
                    mMediaPlayer.pause();
                }

                @Override
                public int getDuration() {
                    // getLength returns milliseconds as a long; the cast to int is what the
                    // controller interface requires.
                    return (int) mMediaPlayer.getLength();
                }

                @Override
                public int getCurrentPosition() {

                    Log.i("getting_position","getting_current_position");
                    Log.i("getting_position",mMediaPlayer.getPosition()+"");
                    Log.i("total_duration","total_duration:"+getDuration());
                    Log.i("get_time","get_time:"+mMediaPlayer.getTime());

                    return (int) (mMediaPlayer.getPosition()*getDuration());
                }

                @Override
                public void seekTo(int i) {

                    mMediaPlayer.setPosition((float) i / getDuration());


                }

                @Override
                public boolean isPlaying() {
                    return mMediaPlayer.isPlaying();

                }

                @Override
                public int getBufferPercentage() {
                    return 0;
                }

                @Override
                public boolean canPause() {
                    return true;
                }

                @Override
                public boolean canSeekBackward() {
                    return true;
                }

                @Override
                public boolean canSeekForward() {
                    return true;
                }

                @Override
                public int getAudioSessionId() {
                    return 0;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView, which the URL branch calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Null when the caller sent no "URL" extra; the check below closes the activity in that
        // case.
        url =getIntent().getStringExtra("URL");
        Log.i("SELECTED_URL",String.valueOf(url));

        isLiveVideo=getIntent().getStringExtra("IsLive");
        try {
            userName = getIntent().getStringExtra("username");
            cameracode = getIntent().getStringExtra("cameracode");
            startDate = getIntent().getStringExtra("startdate");
            endDate = getIntent().getStringExtra("enddate");

        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("IS_LIVE",String.valueOf(isLiveVideo));

        createdFirstTime = true;

        // Without a URL no layout is set and no player is created, so the activity closes and only
        // onDestroy follows, with no player to release.
        if (url == null || url.equalsIgnoreCase("")){
            Toast.makeText(LiveStreamerActivity.this, "Something went wrong! Try Again...", Toast.LENGTH_SHORT).show();
            finish();
            // On this path the layout was never set, so Pbar1 is still null and the check keeps it
            // from being touched.
            if (!isDownloading && Pbar1 != null) {
                Pbar1.setVisibility(View.GONE);
            }
        }else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_live_streamer);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            vlcPlayer = findViewById(R.id.vlcPlayer);
            mVideoSurface = findViewById(R.id.surface);
            Pbar1 = findViewById(R.id.progressBar1);

            Pbar1.setVisibility(View.VISIBLE);
            mPauseButton = findViewById(R.id.pause);
            mPauseButton.setImageResource(R.drawable.ic_media_pause);


            mFullscreenButton = findViewById(R.id.fullscreen);
            mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            mCurrentTime = findViewById(R.id.time_current);
            mEndTime = findViewById(R.id.time);

            mediaControllerLayout = findViewById(R.id.media_controller);

            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());


            mediaControllerLayout.setVisibility(View.GONE);
            mForwardButton = findViewById(R.id.forward);
            mRewindButton = findViewById(R.id.rewind);
            mDownloadButton = findViewById(R.id.download_btn);
            mDownloadButton.setImageResource(R.drawable.ic_download);
            mForwardButton.setImageResource(R.drawable.ic_next);
            mRewindButton.setImageResource(R.drawable.ic_previous);
            session = new UserSession(this);
            mDownloadButton.setVisibility(View.GONE);


            // Create LibVLC
            args = new ArrayList<>();


            // LibVLC options: verbose logging and RTSP carried over TCP instead of UDP.
            args.add("-vvv");
            args.add("--rtsp-tcp");
            mLibVlc = new LibVLC(this, args);
            // The one player, which receives the media, listener and views; onDestroy releases it
            // and mLibVlc.
            mMediaPlayer = new MediaPlayer(mLibVlc);
            // Cached for the lifecycle methods; it belongs to this player and lives as long as it
            // does.
            vlcVout = mMediaPlayer.getVLCVout();

            // Most events are only logged; TimeChanged is the one that hides the progress bar,
            // since playback time advancing means frames are arriving.
            mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                @Override
                public void onEvent(MediaPlayer.Event event) {
                    switch (event.type) {
                        case MediaPlayer.Event.Opening:
                            Log.i("video_opening", "video_opening");
                            break;
                        case MediaPlayer.Event.Playing:
                            Log.i("video_playing", "video_playing");
                            break;
                        case MediaPlayer.Event.Paused:
                            Log.i("video_paused", "video_paused");
                            break;
                        case MediaPlayer.Event.Stopped:
                            Log.i("video_stopped", "video_stopped");
                            break;
                        case MediaPlayer.Event.EncounteredError:
                            Log.i("error_encountered", "error_encountered");
                            break;
                        case MediaPlayer.Event.TimeChanged:
                            Log.i("changed_time", "changed_time:" + event);

                            Pbar1.setVisibility(View.GONE);

                            break;
                        case MediaPlayer.Event.PositionChanged:
                            Log.i("changed_position", "changed_position:" + event.getPositionChanged());

                            break;
                    }
                }
            });
            // Attaches to the VLCVideoLayout with no display manager, subtitles off and no
            // TextureView.
            mMediaPlayer.attachViews(vlcPlayer, null, false, false);

            Log.d("Test URL in media", url);
            media = new Media(mLibVlc, Uri.parse(url));
            mMediaPlayer.setMedia(media);
            // setMedia keeps its own reference, so the local one is released straight away.
            media.release();

            try {
                Pbar1.setVisibility(View.VISIBLE);
                mMediaPlayer.play();
                Toast.makeText(this, "Please Wait, Video is Loading...", Toast.LENGTH_SHORT).show();

                // Hide the loading indicator after 20 seconds, whether or not playback started
                t1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (!mMediaPlayer.isPlaying()) {
                                // TimerTask runs on the Timer's background thread, so the view
                                // change is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isDownloading) {
                                            Pbar1.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else if (mMediaPlayer.isPlaying()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isDownloading) {
                                            Pbar1.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            Log.d("Exception in VLC1", String.valueOf(e1));
                        }
                    }
                }, 20000);

            } catch (Exception e) {
                Log.d("Exception in VLC2", String.valueOf(e));
            }

            // Anchored to mVideoSurface and driven through playerInterface; it appears only when
            // the video view is tapped.
            controller = new MediaController(this);
            controller.setMediaPlayer(playerInterface);
            controller.setAnchorView(mVideoSurface);

            vlcPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constant comes first so a null extra compares false instead of throwing;
                    // the controller then shows for 10000 ms.
                    if ("false".equals(isLiveVideo)) {
                        showController = true;
                        controller.show(10000);
                    }
                    // Reminds the user on a tap while the stream has not started or has stopped.
                    if (!mMediaPlayer.isPlaying()) {
                        Toast.makeText(LiveStreamerActivity.this, "Please wait or Press Back!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }





    /**
     * Cancelling the timer keeps its task from touching views after teardown; the player is
     * released before the LibVLC it was built on, and the null check covers the no-URL path, where
     * neither exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t1 != null) {
            t1.cancel();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mLibVlc.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including the first right after onCreate.
        vlcVout.setWindowSize(mWidth, mHeight);
        // onCreate attached the player to its layout; after onStop detached it, it is attached
        // again here.
        if (!vlcVout.areViewsAttached()) mMediaPlayer.attachViews(vlcPlayer, null, false, false);

        // Registered here and removed in onStop, so each start and stop pair leaves one
        // registration at most.
        mMediaPlayer.getVLCVout().addCallback(this);

    }

    /**
     * Reverses onStart: stops playback, then detaches views and the callback so the surface can go
     * away while the activity is hidden.
     */
    @Override
    protected void onStop() throws IllegalStateException {
        super.onStop();

        // Stop playing
        mMediaPlayer.stop();

        mMediaPlayer.getVLCVout().detachViews();
        mMediaPlayer.getVLCVout().removeCallback(this);
    }

    /**
     * Surface callbacks are required by IVLCVout.Callback; no work is done on them.
     */
    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onBackPressed() {
        Log.d("back_pressed","onBackPressed Called");
        // Leaving is refused only while isDownloading is true.
        if (isDownloading){
            Toast.makeText(LiveStreamerActivity.this, "Please wait. The video is downloading", Toast.LENGTH_SHORT).show();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that a pause happened so onResume knows to restart the stream.
        url_on_pause = url;
        mMediaPlayer.stop();

        if (t1 != null) {
            t1.cancel();
        }
    }

    /**
     * On the first resume after onCreate, url_on_pause is still null, so the play call from
     * onCreate is not repeated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the stream that onPause stopped plays again.
        if (url_on_pause != null) mMediaPlayer.play();
    }

    /**
     * Hands the stream URL to another app through ACTION_VIEW. startActivity returns without
     * waiting, so the disabled state set first is undone at once and isDownloading is true only
     * during this call.
     */
    public void downloadRecording() {

        Pbar1.setVisibility(View.VISIBLE);
        mDownloadButton.setClickable(false);
        mDownloadButton.setFocusable(false);
        mDownloadButton.setImageResource(R.drawable.ic_download_disabled);
        isDownloading = true;
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Log.i("downloaded_url","downloaded_url:"+url);
        startActivity(downloadIntent);

        Pbar1.setVisibility(View.GONE);
        mDownloadButton.setClickable(true);
        mDownloadButton.setFocusable(true);
        mDownloadButton.setImageResource(R.drawable.ic_download);
        isDownloading = false;

    }



}
