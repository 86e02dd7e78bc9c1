/*
 * Shared helpers that drive the app's screens for the tests. waitFor is the core: it idles the
 * main looper and sleeps repeatedly until a condition holds or twenty seconds pass, and settle,
 * awaitBackend, pickFirst and the flow helpers all build on it. The flows nest: requestOtp fills
 * the sign-up form and waits for the OTP, and register adds OTP entry and submission. loggedInMain
 * then registers, logs in and builds MainActivity from the intent the login activity started.
 */
package com.lorbenia.Fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbenia.MainActivity;
import com.lorbenia.R;
import com.lorbenia.login;

import java.net.Socket;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app's own screens for the tests. The backend stand-in runs in its own process, so a
 * request's answer comes on the main looper some time later.
 */
public final class TestSupport {

    /** A 1x1 PNG, Base64-encoded. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because answers come over the network, which does not
        // follow the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails the test with this
            // message once the deadline passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives network threads time to deliver before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the stand-in, started by the build, accepts connections. */
    public static void awaitBackend() {
        waitFor(() -> {
            // Opening and immediately closing a socket is enough to show the backend is listening.
            // Any failed attempt counts as not ready yet.
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    public static Fragment shown(FragmentActivity activity, int container) {
        // Runs pending transactions first, so a fragment that a click has just committed is
        // returned, not the one it replaces.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    public static String newMobile() {
        // Adds a random value from 0 to 999999998 to 7000000000, giving a ten-digit number between
        // 7000000000 and 7999999998. Two calls can repeat a value, but rarely.
        return String.valueOf(7000000000L + new Random().nextInt(999999999));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper for the given time, so that answers still on their way arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Picks the first real entry of a spinner once its list has come from the server. A
     * selection may ask for the next list more than once, so the answers are let in first.
     */
    static void pickFirst(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        // Waits for more than one entry, because position 0 is never the one picked and the first
        // real entry is at 1.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        settle(1000);
        // The idle delivers the selection callback at once, which may start the request for the
        // next spinner's list.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the registration form on the login activity's Registration screen, asks for the OTP
     * and returns the screen once the OTP has come.
     */
    public static Registration requestOtp(login activity, String mobile, String password) {
        // The login screen must be showing so that the sign-up link is present.
        activity.findViewById(R.id.signup).performClick();
        Registration registration = (Registration) shown(activity, R.id.LoginFrameContainer);
        type(activity, R.id.etName, "Asha Patil");
        type(activity, R.id.etmobile, mobile);
        type(activity, R.id.etPassword, password);
        type(activity, R.id.etConfirmPassword, password);
        // Picks state, district and taluka in that order, because each later list is requested by
        // the selection before it.
        pickFirst(activity, R.id.spinnerState);
        pickFirst(activity, R.id.spinnerDistrict);
        pickFirst(activity, R.id.spinnerTaluka);
        activity.findViewById(R.id.getOtp).performClick();
        // Returns only once the screen's otp field is no longer empty.
        waitFor(() -> !registration.otp.isEmpty());
        return registration;
    }

    /** Registers a new user through the app's screens and returns its mobile number. */
    public static String register(String password) {
        awaitBackend();
        // Uses a separate login activity, so the caller's activities are not touched.
        login activity = Robolectric.buildActivity(login.class).setup().get();
        String mobile = newMobile();
        Registration registration = requestOtp(activity, mobile, password);
        type(activity, R.id.tvotp, registration.otp);
        activity.findViewById(R.id.Register).performClick();
        // A successful register swaps the container back to the login fragment, which ends the
        // wait.
        waitFor(() -> shown(activity, R.id.LoginFrameContainer) instanceof login_frg);
        return mobile;
    }

    /** Logs in on the login screen and waits for the answer. */
    public static void logIn(login activity, String mobile, String password) {
        // Returns right after the click without waiting. Callers wait for the result themselves,
        // for example for the activity to finish.
        type(activity, R.id.etUsername, mobile);
        type(activity, R.id.etPassword, password);
        activity.findViewById(R.id.login).performClick();
    }

    /** A registered, logged-in user: MainActivity as the app opens it after login. */
    public static ActivityController<MainActivity> loggedInMain() {
        String mobile = register("secret1");
        login activity = Robolectric.buildActivity(login.class).setup().get();
        logIn(activity, mobile, "secret1");
        // A successful login starts the next activity and then finishes the login activity.
        waitFor(activity::isFinishing);
        // Reuses the started intent so MainActivity opens with the intent exactly as the login
        // activity built it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
