/*
 * Robolectric tests of the Smart Nwatch part of the dashboard. After App.login they wait for the
 * three camera rows in smartNwatchView, tap a camera's single event to check the player intent it
 * starts, step the event date-range pickers through their error toasts, and flip a camera's email
 * and SMS alert boxes. The helpers build on each other: cameraRows waits on the static
 * landingActivity.smartNwatchModels list before returning the RecyclerView, row searches that
 * list's laid-out children by title, and playEvent goes through row to reach the nested event
 * list. pick drives a DatePickerDialog and then the TimePickerDialog that follows it, idling the
 * main looper after each confirm so the next dialog or toast exists before it is read.
 */
package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Landing.landingActivity;
import com.zentebex.nwatch.Live.LiveStreamerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Smart Nwatch events, camera alert settings. */
@RunWith(RobolectricTestRunner.class)
public class SmartTest {
    /**
     * Titles the rows are matched against. Their count is also the number of models cameraRows
     * waits for, and clip derives the expected paths from them.
     */
    private static final String[] CAMERAS = {"Front Door", "Garage", "Garden"};

    /** The Smart Nwatch camera rows, once every box's cameras came back. */
    private static RecyclerView cameraRows(landingActivity dashboard) {
        // smartNwatchModels is read through the class, so it is a static list and not one held by
        // this dashboard instance. The view is looked up only after the count reaches three.
        App.waitFor("the Smart Nwatch cameras", () -> landingActivity.smartNwatchModels.size() == CAMERAS.length);
        return dashboard.findViewById(R.id.smartNwatchView);
    }

