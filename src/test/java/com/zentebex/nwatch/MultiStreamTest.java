/*
 * Opens MultiStreamer from the dashboard's multiCameraByVLC menu item, then reads its VLC players
 * by reflection to check which address each one plays. Results are arrays indexed by screen place,
 * null where the activity built no player. The drawer's two spinners pick the third and fourth
 * camera, and its update button starts a new MultiStreamer whose intent the test builds into a
 * fresh activity. The tests cover the item being hidden for one camera, the four, three and two
 * camera layouts, rotation, release on pause, and links the API gives for other servers.
 */
package com.zentebex.nwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zentebex.nwatch.Landing.landingActivity;
import com.zentebex.nwatch.Live.MultiStreamer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/** Several streams at once. */
@RunWith(RobolectricTestRunner.class)
public class MultiStreamTest {
    /**
     * Field names of the four MediaPlayers, in screen order; their order sets the index in every
     * array playing returns.
     */
    private static final String[] PLAYERS = {"mMediaPlayer", "mMediaPlayer1", "mMediaPlayer2", "mMediaPlayer3"};

    private static Intent openMultipleStreams(landingActivity dashboard) {
        dashboard.findViewById(R.id.multiCameraByVLC).performClick();
        return App.started(dashboard, "the streams");
    }

    /** The addresses the activity's players play; null where it has no player. */
    private static String[] playing(MultiStreamer streams) {
        String[] urls = new String[PLAYERS.length];
        for (int i = 0; i < PLAYERS.length; i++) {
            MediaPlayer player = ReflectionHelpers.getField(streams, PLAYERS[i]);
            if (player != null) {
                // A player that exists must also be playing; the failure message names its field.
                assertTrue(PLAYERS[i], player.isPlaying());
                urls[i] = player.getMedia().getUri().toString();
            }
        }
        return urls;
    }

    private static ActivityController<MultiStreamer> update(MultiStreamer streams, int third, int fourth) {
        // Opening the drawer first makes its spinners and update button reachable.
        streams.findViewById(R.id.drawer_button).performClick();
        ((MaterialSpinner) streams.findViewById(R.id.spinner2)).setSelectedIndex(third);
        ((MaterialSpinner) streams.findViewById(R.id.spinner3)).setSelectedIndex(fourth);
        streams.findViewById(R.id.updateButton).performClick();
        // The new activity is built from the started intent while the old one stays as it was, so
        // update can be called twice on the same four-camera screen.
        return Robolectric.buildActivity(MultiStreamer.class, App.started(streams, "the new streams")).setup();
    }

