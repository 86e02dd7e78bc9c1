/*
 * Robolectric tests of the call auto-reply. setUp grants the phone permissions, fakes two SIMs
 * with subscription ids 11 and 22, turns the SMS reply on for SIM one, stores the reply text and
 * then starts CallDetectionService. Each test moves the fake TelephonyManager through call states
 * with call() and reads the last SMS per subscription from the SmsManager shadow. The WhatsApp
 * test adds an installed package, message data and a contacts provider; the last test drives
 * MyAccessibilityService on its own.
 */
package com.lorbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorbenia.Class.MyAccessibilityService;
import com.lorbenia.Class.OutgoingCallReceiver;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.Fragment.TestSupport;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class CallDetectionServiceTest {

    /**
     * Kept in international form; the WhatsApp test expects it without the plus in the chat link.
     */
    static final String CALLER = "+919876543210";

    private Application app;
    private DataBaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The grants match the permissions MainActivity requests, except for notifications.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        // Subscription 11 is in slot 0 and 22 in slot 1; the asserts expect SIM_ONE to send on 11
        // and SIM_TWO on 22.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(22).setSimSlotIndex(1).buildSubscriptionInfo()));
        set("startservice", "ON");
        set("textsetting", "ON");
        set("whatsappsetting", "OFF");
        set("SIM_ONE", "ON");
        set("SIM_TWO", "OFF");
        set("regular", "ON");
        // A paid plan, as only a test may set it.
        set("remainingdays", "30");
        // The reply text goes into the message row with id "1", the row Addsms edits. The service
        // is set up last, so it starts with all settings and the message in place.
        db = new DataBaseHelper(app);
        db.insertOrUpdateMsg("1", "", "Thanks for calling Patil Traders");
        Robolectric.setupService(CallDetectionService.class);
    }

    private void set(String key, String value) {
        Session.SavePreference(app, key, value);
    }

    private void call(int state, String number) {
        // Idling the main looper after each change lets any work the service posted finish before
        // the caller asserts.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSmsManager.TextMultipartParams lastSms(int subscription) {
        // The shadow for one subscription keeps its last multipart send, or null when there was
        // none. Tests use this to tell the two SIMs apart and to compare sends by identity.
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(subscription)).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void ringingSendsTheSmsOncePerInterval() {
        call(TelephonyManager.CALL_STATE_RINGING, CALLER);
        // The reply went out as a multipart send on subscription 11, which is SIM one; its parts
        // joined together give the stored text.
        ShadowSmsManager.TextMultipartParams sent = lastSms(11);
        assertEquals(CALLER, sent.getDestinationAddress());
        assertEquals("Thanks for calling Patil Traders", String.join("", sent.getParts()));
        assertNull(lastSms(22));
        // The caller is recorded with its next due date one day ahead: a call on day 10 is next
        // answered on or after day 11.
        assertEquals(daysFromToday(1), db.getmobileno(CALLER).getNextsmsdate());

        call(TelephonyManager.CALL_STATE_IDLE, "");
        call(TelephonyManager.CALL_STATE_RINGING, CALLER);
        // A second ring on the same day is before the due date, so the same params object is still
        // the last send: no new SMS went out.
        assertSame(sent, lastSms(11));

        // A call on a later day than the one due is answered too.
        db.updatemobilenoNextSMSDate(CALLER, daysFromToday(-1));
        // With the due date moved to yesterday, today is past due. A new send replaces the last
        // params, and the due date is reset to tomorrow, counted from today and not from the old
        // date.
        call(TelephonyManager.CALL_STATE_IDLE, "");
        call(TelephonyManager.CALL_STATE_RINGING, CALLER);
        assertNotSame(sent, lastSms(11));
        assertEquals(daysFromToday(1), db.getmobileno(CALLER).getNextsmsdate());
    }

    @Test
    public void blockedNumbersAndUsersWithoutAPlanGetNothing() {
        db.insertblocknumber("B1", "Spam", "9123456789");
        // The block list holds the local form and the call comes in with the country prefix, yet
        // nothing is sent, so the two forms are matched as one number.
        call(TelephonyManager.CALL_STATE_RINGING, "+919123456789");
        assertNull(lastSms(11));

        set("remainingdays", "0");
        // With zero remaining days the call is not even recorded: no SMS is sent and no
        // mobile-number row is made.
        call(TelephonyManager.CALL_STATE_RINGING, CALLER);
        assertNull(lastSms(11));
        assertNull(db.getmobileno(CALLER));
    }

    private static String daysFromToday(int days) {
        // Same yyyy-MM-dd form the service stores; Calendar rolls over month and year ends, so day
        // 30 of a 30-day month plus 3 gives day 3 of the next month.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.getTime());
    }

    @Test
    public void dialledNumberIsAnsweredOnSimTwoWithTheThreeDayInterval() {
        set("SIM_ONE", "OFF");
        set("SIM_TWO", "ON");
        // A "3 day" settings row makes the interval three days instead of one.
        db.insertsmssetting("S1", "3 day");
        // The outgoing-call broadcast reaches OutgoingCallReceiver, which keeps the number in its
        // static field.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+919000000001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+919000000001", OutgoingCallReceiver.outgoingNumber);
        // An OFFHOOK with no ringing before it, which is a call this phone dialled, is answered to
        // the stored number on subscription 22 only.
        call(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertEquals("+919000000001", lastSms(22).getDestinationAddress());
        assertNull(lastSms(11));
        assertEquals(daysFromToday(3), db.getmobileno("+919000000001").getNextsmsdate());

        // A later call answered without its number from the platform is not the one dialled.
        ShadowSmsManager.TextMultipartParams sent = lastSms(22);
        // The due date is set to today, so the interval alone would allow a send. The unchanged
        // last params then show that the ringing call with an empty number was not matched to the
        // dialled one.
        db.updatemobilenoNextSMSDate("+919000000001", daysFromToday(0));
        call(TelephonyManager.CALL_STATE_IDLE, "");
        call(TelephonyManager.CALL_STATE_RINGING, "");
        call(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertSame(sent, lastSms(22));
    }

    @Test
    public void whatsAppOpensTheLinkOrSharesTheImageOrAsksForAccessibility() {
        set("textsetting", "OFF");
        set("whatsappsetting", "ON");
        // The WhatsApp message and image come from a separate preferences file, not the Session
        // file; commit writes at once, so the service reads the new values.
        app.getSharedPreferences("WA_DATA", 0).edit().putString("wa_message", "Hello from Patil Traders")
                .putString("wa_image_url", "data:image/png;base64," + TestSupport.PNG).commit();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // With the package installed the WhatsApp path is taken. While the accessibility service
        // is off, the ring only opens MainActivity with the request extra.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);

        call(TelephonyManager.CALL_STATE_RINGING, "+919111111111");
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra("request_accessibility", false));
        // Starting MainActivity with that intent makes it open the accessibility settings screen
        // next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ask).setup().get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Enables the service in the flattened form AccessibilityServiceManager parses, so the
        // next ring goes ahead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.lorbenia/com.lorbenia.Class.MyAccessibilityService");
        call(TelephonyManager.CALL_STATE_RINGING, CALLER);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", open.getPackage());
        // The link has the number without its plus and the form-encoded WhatsApp message, with
        // spaces turned into plus signs; the auto-send flag is now set for MyAccessibilityService.
        assertTrue(open.getDataString().startsWith("https://wa.me/919876543210?text=Hello+from+Patil+Traders"));
        assertEquals("true", Session.GetPreference(app, "wa_auto_send", ""));

        // An image that is a web address, not Base64, leaves the SMS text to go by link.
        app.getSharedPreferences("WA_DATA", 0).edit().putString("wa_image_url", "https://example.com/logo.jpg").commit();
        // Each step rings a number that has not been answered yet, so no due date holds it back.
        call(TelephonyManager.CALL_STATE_IDLE, "");
        call(TelephonyManager.CALL_STATE_RINGING, "+919222222222");
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("https://wa.me/919222222222?text=Thanks+for+calling+Patil+Traders"));

        // A saved local number gets the image in the chat of its full number.
        app.getSharedPreferences("WA_DATA", 0).edit().putString("wa_image_url", "data:image/png;base64," + TestSupport.PNG).commit();
        // Registered under the contacts authority, the provider answers every lookup with one row,
        // so every number counts as saved.
        Robolectric.buildContentProvider(SavedContacts.class).create(ContactsContract.AUTHORITY);
        call(TelephonyManager.CALL_STATE_IDLE, "");
        // A ten-digit local number; the chat it is sent to has 91 in front of it.
        call(TelephonyManager.CALL_STATE_RINGING, "9123456789");
        // The share is started only after a posted delay, so the looper is moved three seconds
        // ahead before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("919123456789@s.whatsapp.net", share.getStringExtra("jid"));
        // The image share carries the WhatsApp message followed by two newlines as its text, and
        // the jid extra points it at that chat.
        assertEquals("Hello from Patil Traders\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The phone's contacts, in which every number is saved. */
    public static class SavedContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row with an id is enough for the lookup to count the number as a saved contact.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID});
            contact.addRow(new Object[]{1});
            return contact;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void accessibilityServiceClicksWhatsAppSendOnce() {
        // The service is tested alone: a root node with one child that has the WhatsApp send id
        // and accepts every action.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo send = AccessibilityNodeInfo.obtain();
        send.setViewIdResourceName("com.whatsapp:id/send");
        shadowOf(send).setOnPerformActionListener((action, arguments) -> true);
        shadowOf(root).addChild(send);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.whatsapp");

        set("wa_auto_send", "true");
        // Two events with the flag set: the first click succeeds and resets the flag, so the
        // second event finds "false" and the node records exactly one click.
        service.onAccessibilityEvent(event);
        service.onAccessibilityEvent(event);
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(send).getPerformedActions());
        assertEquals("false", Session.GetPreference(app, "wa_auto_send", ""));
    }
}
