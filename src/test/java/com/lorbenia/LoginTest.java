package com.lorbenia;

import static com.lorbenia.Fragment.TestSupport.logIn;
import static com.lorbenia.Fragment.TestSupport.register;
import static com.lorbenia.Fragment.TestSupport.shown;
import static com.lorbenia.Fragment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lorbenia.Fragment.TestSupport;
import com.lorbenia.Fragment.dashboard;
import com.lorbenia.Fragment.login_frg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void startLogInAndRestartWithSession() {
        login first = Robolectric.buildActivity(login.class).setup().get();
        assertTrue(shown(first, R.id.LoginFrameContainer) instanceof login_frg);

        String mobile = register("secret1");
        login activity = Robolectric.buildActivity(login.class).setup().get();
        logIn(activity, mobile, "secret1");
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Session.GetPreference(activity, "accessToken", "").isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof dashboard);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(CallDetectionService.class.getName(), service.getComponent().getClassName());

        login again = Robolectric.buildActivity(login.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutReturnsToLogin() {
        MainActivity main = TestSupport.loggedInMain().get();
        main.findViewById(R.id.logout_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Session.GetPreference(main, "accessToken", ""));

        login next = Robolectric.buildActivity(login.class).setup().get();
        assertFalse(next.isFinishing());
        assertTrue(shown(next, R.id.LoginFrameContainer) instanceof login_frg);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        String mobile = register("secret1");
        login activity = Robolectric.buildActivity(login.class).setup().get();
        activity.findViewById(R.id.login).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.etUsername)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.etPassword)).getError());

        logIn(activity, mobile, "wrong");
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", Session.GetPreference(RuntimeEnvironment.getApplication(), "accessToken", ""));
    }
}
