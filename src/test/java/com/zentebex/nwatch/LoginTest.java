package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.landingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.NWatchApi;

/** Log in, log in again without typing, help links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherOpensLoginAndAsksForBothFields() {
        LoginActivity login = App.launch();
        EditText userId = login.findViewById(R.id.userId);
        assertTrue(userId.isShown());
        assertTrue(login.findViewById(R.id.password).isShown());
        View getStarted = login.findViewById(R.id.btnGetStarted);
        assertTrue(getStarted.isShown());

        // Only the user id is filled. The check happens before any request, so the toast can be
        // read at once.
        userId.setText("someone");
        getStarted.performClick();
        assertEquals("Please provide username and password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodLoginStoresTheAccountAndOpensDashboardWithTheUsersCameras() {
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        RecyclerView cameras = dashboard.findViewById(R.id.recycleView);
        assertEquals(4, cameras.getAdapter().getItemCount());
        assertEquals("Front Door", LoginActivity.models.get(0).getCameraTitle());
        assertEquals(4, LoginActivity.modelsRecordings.size());

        SharedPreferences stored = App.stored();
        assertTrue(stored.getBoolean("IsUserLoggedIn", false));
        assertEquals("nw4wowza", stored.getString("Name", null));
        // The token and session id come from the server, so only their presence is checked.
        assertTrue(stored.getString("TOKEN", "").length() > 0);
        assertTrue(stored.getString("SESSION_ID", "").length() > 0);
        // The plan flags are stored as the strings "true"/"false", not as booleans.
        assertEquals("true", stored.getString("NWATCH_PLAN", null));
        assertEquals("true", stored.getString("SNWATCH_PLAN", null));
        assertEquals("7", stored.getString("StorageDays", null));
        assertEquals("wowza.nwatch.example", stored.getString("storageServer", null));
    }

    @Test
    public void refusedLoginsStayOnLoginWithTheirMessage() {
        LoginActivity login = App.submit("nw4wowza", "not-the-password");
        App.waitForToast("Invalid Credentials");
        assertNull(shadowOf(login).getNextStartedActivity());

        // An e-mail address is refused even with the right password.
        login = App.submit("nw4wowza@mail.example", "watch-wowza");
        App.waitForToast("Please login with your User ID");
        assertNull(shadowOf(login).getNextStartedActivity());

        login = App.submit("noplan", "watch-noplan");
        App.waitForToast("You have not subscribed this service..");
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refusal the button is enabled again, so the user can retry.
        assertTrue(login.findViewById(R.id.btnGetStarted).isEnabled());
    }

    @Test
    public void userWithoutCamerasIsToldSoAndStays() {
        LoginActivity login = App.submit("nw0", "watch-none");
        App.waitFor("the no-camera dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Only the opening words are matched, since the message goes on.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("It seems you don't have subscribed NWatch"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A user without cameras is not remembered, so the next launch does not log in by itself.
        assertTrue(!App.stored().getBoolean("IsUserLoggedIn", false));
    }

    @Test
    public void withoutNetworkTheUserIsAskedToConnect() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. This is checked before any request, so the
        // toast is already there.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = App.submit("nw4wowza", "watch-wowza");
        assertEquals("Please connect Internet and Restart Application", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedLoginLogsInAgainWithoutTyping() {
        App.login("nw4wowza", "watch-wowza");
        LoginActivity again = App.launch();
        // A stored login logs in by itself, and Get Started stays disabled while it does.
        assertEquals("Auto Login, Please wait!", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.findViewById(R.id.btnGetStarted).isEnabled());
        landingActivity dashboard = App.next(again, landingActivity.class);
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void storedLoginThatCannotReachTheServerLetsTheUserTypeAgain() {
        App.login("nw4wowza", "watch-wowza");
        // Stopping the API makes the automatic login fail.
        NWatchApi.stop(); // App.launch starts it again for the next test
        // The activity is built directly because App.launch would start the API again.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, App.launcherIntent()).setup().get();
        App.waitForToast("Login failed");
        assertTrue(again.findViewById(R.id.userId).isEnabled());
        assertTrue(again.findViewById(R.id.btnGetStarted).isEnabled());
        // After the failure the loader is hidden and the fields are usable again.
        assertFalse(again.findViewById(R.id.material_design_ball_scale_ripple_loader).isShown());
    }

    @Test
    public void handedOverUserContinuesWithItsToken() {
        App.login("nw4huawei", "watch-huawei");
        String token = App.stored().getString("TOKEN", null);
        // Clearing the stored login leaves only the intent's user id and token to log in with.
        // commit() writes it before the launch.
        App.stored().edit().clear().commit();

        LoginActivity login = App.launch(App.launcherIntent().putExtra("userId", "nw4huawei").putExtra("token", token));
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue as nw4huawei", offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        App.next(login, landingActivity.class);
        // The storage server is the handed-over user's own, not the one from a previous login.
        assertEquals("storage.nwatch.example", App.stored().getString("storageServer", null));
    }

    @Test
    public void helpLinksOpenTheBrowser() {
        LoginActivity login = App.launch();
        login.findViewById(R.id.moreAboutNwatch).performClick();
        Intent more = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://acme.example/smart-nwatch/", more.getDataString());

        login.findViewById(R.id.forgetPassword).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertTrue(forgot.getDataString().endsWith("/forgotPassword"));
    }
}
