/*
 * Drives sign-up and login on the login activity against a running backend. Before each test,
 * openLogin waits until the backend accepts connections. TestSupport.requestOtp fills the
 * Registration form, picks location entries loaded from the server, and waits for the OTP, which
 * the screen keeps in its otp field. Answers arrive later on the main looper, so each check after
 * a network call waits for a toast, a visibility change or a fragment swap instead of reading at
 * once.
 */
package com.lorbenia.Fragment;

import static com.lorbenia.Fragment.TestSupport.awaitBackend;
import static com.lorbenia.Fragment.TestSupport.logIn;
import static com.lorbenia.Fragment.TestSupport.requestOtp;
import static com.lorbenia.Fragment.TestSupport.shown;
import static com.lorbenia.Fragment.TestSupport.type;
import static com.lorbenia.Fragment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorbenia.R;
import com.lorbenia.login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private login activity;

    @Before
    public void openLogin() {
        awaitBackend();
        activity = Robolectric.buildActivity(login.class).setup().get();
    }

    /**
     * Polls until the most recent toast has exactly this text; an earlier toast with different
     * text does not end the wait.
     */
    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithTheIssuedOtpThenLogIn() {
        String mobile = TestSupport.newMobile();
        // After requestOtp, the spinners hold the first real state, district and taluka from the
        // server. The form has also switched from the first layout to the OTP layout with its
        // timer.
        Registration registration = requestOtp(activity, mobile, "pass123");
        assertEquals("Maharashtra", ((Spinner) activity.findViewById(R.id.spinnerState)).getSelectedItem());
        assertEquals("Pune", ((Spinner) activity.findViewById(R.id.spinnerDistrict)).getSelectedItem());
        assertEquals("Haveli", ((Spinner) activity.findViewById(R.id.spinnerTaluka)).getSelectedItem());
        assertEquals(View.GONE, activity.findViewById(R.id.first_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Second_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerlayout).getVisibility());

        // Keeps the first OTP and empties the field, so the wait below ends only when the resend
        // request stores a new one. The resend link must be hidden once it has been used.
        String first = registration.otp;
        registration.otp = "";
        activity.findViewById(R.id.txt_resend_otp).performClick();
        waitFor(() -> !registration.otp.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_resend_otp).getVisibility());

        // Types the OTP from the resend. A successful register swaps the container back to the
        // login fragment.
        type(activity, R.id.tvotp, registration.otp);
        activity.findViewById(R.id.Register).performClick();
        waitFor(() -> shown(activity, R.id.LoginFrameContainer) instanceof login_frg);
        // Checks that the OTP issued first was six digits.
        assertTrue(first.matches("\\d{6}"));

        logIn(activity, mobile, "pass123");
        // Logging in with the new mobile and password must end with the login activity finishing.
        waitFor(activity::isFinishing);
    }

    @Test
    public void getOtpRefusesIncompleteForms() {
        // Opening sign-up loads the states from the server. The wait makes sure the spinner
        // adapter exists before the first click.
        activity.findViewById(R.id.signup).performClick();
        shown(activity, R.id.LoginFrameContainer);
        Spinner state = activity.findViewById(R.id.spinnerState);
        waitFor(() -> state.getAdapter() != null);
        View getOtp = activity.findViewById(R.id.getOtp);

        // An empty form reports each required field as an EditText error and the missing taluka as
        // a toast.
        getOtp.performClick();
        assertEquals("Name is required", error(R.id.etName));
        assertEquals("Mobile number is required", error(R.id.etmobile));
        assertEquals("Password is required", error(R.id.etPassword));
        assertEquals("Please select a taluka", ShadowToast.getTextOfLatestToast());

        // Five digits are not a valid mobile number, and unequal passwords mark the confirm field.
        type(activity, R.id.etName, "Ravi");
        type(activity, R.id.etmobile, "98765");
        type(activity, R.id.etPassword, "one");
        type(activity, R.id.etConfirmPassword, "two");
        getOtp.performClick();
        assertEquals("Enter a valid mobile number", error(R.id.etmobile));
        assertEquals("Passwords do not match", error(R.id.etConfirmPassword));

        type(activity, R.id.etmobile, "9876543210");
        type(activity, R.id.etConfirmPassword, "one");
        ((EditText) activity.findViewById(R.id.etName)).setError(null);
        getOtp.performClick();
        assertNull(error(R.id.etName));
        // No taluka has been picked, so the OTP layout must stay hidden. Settling for half a
        // second lets any late answer arrive before the visibility is checked.
        TestSupport.settle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.Second_layout).getVisibility());
    }

    @Test
    public void leavingBeforeTheStatesComeLeavesLoginShown() {
        activity.findViewById(R.id.signup).performClick();
        shown(activity, R.id.LoginFrameContainer);
        // Popping the back stack right after sign-up opens leaves the state request in flight.
        // Once its answer has had time to arrive, the container must still hold the login
        // fragment.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.settle(1000);
        assertTrue(shown(activity, R.id.LoginFrameContainer) instanceof login_frg);
    }

    private CharSequence error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void wrongOtpAndRepeatedMobileAreRefused() {
        // register has already completed sign-up with this mobile, so registering it again must be
        // refused with a toast.
        String mobile = TestSupport.register("pass123");
        Registration registration = requestOtp(activity, mobile, "pass123");
        type(activity, R.id.tvotp, registration.otp);
        activity.findViewById(R.id.Register).performClick();
        waitForToast("Mobile number already registered");

        // A second login activity provides a clean form for a fresh mobile number.
        login other = Robolectric.buildActivity(login.class).setup().get();
        Registration fresh = requestOtp(other, TestSupport.newMobile(), "pass123");
        // Types an OTP that is certain to differ from the issued one: 111111 if the issued OTP is
        // 000000, and 000000 otherwise.
        type(other, R.id.tvotp, fresh.otp.equals("000000") ? "111111" : "000000");
        other.findViewById(R.id.Register).performClick();
        waitForToast("OTP not found. Please request a new one.");
        // A wrong OTP must keep the Registration screen in the container.
        assertTrue(shown(other, R.id.LoginFrameContainer) instanceof Registration);
    }
}
