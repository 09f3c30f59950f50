/*
 * Plays a recording stream full-screen in landscape through LibVLC, taking the stream address from
 * the "URL" intent extra. onCreate builds the LibVLC instance and player, attaches them to a
 * VLCVideoLayout and starts playback. onStop stops playback and detaches the views and vout
 * callback, onStart reattaches and resumes, and onDestroy releases the player and then the
 * library. A stock MediaController, shown on tap, drives the player through an adapter that
 * converts between LibVLC's 0–1 position fraction and milliseconds. Resize_video switches between
 * a fixed 1000×560 frame and the display size.
 */
package com.zentebex.nwatch;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

public class recordingStreamer extends AppCompatActivity implements IVLCVout.Callback {
    private ImageButton Resize;
    public int mHeight;
    public int mWidth;
    private FrameLayout sdk;
    private String stream_typee;
    private TextView container_extension;
    private String container_extensionn;
    private String stream_idd;
    private LibVLC mLibVLC;
    private SurfaceHolder mSurfaceHolderVideo;
    private VLCVideoLayout vlcPlayer;
    private IVLCVout vlcVout;
    private ArrayList<String> args;
    private Media media;
    private String SAMPLE_URL = "";

    private SurfaceView mVideoSurface = null;
    private LibVLC mLibVlc = null;
    private MediaPlayer mMediaPlayer = null;
    private MediaController controller;
    /**
     * Counts Resize_video calls; an odd count selects the fixed-size frame.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which the window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SAMPLE_URL = getIntent().getStringExtra("URL");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   //show the activity in full screen
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_recording_streamer);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   //    <---- this one, fixes the orientation

        vlcPlayer = findViewById(R.id.vlcPlayer);

        mVideoSurface = findViewById(R.id.surface);

        args = new ArrayList<String>();
        // Raises LibVLC's logging to its most verbose level.
        args.add("-vvv");
        mLibVlc = new LibVLC(recordingStreamer.this, args);
        mMediaPlayer = new MediaPlayer(mLibVlc);
        // Kept so onStart and Resize_video can size the video output.
        vlcVout = mMediaPlayer.getVLCVout();

        // Attaches with no display manager, no subtitle surface, and a SurfaceView instead of a
        // TextureView.
        mMediaPlayer.attachViews(vlcPlayer, null, false, false);

        Media media = new Media(mLibVlc, Uri.parse(SAMPLE_URL));
        mMediaPlayer.setMedia(media);
        // The player keeps its own reference to the media, so this one can be released right after
        // setMedia.
        media.release();
        mMediaPlayer.play();
        controller = new MediaController(this);
        controller.setMediaPlayer(playerInterface);
        controller.setAnchorView(mVideoSurface);

        vlcPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the controller visible for 10 s after the last interaction.
                controller.show(10000);
            }
        });


    }


    private MediaController.MediaPlayerControl playerInterface = new MediaController.MediaPlayerControl() {

        @Override
        public void start() {
            mMediaPlayer.play();
        }

        @Override
        public void pause() {
            mMediaPlayer.pause();
        }

        @Override
        public int getDuration() {
            // LibVLC reports the length in milliseconds as a long; the cast truncates it to int.
            return (int) mMediaPlayer.getLength();
        }

        @Override
        public int getCurrentPosition() {
            // Converts the fraction to milliseconds: position 0.25 of a 120000 ms recording gives
            // 30000.
            return (int) (mMediaPlayer.getPosition() * getDuration());
        }

        @Override
        public void seekTo(int pos) {
            // The inverse of getCurrentPosition: 30000 / 120000 gives 0.25. With a duration of 0,
            // the float division yields Infinity or NaN instead of throwing.
            mMediaPlayer.setPosition(((float) pos) / getDuration());
        }

        @Override
        public boolean isPlaying() {
            return mMediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            // Reporting 0 leaves the controller's secondary (buffered) progress bar empty.
            return 0;
        }

        @Override
        public boolean canPause() {
            // Together with the two methods below, this enables the pause, rewind and fast-forward
            // buttons.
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
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the LibVLC instance it was created from.
        mMediaPlayer.release();
        mLibVlc.release();
    }

    // toggles between a fixed 1000x560 size and full screen
    void Resize_video() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the current display size in pixels, which reflects the forced landscape
        // orientation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mHeight = dm.heightPixels;
        mWidth = dm.widthPixels;
        flag++;
        // The first call (flag 1) picks 1000×560, the second (flag 2) picks full size, and so on
        // in turn.
        if (flag % 2 != 0) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    1000,560);
            params.gravity = Gravity.CENTER;

            sdk.setLayoutParams(params);
            // The vout is given the same size as the layout so the video is rendered to fit it.
            vlcVout.setWindowSize(1000, 560);

        } else {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            sdk.setLayoutParams(params);

            vlcVout.setWindowSize(mWidth, mHeight);

        }

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Uses the display size Resize_video last measured; both fields are 0 until its first
        // call.
        vlcVout.setWindowSize(mWidth, mHeight);
        // onCreate attached the player to its layout; after onStop detached and stopped it, it is
        // attached again here and plays on.
        if (!vlcVout.areViewsAttached()) mMediaPlayer.attachViews(vlcPlayer, null, false, false);
        mMediaPlayer.play();
        // Registered on every start and removed in onStop, so at most one registration exists
        // while the activity is visible.
        mMediaPlayer.getVLCVout().addCallback(this);

    }

    @Override
    protected void onStop() {

        super.onStop();

        // Playback stops before the views are detached, and onStart reattaches and plays again.
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
        mMediaPlayer.getVLCVout().removeCallback(this);
    }


    /**
     * Layout changes from the vout are ignored; the output size is set only in onStart and
     * Resize_video.
     */
    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }


    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }
}