    @Test
    public void hiddenForASingleCamera() {
        // nw1 has a single camera, so the menu item stays hidden.
        landingActivity dashboard = App.login("nw1", "watch-one");
        assertFalse(dashboard.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.bottom_navigation)
                .getMenu().findItem(R.id.multiCameraByVLC).isVisible());
    }

    @Test
    public void wowzaCamerasPlayAtOnceAndTheDrawerChangesThem() {
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        Intent opened = openMultipleStreams(dashboard);
        // NoOfCameras is passed as the string "4".
        assertEquals("4", opened.getStringExtra("NoOfCameras"));
        MultiStreamer four = Robolectric.buildActivity(MultiStreamer.class, opened).setup().get();
        String front = "rtsp://wowza.nwatch.example/live/front-door", garage = "rtsp://wowza.nwatch.example/live/garage";
        String garden = "rtsp://wowza.nwatch.example/live/garden", hall = "rtsp://wowza.nwatch.example/live/hall";
        // The wowza cameras play in the order the account lists them.
        assertArrayEquals(new String[]{front, garage, garden, hall}, playing(four));

        // closing the drawer puts back the cameras on screen
        four.findViewById(R.id.drawer_button).performClick();
        // The drawer opens visible; changing spinner2 and then closing must undo the change.
        View drawer = four.findViewById(R.id.drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        ((MaterialSpinner) four.findViewById(R.id.spinner2)).setSelectedIndex(0);
        four.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        // Index 3 is restored, the choice matching garden, the camera playing in the third place.
        assertEquals(3, ((MaterialSpinner) four.findViewById(R.id.spinner2)).getSelectedIndex());

        // Index 0 on both spinners leaves two streams, and that layout holds the swap container.
        MultiStreamer two = update(four, 0, 0).get();
        assertNotNull(two.findViewById(R.id.swap));
        assertArrayEquals(new String[]{front, garage, null, null}, playing(two));

        // With the third place at 0 and the fourth at 2, the fourth choice fills the third player,
        // here garage, and no fourth view exists.
        MultiStreamer three = update(four, 0, 2).get();
        assertNull(three.findViewById(R.id.vlcPlayer3));
        assertArrayEquals(new String[]{front, garage, garage, null}, playing(three));

        // back: the dashboard again, its Smart Nwatch cameras listed once
        three.onBackPressed();
        App.next(three, landingActivity.class);
        // At least 1.5 s of looper time must pass before a count of 3 is accepted, so answers
        // arriving late and listing cameras twice would still fail the wait.
        long settled = System.currentTimeMillis() + 1500;
        App.waitFor("the cameras listed once", () -> System.currentTimeMillis() > settled && landingActivity.smartNwatchModels.size() == 3);
    }

    @Test
    public void rotatingTwoCamerasKeepsThemPlayingSideBySide() {
        Intent opened = openMultipleStreams(App.login("nw4wowza", "watch-wowza"));
        ActivityController<MultiStreamer> two = update(Robolectric.buildActivity(MultiStreamer.class, opened).setup().get(), 0, 0);
        MultiStreamer shown = two.get();
        String[] before = playing(shown);
        // Two cameras are stacked vertically in portrait.
        assertEquals(LinearLayout.VERTICAL, shown.<LinearLayout>findViewById(R.id.swap).getOrientation());

        // Switching to landscape through configurationChange must keep the same instance, so the
        // activity handles the change without being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        two.configurationChange();
        assertSame(shown, two.get());
        assertArrayEquals(before, playing(shown));
        // The same addresses keep playing, now side by side.
        assertEquals(LinearLayout.HORIZONTAL, shown.<LinearLayout>findViewById(R.id.swap).getOrientation());
    }

    @Test
    public void leavingReleasesEveryStreamAndComingBackPlaysThemAgain() {
        Intent opened = openMultipleStreams(App.login("nw4wowza", "watch-wowza"));
        ActivityController<MultiStreamer> four = Robolectric.buildActivity(MultiStreamer.class, opened).setup();
        String[] before = playing(four.get());
        // Pausing must release all four LibVLC engines, not only the players.
        four.pause();
        for (String engine : new String[]{"mLibVLC", "mLibVLC1", "mLibVLC2", "mLibVLC3"}) {
            assertTrue(engine, ReflectionHelpers.<LibVLC>getField(four.get(), engine).isReleased());
        }
        four.resume();
        // playing reads the fields again, so new players built on resume pass if they play the
        // same addresses.
        assertArrayEquals(before, playing(four.get()));
    }

    @Test
    public void otherServersPlayTheLinksTheApiGives() {
        landingActivity dashboard = App.login("nw4huawei", "watch-huawei");
        Intent opened = openMultipleStreams(dashboard);
        // The fourth camera has no live link, so its place in URLs holds the literal "no stream
        // found".
        assertArrayEquals(new String[]{"https://media.nwatch.example/live/HW-SHOP-01/playlist.m3u8",
                "https://media.nwatch.example/live/HW-SHOP-02/playlist.m3u8",
                "https://media.nwatch.example/live/HW-SHOP-03/playlist.m3u8", "no stream found"}, opened.getStringArrayExtra("URLs"));
        MultiStreamer four = Robolectric.buildActivity(MultiStreamer.class, opened).setup().get();
        assertEquals("https://media.nwatch.example/live/HW-SHOP-03/playlist.m3u8", playing(four)[2]);
    }
}
