/*
 * Checks the main dashboard and the screens it leads to. The first test needs a registered,
 * logged-in user from TestSupport.loggedInMain, so it talks to the backend and waits on the main
 * looper until the user's details arrive. The other two tests build a bare MainActivity and reach
 * the SMS and phone-link screens through Utils navigation alone.
 */
package com.lorbenia.Fragment;

import static com.lorbenia.Fragment.TestSupport.shown;
import static com.lorbenia.Fragment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.MainActivity;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a dashboard link and checks that the container now holds the expected fragment class.
     * It then pops the back stack immediately so the dashboard is showing again for the next link.
     */
    private static void openAndGoBack(MainActivity main, int link, Class<?> screen) {
        main.findViewById(link).performClick();
        assertTrue(screen.isInstance(shown(main, R.id.MainFrameContainer)));
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances. Each started request queue
     * runs its own dispatchers, so this number grows whenever another queue is started.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(NetworkDispatcher.class::isInstance).count();
    }

    @Test
    public void dashboardShowsTheUserAndOpensItsScreens() {
        MainActivity main = TestSupport.loggedInMain().get();
        // The user name arrives from the server after setup, so the test waits until the field is
        // filled before reading it.
        waitFor(() -> !text(main, R.id.username).isEmpty());
        assertEquals("Asha Patil", text(main, R.id.username));
        // The mobile number is random on each run, so only its ten-digit form is checked.
        assertTrue(text(main, R.id.mobile).matches("\\d{10}"));

        openAndGoBack(main, R.id.addsms_layout, Addsms.class);
        openAndGoBack(main, R.id.block_layout, blocknumberlist.class);
        openAndGoBack(main, R.id.setting_layout, settingfragment.class);

        // Opening the dashboard again starts no more request threads.
        long dispatchers = requestThreads();
        Utils.gotodashboard(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        assertEquals(dispatchers, requestThreads());

        // Clicking the user name opens the profile, which also loads its fields from the server;
        // that is why a second wait follows.
        main.findViewById(R.id.username).performClick();
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof profile);
        waitFor(() -> !text(main, R.id.tvName).isEmpty());
        assertEquals("Asha Patil", text(main, R.id.tvName));
        assertEquals("user", text(main, R.id.tvRole));
        assertEquals("Maharashtra", text(main, R.id.tvState));
        assertEquals("Pune", text(main, R.id.tvDistrict));
        assertEquals("Haveli", text(main, R.id.tvTaluka));
        // The default passed is also 0, so this passes whether the preference is unset or stored
        // as 0.
        assertEquals("0", Session.GetPreference(main, "remainingdays", "0"));
    }

    @Test
    public void addSmsSavesTheReplyTextAndRefusesAnEmptyOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Utils.gotoaddsms(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        // An empty message is refused with a toast before anything is stored.
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("Please Enter a Message", ShadowToast.getTextOfLatestToast());

        TestSupport.type(main, R.id.messageInput, "Thanks for calling Patil Traders");
        main.findViewById(R.id.btn_send).performClick();
        // The reply text is saved under id 1, and the screen then returns to the dashboard.
        assertEquals("Thanks for calling Patil Traders", new DataBaseHelper(main).getSmsDataById("1"));
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof dashboard);

        Utils.gotoaddsms(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        // Reopening the screen fills the input with the stored text.
        assertEquals("Thanks for calling Patil Traders", text(main, R.id.messageInput));
    }

    @Test
    public void phoneNumberLinkScreenOpensAndGoesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Utils.gotophonenumberlink(main.getSupportFragmentManager());
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof phonenumber_link);
        // The back control on the phone-link screen leads to the dashboard.
        main.findViewById(R.id.back).performClick();
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof dashboard);
    }
}
