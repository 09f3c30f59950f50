/*
 * Logs in through App and checks what ends a session: logout removes the push id the dashboard
 * registered with NWatchApi and clears the "Reg" preferences and the static camera lists. A token
 * the API rejects, whether passed at launch, stored while on the dashboard or left from an old
 * login, leads to the "Session Expired" toast and a new login screen. The push id compared is the
 * one OneSignal reports for this install.
 */
package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;
import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.landingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.NWatchApi;

/** Log out, session expiry, push registration. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static void waitForLoginScreen(Activity from) {
        // App.started pops the next started intent, failing the test if none appears within its
        // wait.
        assertEquals(LoginActivity.class.getName(), App.started(from, "the login screen").getComponent().getClassName());
    }

    @Test
    public void dashboardRegistersThePushIdAndLogoutEndsTheSession() {
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        String pushId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        // Registration happens through a request, so the test waits until the API holds this id
        // for the account.
        App.waitFor("the push id at the API", () -> NWatchApi.pushIds("nw4wowza").contains(pushId));
        // The token is saved before logout so it can be tried again afterwards.
        String token = App.stored().getString("TOKEN", null);
        // Waiting for these cameras lets their loading finish, so the logout check that the list
        // is empty is not undone by a late answer.
        App.waitFor("the Smart Nwatch cameras", () -> !landingActivity.smartNwatchModels.isEmpty());

        dashboard.findViewById(R.id.imageViewLogout).performClick();
        waitForLoginScreen(dashboard);
        assertTrue(NWatchApi.pushIds("nw4wowza").isEmpty());
        assertFalse(App.stored().getBoolean("IsUserLoggedIn", false));
        assertFalse(App.stored().contains("TOKEN"));
        assertTrue(LoginActivity.models.isEmpty());
        assertTrue(LoginActivity.modelsRecordings.isEmpty());
        assertTrue(landingActivity.smartNwatchModels.isEmpty());

        // the old token no longer works at the API
        LoginActivity login = App.launch(App.launcherIntent().putExtra("userId", "nw4wowza").putExtra("token", token));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitForToast("Session Expired. Please login again");
    }

    @Test
    public void expiredTokenOnTheDashboardLogsOut() {
        landingActivity dashboard = App.login("nw4huawei", "watch-huawei");
        // The stored token is replaced, so the next request, sent by tapping camera 0, is refused.
        App.stored().edit().putString("TOKEN", "expired").commit();
        RecyclerView cameras = dashboard.findViewById(R.id.recycleView);
        cameras.findViewHolderForAdapterPosition(0).itemView.performClick();
        App.waitForToast("Session Expired. Please login again");
        waitForLoginScreen(dashboard);
        assertFalse(App.stored().getBoolean("IsUserLoggedIn", false));
    }

    @Test
    public void expiredStoredLoginIsWipedAtLaunch() {
        // A stored login whose token is refused must be wiped by launch alone, which then starts a
        // new login screen.
        App.stored().edit().putBoolean("IsUserLoggedIn", true).putString("Name", "nw4wowza")
                .putString("TOKEN", "expired").putString("SESSION_ID", "old").commit();
        LoginActivity login = App.launch();
        App.waitForToast("Session Expired. Please login again");
        waitForLoginScreen(login);
        assertFalse(App.stored().getBoolean("IsUserLoggedIn", false));
    }
}
