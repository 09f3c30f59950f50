package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.landingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

        userId.setText("someone");
        getStarted.performClick();
        assertEquals("Please provide username and password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodLoginOpensDashboardWithTheUsersCameras() {
        landingActivity dashboard = App.login("nw4wowza", "watch-wowza");
        RecyclerView cameras = dashboard.findViewById(R.id.recycleView);
        assertEquals(4, cameras.getAdapter().getItemCount());
        assertEquals("Front Door", LoginActivity.models.get(0).getCameraTitle());
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        LoginActivity login = App.launch();
        ((EditText) login.findViewById(R.id.userId)).setText("nw4wowza");
        ((EditText) login.findViewById(R.id.password)).setText("not-the-password");
        login.findViewById(R.id.btnGetStarted).performClick();
        App.waitFor("the answer", () -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
