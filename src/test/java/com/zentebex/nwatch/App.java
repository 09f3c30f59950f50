package com.zentebex.nwatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.landingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.NWatchApi;

/** Starts the app the way the launcher does, and runs its main looper while requests are answered. */
public final class App {
    private App() {
    }

    public static Intent launcherIntent() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue("the manifest names a launcher activity", launch != null);
        return launch;
    }

    /** A fresh start of the app's process, with the NWatch API stand-in up. */
    public static LoginActivity launch() {
        return launch(launcherIntent());
    }

    public static LoginActivity launch(Intent intent) {
        try {
            // This runs on every launch. A test that stops the API relies on the next launch to
            // start it again.
            NWatchApi.start();
        } catch (Exception e) {
            throw new AssertionError("NWatch API stand-in did not start", e);
        }
        // These lists and the session are statics that outlive one activity and can survive from
        // one test to the next. Clearing them keeps an earlier login's cameras out of this one.
        LoginActivity.models.clear();
        LoginActivity.modelsRecordings.clear();
        landingActivity.smartNwatchModels.clear();
        landingActivity.session = null;
        // setup() runs create, start and resume, so the views are laid out and can be clicked.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the user id and password into a freshly launched login screen and taps Get Started. */
    public static LoginActivity submit(String userId, String password) {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.userId)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnGetStarted).performClick();
        return login;
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    public static landingActivity login(String userId, String password) {
        return next(submit(userId, password), landingActivity.class);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time because Volley answers on its own threads in real time.
        // Each pass moves the paused main looper on 20 ms and sleeps 20 ms, so the looper's clock
        // keeps pace with them.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so a pass that finishes late still
            // counts when the condition holds.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the latest toast says the text. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Volley's network threads alive in this sandbox: one queue's four while every request shares it. */
    public static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The app's stored login ("Reg" preferences). */
    public static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Reg", Context.MODE_PRIVATE);
    }

    /** Waits until the given activity starts another, and returns that intent. */
    public static Intent started(Activity from, String what) {
        // Peeking waits without taking the intent. Taking it afterwards lets the next call see the
        // following start.
        waitFor(what, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The activity the given one starts next, created as Android would create it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = started(from, type.getSimpleName());
        // started() returns whatever activity came next, so its class is checked before it is
        // built.
        assertTrue("started " + started.getComponent(), started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