    /** The row of the camera, once laid out. */
    private static View row(RecyclerView rows, String camera) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the matching view back out.
        View[] found = new View[1];
        App.waitFor("the row of " + camera, () -> {
            // Only children currently attached to the RecyclerView are scanned, so a row that is
            // not laid out is not found on that check. If two rows carry the same title, the later
            // child wins.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // contentEquals compares against the CharSequence that getText returns, which may
                // be a Spanned rather than a String, where equals would not match.
                if (camera.contentEquals(((TextView) row.findViewById(R.id.smartRecordingTitle)).getText())) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the camera's only event, once its row shows it, and returns the player's address. */
    private static String playEvent(landingActivity dashboard, RecyclerView rows, String camera) {
        RecyclerView[] events = new RecyclerView[1];
        App.waitFor("the event of " + camera, () -> {
            // Calling row inside the condition finds the camera's row again on every check instead
            // of keeping the view found the first time.
            events[0] = row(rows, camera).findViewById(R.id.eventSlotsRecordings);
            // The null check guards getItemCount. The condition needs exactly one event and a
            // bound view holder at position 0, because the click below goes through that holder.
            return events[0].getAdapter() != null && events[0].getAdapter().getItemCount() == 1
                    && events[0].findViewHolderForAdapterPosition(0) != null;
        });
        // The click goes to the eventSlot view inside the holder, not to the holder's itemView.
        events[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventSlot).performClick();
        Intent player = App.started(dashboard, "the player");
        assertEquals(LiveStreamerActivity.class.getName(), player.getComponent().getClassName());
        // IsLive is read with getStringExtra, so a boolean extra would come back null and fail
        // against "false".
        assertEquals("false", player.getStringExtra("IsLive"));
        return player.getStringExtra("URL");
    }

    /**
     * Builds the path suffix of a camera's numbered motion clip. For example, clip("Front Door",
     * 1) gives "/front-door-motion-1/playlist.m3u8". Only spaces are replaced, and toLowerCase
     * uses the default locale.
     */
    private static String clip(String camera, int number) {
        return "/" + camera.toLowerCase().replace(' ', '-') + "-motion-" + number + "/playlist.m3u8";
    }

    /** Picks a day (days from today) and a time in the picker the button opens. */
    private static void pick(landingActivity dashboard, int button, int days, int hour, int minute) {
        // days is an offset from the current date (-1 is yesterday), and hour is on the 24-hour
        // clock, so 0, 0 is midnight.
        dashboard.findViewById(button).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries into month and year, so -3 on the 2nd of a month lands in the
        // previous month.
        day.add(Calendar.DAY_OF_MONTH, days);
        // updateDate takes a zero-based month, which Calendar.MONTH already is.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive click, so the TimePickerDialog that follows
        // the date is shown before getLatestDialog reads it. Without this, the earlier dialog
        // could still be returned.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the range check and its toast run before the caller asserts on the
        // latest toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smartUsersStartOnTheirEventsAndAnEventPlays() {
        // This account has the plan. The title and the smartPlanAssigned panel show that the
        // dashboard opened on the Smart Nwatch section.
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        assertEquals("Smart Nwatch", ((TextView) dashboard.findViewById(R.id.dashbord_title)).getText().toString());
        assertTrue(dashboard.findViewById(R.id.smartPlanAssigned).isShown());
        RecyclerView rows = cameraRows(dashboard);
        ImageView picture = row(rows, "Garage").findViewById(R.id.smartRecordingIcon);
        // PictureDrawable is the type that the SVG transcoder registered by GlideToVectorYou.with
        // produces, so this waits until the SVG itself has loaded into the Garage icon.
        App.waitFor("the camera picture", () -> picture.getDrawable() instanceof PictureDrawable);
        // Each camera must show exactly one event, and each plays clip 1 of its own camera.
        for (String camera : CAMERAS) {
            String played = playEvent(dashboard, rows, camera);
            // The played URL is the assertion message, so a failure prints the full address.
            assertTrue(played, played.endsWith(clip(camera, 1)));
        }
        assertEquals(4, App.networkThreads());
    }

    @Test
    public void usersWithoutThePlanAreOfferedIt() {
        // This account lacks the plan. After tapping action_settings, the not-subscribed panel
        // shows in place of the assigned one.
        landingActivity dashboard = App.login("nw4huawei", "watch-huawei");
        dashboard.findViewById(R.id.action_settings).performClick();
        assertFalse(dashboard.findViewById(R.id.smartPlanAssigned).isShown());
        assertTrue(dashboard.findViewById(R.id.smartPlanAssignedNot).isShown());
        dashboard.findViewById(R.id.btnGetStartedSmart).performClick();
        // Only the action of the next started activity is checked, not the address it opens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());
    }

    @Test
    public void eventRangeIsCheckedThenRefillsTheRows() {
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        RecyclerView rows = cameraRows(dashboard);

        // The end is picked before any start, so only the missing-start check can fire.
        pick(dashboard, R.id.btnEndDate, -1, 9, 0);
        assertEquals("Please select Start Date first!", ShadowToast.getTextOfLatestToast());
        // Start yesterday at 10:00 and end yesterday at 9:00 puts the end one hour before the
        // start.
        pick(dashboard, R.id.btnStartDate, -1, 10, 0);
        pick(dashboard, R.id.btnEndDate, -1, 9, 0);
        assertEquals("Start Date should be less then End Date!", ShadowToast.getTextOfLatestToast());
        // With yesterday's start still set, an end tomorrow passes the ordering check and fails
        // only the check against today.
        pick(dashboard, R.id.btnEndDate, 1, 9, 0);
        assertEquals("End Date should be less then Today!", ShadowToast.getTextOfLatestToast());
        // Start tomorrow at 8:00 and end tomorrow at 9:00 are in order, which leaves the
        // start-in-the-future check to fire.
        pick(dashboard, R.id.btnStartDate, 1, 8, 0);
        pick(dashboard, R.id.btnEndDate, 1, 9, 0);
        assertEquals("Start Date should be less then Today!", ShadowToast.getTextOfLatestToast());

        // three days back up to today's midnight: the events of the days before today
        pick(dashboard, R.id.btnStartDate, -3, 0, 0);
        // This valid range brings the processing toast instead of an error.
        pick(dashboard, R.id.btnEndDate, 0, 0, 0);
        assertEquals("Processing, Please wait....", ShadowToast.getTextOfLatestToast());
        // The end is hour 0, which the duration label shows in 12-hour form as 12:00 AM.
        assertTrue(((TextView) dashboard.findViewById(R.id.durationSmartNWatch)).getText().toString().endsWith(" 12:00 AM"));
        // Within this range Garden has exactly one event, clip 0, unlike the clip 1 the first test
        // plays from the rows shown after login.
        String played = playEvent(dashboard, rows, "Garden");
        assertTrue(played, played.endsWith(clip("Garden", 0)));
    }

    @Test
    public void alertSettingsAreSavedAndShownAgain() {
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        View row = row(cameraRows(dashboard), "Garage");
        row.findViewById(R.id.camSettings).performClick();
        // The settings dialog's custom view is a LinearLayout whose first two children are the
        // email and SMS boxes, in that order.
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera Alert Settings", shadowOf(settings).getTitle().toString());
        LinearLayout boxes = (LinearLayout) shadowOf(settings).getView();
        CheckBox email = (CheckBox) boxes.getChildAt(0), sms = (CheckBox) boxes.getChildAt(1);
        // Flipping both boxes from their current state lets the test pass whatever flags were
        // stored before, and leaves them flipped for the next run.
        boolean newEmail = !email.isChecked(), newSms = !sms.isChecked();
        email.setChecked(newEmail);
        sms.setChecked(newSms);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitForToast("Settings Saved");

        // Reopening builds a fresh dialog, so matching boxes show that the saved flags are loaded
        // again rather than kept in the old dialog.
        row.findViewById(R.id.camSettings).performClick();
        boxes = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(newEmail, ((CheckBox) boxes.getChildAt(0)).isChecked());
        assertEquals(newSms, ((CheckBox) boxes.getChildAt(1)).isChecked());

        // kept by the API: a new login reads them back
        dashboard = App.login("nw4wowza", "watch-wowza");
        // The new login gives a new activity whose rows are fetched again before the dialog is
        // opened.
        row(cameraRows(dashboard), "Garage").findViewById(R.id.camSettings).performClick();
        boxes = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(newEmail, ((CheckBox) boxes.getChildAt(0)).isChecked());
        assertEquals(newSms, ((CheckBox) boxes.getChildAt(1)).isChecked());
    }
}
