/*
 * Checks the settings screen on a bare MainActivity, which openSettings opens before each test.
 * The tests change the screen's spinner and switches, then read back what it stored: the SMS
 * interval through DataBaseHelper and the on/off flags through Session preferences. Reopening the
 * screen after changes shows that its widgets are restored from those stores.
 */
package com.lorbenia.Fragment;

import static com.lorbenia.Fragment.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.Spinner;
import android.widget.Switch;

import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.MainActivity;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Utils.goto_settingfrg(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
    }

    /**
     * Selects a spinner position and submits. It then flushes fragment transactions so any screen
     * change caused by the submit has happened before the caller checks.
     */
    private void saveInterval(int position) {
        ((Spinner) main.findViewById(R.id.setting_days)).setSelection(position);
        main.findViewById(R.id.submit).performClick();
        shown(main, R.id.MainFrameContainer);
    }

    @Test
    public void intervalIsRefusedUnpickedThenStoredAndUpdated() {
        DataBaseHelper db = new DataBaseHelper(main);
        // Position 0 is not a choice: it is refused with a toast and nothing is stored, so the
        // setting reads null.
        saveInterval(0);
        assertEquals("Please Select Day", ShadowToast.getTextOfLatestToast());
        assertNull(db.getsmssetting());

        // Position 1 stores 1 day and position 2 stores 3 day. The second save updates the
        // existing row instead of adding one, so the count stays 1.
        saveInterval(1);
        assertEquals("1 day", db.getsmssetting());
        assertEquals("1 day", ((Spinner) main.findViewById(R.id.setting_days)).getSelectedItem());

        saveInterval(2);
        assertEquals("SMS Setting Updated Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("3 day", db.getsmssetting());
        assertEquals(1, db.cntsmssetting());
        assertEquals("3 day", ((Spinner) main.findViewById(R.id.setting_days)).getSelectedItem());
    }

    private Switch toggle(int id) {
        return main.findViewById(id);
    }

    /**
     * Uses a default that is neither ON nor OFF, so an assertion can tell a stored value from an
     * absent one.
     */
    private String stored(String key) {
        return Session.GetPreference(main, key, "DEFAULT");
    }

    @Test
    public void switchesStoreTheirStateAndPairsStayExclusive() {
        // Opening the screen stores ON for the text, first-SIM and regular flags before any switch
        // is touched.
        assertEquals("ON", stored("textsetting"));
        assertEquals("ON", stored("SIM_ONE"));
        assertEquals("ON", stored("regular"));

        toggle(R.id.textSwitch).setChecked(false);
        toggle(R.id.whatsappSwitch).setChecked(false);
        toggle(R.id.statservicebutton).setChecked(false);
        assertEquals("OFF", stored("textsetting"));
        assertEquals("OFF", stored("whatsappsetting"));
        assertEquals("OFF", stored("startservice"));

        // The SIM switches form a pair: turning the second on turns the first off, and both states
        // are stored.
        toggle(R.id.simtwo).setChecked(true);
        assertFalse(toggle(R.id.simone).isChecked());
        assertEquals("ON", stored("SIM_TWO"));
        assertEquals("OFF", stored("SIM_ONE"));

        // The business and regular switches pair the same way. In addition, turning business off
        // leaves it checked.
        toggle(R.id.buisness).setChecked(true);
        assertFalse(toggle(R.id.regular).isChecked());
        assertEquals("ON", stored("buisness"));
        assertEquals("OFF", stored("regular"));
        toggle(R.id.buisness).setChecked(false);
        assertTrue(toggle(R.id.buisness).isChecked());

        // Reopening the screen reads the stored flags back into the switches.
        Utils.goto_settingfrg(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        assertFalse(toggle(R.id.textSwitch).isChecked());
        assertTrue(toggle(R.id.simtwo).isChecked());
        assertTrue(toggle(R.id.buisness).isChecked());
    }

    @Test
    public void accessibilityButtonOpensSystemSettingsOnlyWhenTheServiceIsOff() {
        // Cleared first so that the next started activity can only be one this click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.accessibilityButton).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Marks the app's accessibility service as enabled in secure settings. The button must
        // then start nothing.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.lorbenia/com.lorbenia.Class.MyAccessibilityService");
        main.findViewById(R.id.accessibilityButton).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
