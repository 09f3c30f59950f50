package com.zentebex.nwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zentebex.nwatch.Landing.LoginActivity;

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
}
