/*
 * Builds the player activities directly from intents with URL and IsLive extras, reads their
 * MediaPlayer, LibVLC and MediaController fields by reflection, and checks playback, controls and
 * release as Robolectric drives each lifecycle step. The camera list screen is driven after a
 * login, from its rows to the player, itself and LatestRecordingActivity. Loader is checked for
 * showing a single progress dialog at a time, and MySeekBar for the label it draws, caught by a
 * Canvas that records drawText calls.
 */
package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.MediaController;

import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Live.LiveStreamerActivity;
import com.zentebex.nwatch.Live.LiveStreamingActivity;
import com.zentebex.nwatch.Live.MySeekBar;
import com.zentebex.nwatch.Recordings.LatestRecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The player, the camera list screen, Loader and MySeekBar. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * IsLive is a string, "true" or "false", as the dashboard sends it.
     */
    private static Intent player(String url, String isLive) {
        return new Intent(RuntimeEnvironment.getApplication(), LiveStreamerActivity.class)
                .putExtra("URL", url).putExtra("IsLive", isLive);
    }

    /** Leaves the player's screen and comes back, then closes it: it plays on its layout again, and every engine it built is released. */
    private static void playsAgainAfterLeavingAndIsReleasedAtClose(ActivityController<? extends Activity> player) {
        // The player is read once, so the checks after restart require the activity to resume this
        // same player and reattach its views, not replace it.
        MediaPlayer playing = ReflectionHelpers.getField(player.get(), "mMediaPlayer");
        player.pause().stop();
        assertFalse(playing.isPlaying());
        player.restart().resume();
        assertTrue(playing.isPlaying());
        assertTrue(playing.getVLCVout().areViewsAttached());
        player.pause().stop().destroy();
        // Both field spellings are tried, one per player class; a null engine passes, a built one
        // must report isReleased after destroy.
        for (String engine : new String[]{"mLibVlc", "mLibVLC"}) {
            LibVLC built = ReflectionHelpers.getField(player.get(), engine);
            assertTrue(engine, built == null || built.isReleased());
        }
    }

    @Test
    public void recordingPlaysItsUrlAndATapShowsTheControls() {
        // IsLive "false" marks a recording, which plays its URL and gets controls.
        LiveStreamerActivity activity = Robolectric.buildActivity(LiveStreamerActivity.class,
                player("https://media.nwatch.example/vod/x.mp4", "false")).setup().get();
        MediaPlayer playing = ReflectionHelpers.getField(activity, "mMediaPlayer");
        assertTrue(playing.isPlaying());
        assertEquals("https://media.nwatch.example/vod/x.mp4", playing.getMedia().getUri().toString());

        // Tapping the video view shows the MediaController for a recording.
        activity.findViewById(R.id.vlcPlayer).performClick();
        assertTrue(ReflectionHelpers.<MediaController>getField(activity, "controller").isShowing());

        // Back finishes the player.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveStreamPlaysAgainAfterLeavingAndIsReleasedAtClose() {
        playsAgainAfterLeavingAndIsReleasedAtClose(Robolectric.buildActivity(LiveStreamerActivity.class,
                player("rtsp://wowza.nwatch.example/live/garage", "true")).setup());
    }

    @Test
    public void playerWithoutAnAddressSaysSoAndCloses() {
        // Only create runs: with no URL the activity toasts and finishes during onCreate, and
        // destroy then ends it.
        ActivityController<LiveStreamerActivity> player = Robolectric.buildActivity(LiveStreamerActivity.class, player(null, "true")).create();
        assertEquals("Something went wrong! Try Again...", ShadowToast.getTextOfLatestToast());
        assertTrue(player.get().isFinishing());
        player.destroy();
    }

    @Test
    public void liveStreamShowsNoControls() {
        LiveStreamerActivity activity = Robolectric.buildActivity(LiveStreamerActivity.class,
                player("rtsp://wowza.nwatch.example/live/garage", "true")).setup().get();
        // The same tap on a live stream leaves the controls hidden.
        activity.findViewById(R.id.vlcPlayer).performClick();
        assertFalse(ReflectionHelpers.<MediaController>getField(activity, "controller").isShowing());
    }

    @Test
    public void recordingStreamerPlaysItsUrlAgainAfterLeaving() {
        // recordingStreamer takes only a URL extra, no IsLive.
        Intent recording = new Intent(RuntimeEnvironment.getApplication(), recordingStreamer.class)
                .putExtra("URL", "https://media.nwatch.example/vod/y.mp4");
        ActivityController<recordingStreamer> player = Robolectric.buildActivity(recordingStreamer.class, recording).setup();
        MediaPlayer playing = ReflectionHelpers.getField(player.get(), "mMediaPlayer");
        assertTrue(playing.isPlaying());
        assertEquals("https://media.nwatch.example/vod/y.mp4", playing.getMedia().getUri().toString());
        playsAgainAfterLeavingAndIsReleasedAtClose(player);
    }

    @Test
    public void cameraListOpensPlayerListAgainAndLatestRecordings() {
        // App.launch clears the static camera lists, so the list screen relies on the state this
        // login leaves behind.
        App.login("nw4wowza", "watch-wowza");
        LiveStreamingActivity list = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        RecyclerView cameras = list.findViewById(R.id.recycleViewLiveStreaming);
        assertEquals(4, cameras.getAdapter().getItemCount());
        // Row 2 is the garden camera; setup has already laid out the list, so no scroll or wait is
        // needed.
        cameras.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent played = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveStreamerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("rtsp://wowza.nwatch.example/live/garden", played.getStringExtra("URL"));

        // The floating button starts the list screen again.
        list.findViewById(R.id.floatingButtonLiveStreams).performClick();
        assertEquals(LiveStreamingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.imageButtonRecordings).performClick();
        // LatestRecordingActivity builds its rows from LoginActivity.modelsRecordings, four here,
        // one per camera.
        LatestRecordingActivity recordings = App.next(list, LatestRecordingActivity.class);
        RecyclerView rows = recordings.findViewById(R.id.latestRecordingRecyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());
        RecyclerView slots = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeSlotsRecordings);
        // At hour 0 the latest slots may be empty, so the wait for them is skipped.
        if (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) > 0) {
            App.waitFor("the latest slots", () -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void loaderShowsOneDialogAtATime() {
        LiveStreamingActivity host = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        Loader loader = new Loader(host);
        // A second showDialog while one is showing reuses that dialog rather than opening another.
        loader.showDialog("first");
        ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
        loader.showDialog("second");
        assertTrue(shown == ShadowDialog.getLatestDialog());
        assertTrue(shown.isShowing());

        loader.hideDialog();
        assertFalse(shown.isShowing());
        // A second hideDialog with nothing shown must not throw, and the next showDialog creates a
        // new dialog.
        loader.hideDialog();
        loader.showDialog("third");
        assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void seekBarDrawsItsProgressInGreenAtTheThumb() {
        MySeekBar seekBar = new MySeekBar(RuntimeEnvironment.getApplication());
        seekBar.setMax(100);
        // With max 100, progress 25 on a 400 px wide bar puts the thumb at 400 × 25 / 100 = 100
        // px, where the label is drawn.
        seekBar.setProgress(25);
        seekBar.layout(0, 0, 400, 40);
        List<Object[]> texts = new ArrayList<>();
        seekBar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(new Object[]{text, x, y, paint.getColor()});
            }
        });
        assertEquals(1, texts.size());
        assertEquals("25", texts.get(0)[0]);
        assertEquals(100f, texts.get(0)[1]);
        // The label's baseline is at y 40, the bar's full height from the layout above.
        assertEquals(40f, texts.get(0)[2]);
        assertEquals(Color.GREEN, texts.get(0)[3]);
    }
}
