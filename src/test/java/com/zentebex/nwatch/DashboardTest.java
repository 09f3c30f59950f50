/*
 * Logs in through App against the NWatchApi server, opens the Dashboard tab, then taps camera rows
 * and recording time slots and checks the intent the dashboard starts for LiveStreamerActivity, or
 * the toast it shows instead. Each helper scrolls a RecyclerView and runs the main looper until
 * the wanted holder is bound, because rows bind only after a layout pass and recordings arrive
 * asynchronously. The expected URLs depend on the camera order the API gives each account: for
 * nw4wowza, row 1 is the garage camera. The slot counts also depend on the clock, since the first
 * recordings row covers the hours of today up to now.
 */
package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Landing.landingActivity;
import com.zentebex.nwatch.Live.LiveStreamerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Watch a live camera, browse recordings. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Logs in and shows the Dashboard tab (Smart Nwatch users start on their own tab). */
    private static landingActivity dashboard(String userId, String password) {
        landingActivity dashboard = App.login(userId, password);
        dashboard.findViewById(R.id.dashboard).performClick();
        return dashboard;
    }

    private static void tapCamera(landingActivity dashboard, int position) {
        RecyclerView cameras = dashboard.findViewById(R.id.recycleView);
        // scrollToPosition only asks for a layout, so the holder stays null until the looper runs
        // it; clicking before the wait would dereference null.
        cameras.scrollToPosition(position);
        App.waitFor("camera row " + position, () -> cameras.findViewHolderForAdapterPosition(position) != null);
        cameras.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent waitForPlayer(landingActivity dashboard) {
        // App.started pops the intent it returns, so a later call in the same test only sees an
        // activity started after this one.
        Intent player = App.started(dashboard, "the player");
        assertEquals(LiveStreamerActivity.class.getName(), player.getComponent().getClassName());
        return player;
    }

    /** The time slots of one camera row, once its recordings came back (null adapter: none). */
    private static RecyclerView slots(landingActivity dashboard, int row) {
        RecyclerView rows = dashboard.findViewById(R.id.latestRecordingRecyclerView);
        rows.scrollToPosition(row);
        App.waitFor("recordings row " + row, () -> rows.findViewHolderForAdapterPosition(row) != null);
        // The inner list may still lack an adapter here, so each caller waits for getAdapter() to
        // become non-null before reading slots.
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.timeSlotsRecordings);
    }

    private static TextView slot(RecyclerView slots, int position) {
        slots.scrollToPosition(position);
        App.waitFor("slot " + position, () -> slots.findViewHolderForAdapterPosition(position) != null);
        return slots.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.timeSlots);
    }

    /** Picks the day that many days back in the Nwatch tab's calendar. */
    private static Calendar pickDay(landingActivity dashboard, int daysBack, int storageDays) {
        // The picker's minimum date must lie storageDays days back: 7 days is now minus
        // 604,800,000 ms. The 60 s tolerance covers the time between the app setting it and this
        // check.
        dashboard.findViewById(R.id.recDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        long earliest = System.currentTimeMillis() - storageDays * 86400000L;
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - earliest) < 60_000);
        Calendar day = Calendar.getInstance();
        // Calendar.add carries into the month and year, so going 20 days back from early in a
        // month lands in the previous one.
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the date callback set the duration label before it is compared
        // in dd/MM/yyyy form in the default locale.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(day.getTime()),
                ((TextView) dashboard.findViewById(R.id.duration)).getText().toString());
        return day;
    }

    @Test
    public void wowzaCameraPlaysItsStoredUrl() {
        landingActivity dashboard = dashboard("nw4wowza", "watch-wowza");
        // The wowza account's row 1 plays its stored rtsp address directly; IsLive is the string
        // "true", not a boolean extra.
        tapCamera(dashboard, 1);
        Intent player = waitForPlayer(dashboard);
        assertEquals("rtsp://wowza.nwatch.example/live/garage", player.getStringExtra("URL"));
        assertEquals("true", player.getStringExtra("IsLive"));
    }

    @Test
    public void otherCamerasPlayTheLinkTheApiGivesOrSayThereIsNone() {
        landingActivity dashboard = dashboard("nw4huawei", "watch-huawei");
        tapCamera(dashboard, 0);
        Intent player = waitForPlayer(dashboard);
        assertEquals("https://media.nwatch.example/live/HW-SHOP-01/playlist.m3u8", player.getStringExtra("URL"));
        assertEquals("true", player.getStringExtra("IsLive"));

        // Row 3 of this account has no stream, so only a toast appears, after the API answers, and
        // no activity is started.
        tapCamera(dashboard, 3);
        App.waitForToast("No stream found against this camera");
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void cameraWithoutAddressSaysSo() {
        landingActivity dashboard = dashboard("nw1", "watch-one");
        tapCamera(dashboard, 0);
        // The toast is read without running the looper, so the app must show it during the click
        // itself, with no request.
        assertEquals("No stream exist against this camera", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void recordingsOfTheLast24HoursThenOfAPickedDayPlayTheirFile() {
        landingActivity dashboard = dashboard("nw4wowza", "watch-wowza");
        RecyclerView rows = dashboard.findViewById(R.id.latestRecordingRecyclerView);
        // One row for each of the account's four cameras.
        assertEquals(4, rows.getAdapter().getItemCount());
        // Today's row holds one slot per hour before the current one: at 09:xx the hour is 9,
        // giving 9 slots from 12AM. At hour 0 the row may be empty, so its checks are skipped.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        RecyclerView today = slots(dashboard, 0);
        if (hour > 0) {
            App.waitFor("today's slots", () -> today.getAdapter() != null);
            assertEquals(hour, today.getAdapter().getItemCount());
            assertEquals("12AM", slot(today, 0).getText().toString());
        }
        // Every request so far went through the one shared queue, so exactly its four
        // NetworkDispatcher threads are alive; a queue per request would add four threads each.
        assertEquals(4, App.networkThreads());

        Calendar yesterday = pickDay(dashboard, 1, 7);
        RecyclerView slots = slots(dashboard, 1);
        App.waitFor("yesterday's slots", () -> slots.getAdapter() != null);
        assertEquals(23, slots.getAdapter().getItemCount());
        // Position 15 is labelled 3PM, the fifteenth hour after 12AM.
        assertEquals("3PM", slot(slots, 15).getText().toString());
        slot(slots, 15).performClick();
        Intent player = waitForPlayer(dashboard);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        // The file path is yesterday's date in yyyy-MM-dd with US digits, then the slot's hour as
        // 1500.
        assertEquals("https://wowza.nwatch.example/vod/garage/" + date + "/1500.mp4", player.getStringExtra("URL"));
        assertEquals("false", player.getStringExtra("IsLive"));
    }

    @Test
    public void recordingSlotsOfOtherServersAreFetchedForTheirHour() {
        landingActivity dashboard = dashboard("nw4huawei", "watch-huawei");
        Calendar day = pickDay(dashboard, 20, 30);
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        RecyclerView slots = slots(dashboard, 1);
        App.waitFor("the slots", () -> slots.getAdapter() != null);
        slot(slots, 0).performClick();
        Intent player = waitForPlayer(dashboard);
        // For this server the link spans the slot's hour: slot 0 runs from the day's 0000 to 0100,
        // in yyyyMMdd plus HHmm form.
        assertEquals("https://media.nwatch.example/download/HW-SHOP-02/" + date + "0000-" + date + "0100.mp4", player.getStringExtra("URL"));
        assertEquals("false", player.getStringExtra("IsLive"));

        slot(slots, 15).performClick();
        // Slot 15 spans 1500 to 1600 of the same day.
        assertTrue(waitForPlayer(dashboard).getStringExtra("URL").endsWith(date + "1500-" + date + "1600.mp4"));

        // Row 3 is the camera that has no stream, so tapping its slot only gives the toast.
        RecyclerView noStreams = slots(dashboard, 3);
        App.waitFor("the slots", () -> noStreams.getAdapter() != null);
        slot(noStreams, 0).performClick();
        App.waitForToast("No recording was found for this camera in that hour");
    }
}
