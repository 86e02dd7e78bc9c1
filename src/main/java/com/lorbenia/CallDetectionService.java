/*
 * A foreground service that watches the phone's call state and may send a follow-up message to the
 * other party by SMS, WhatsApp or both. Registering the listener in onCreate starts the flow: the
 * listener works out a number for ringing and off-hook states and passes it to smscallreceive.
 * smscallreceive loads the template and link from DataBaseHelper into fields that the senders read
 * later, then calls processCall. processCall checks the block list, the Session switches, the
 * remaining days and a per-number next-send date before it dispatches to the WhatsApp and SMS
 * senders. The idleSince field is shared between the listener and the call-log queries, so only
 * entries from the current call are used.
 */
package com.lorbenia;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lorbenia.Class.AccessibilityServiceManager;
import com.lorbenia.Class.MyAccessibilityService;
import com.lorbenia.Class.OutgoingCallReceiver;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.Database.savesms;
import com.lorbenia.Database.sms_mobileno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Started only, never bound, and kept in the foreground by a low-importance notification so that
 * call callbacks keep arriving.
 */
public class CallDetectionService extends Service {

    /**
     * Used both to create the channel and to build the notification, so the two uses must stay
     * equal or the notification on API 26+ has no channel to post to.
     */
    private static final String CHANNEL_ID = "CallServiceChannel";
    private TelephonyManager telephonyManager;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private MyPhoneStateListener phoneStateListener;

    DataBaseHelper db;
    /**
     * Only initial values: smscallreceive overwrites both before any sender reads them.
     */
    String smsTemplate = "hello";
    String portfolioLink = "";

    private int currentSubscriptionId = -1;
    /** When the phone was last idle; calls begun before it are not the current call. */
    private long idleSince = System.currentTimeMillis();
    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        // Notification id 1 is reused in onStartCommand, so a repeated call updates this
        // notification instead of adding a second one.
        startForeground(1, getNotification());

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new MyPhoneStateListener();
        if (telephonyManager != null) {
            // If the system returns no TelephonyManager, no listener is registered and the service
            // only shows its notification.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        db = new DataBaseHelper(this);
    }

    private Notification getNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Call Detection Running")
                .setContentText("Listening for calls...")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, and on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Call Detection Service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeats the onCreate call with the same id and notification, which covers each start
            // request made with startForegroundService on API 26+.
            startForeground(1, getNotification());
        }

        // After the system kills the service it recreates it, possibly with a null intent, which
        // is harmless because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null) {
            // Unregisters the listener so the destroyed service gets no more call-state callbacks.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // From Android 10 on, getLastIncomingCallNumber always returns null, so an empty
            // incomingNumber leaves phoneNumber null and RINGING sends nothing. Before that, it
            // reads only a call-log entry of a call begun since the phone was last idle.
            String phoneNumber = (incomingNumber != null && !incomingNumber.isEmpty())
                    ? incomingNumber
                    : getLastIncomingCallNumber();
            // Any other state value falls through the switch and does nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // A number noted or logged before now belongs to an earlier call.
                    idleSince = System.currentTimeMillis();
                    // Clears the static number noted by OutgoingCallReceiver so that the next
                    // OFFHOOK cannot send to the previous call's number.
                    OutgoingCallReceiver.outgoingNumber = null;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("CallDetection", "Incoming call from: " + phoneNumber);
                    if (phoneNumber != null && !phoneNumber.isEmpty()) {
                        // Only a non-empty number gets this far, so processCall never receives
                        // null from here.
                        smscallreceive(phoneNumber, "incoming");
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("CallDetection", "Ongoing call with: " + phoneNumber);

                    // OFFHOOK is also reached when an incoming call is answered. When the platform
                    // supplies that number, it is sent with callType "outgoing". Otherwise the
                    // number OutgoingCallReceiver noted since the phone was last idle is used, and
                    // after that an outgoing call-log entry of a call begun since then.
                    String outgoingNumber = (incomingNumber != null && !incomingNumber.isEmpty())
                            ? incomingNumber
                            : OutgoingCallReceiver.outgoingNumber;
                    if (outgoingNumber == null || outgoingNumber.isEmpty()) {
                        // Queries the call log only when neither the platform nor
                        // OutgoingCallReceiver gave a number.
                        outgoingNumber = getLastDialedNumber();
                    }
                    if (outgoingNumber != null && !outgoingNumber.isEmpty()) {
                        smscallreceive(outgoingNumber, "outgoing");
                    }
                    break;
            }

        }
    }
    /**
     * Returns the number of the newest outgoing call-log entry whose DATE is at or after
     * idleSince, or null when READ_CALL_LOG is not granted, the query gives no cursor, or no row
     * matches. For example, with idleSince at 1000 ms and outgoing entries at 900 and 1200, only
     * the entry at 1200 qualifies.
     */
    private String getLastDialedNumber() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Cursor cursor = getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER},
                CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE + " AND " + CallLog.Calls.DATE + " >= ?",
                new String[]{String.valueOf(idleSince)},
                CallLog.Calls.DATE + " DESC"
        );

        if (cursor != null && cursor.moveToFirst()) {
            // NUMBER is the only column in the projection, so getColumnIndex finds it, and the
            // annotation just silences the lint range warning.
            @SuppressLint("Range") String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            cursor.close();
            return number;
        }
        // Closes a cursor that exists but has no rows.
        if (cursor != null) cursor.close();

        return null;
    }
    /**
     * Works like getLastDialedNumber but binds the incoming type as a query argument, and gives up
     * at once on API 29+.
     */
    private String getLastIncomingCallNumber() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        // Check permission for Read Call Log
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted
            return null;
        }

        // With DATE DESC ordering, the first row is the most recent incoming call since the phone
        // was last idle.
        Cursor cursor = getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER},
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.DATE + " >= ?",
                new String[]{String.valueOf(CallLog.Calls.INCOMING_TYPE), String.valueOf(idleSince)},
                CallLog.Calls.DATE + " DESC"
        );

        if (cursor != null && cursor.moveToFirst()) {
            @SuppressLint("Range") String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            cursor.close();
            return number;
        }
        if (cursor != null) cursor.close();

        return null;
    }

    /**
     * Shared by the RINGING and OFFHOOK paths, and callType is passed on unchanged to choose the
     * WhatsApp route later.
     */
    private void smscallreceive(String phoneNumber, String callType) {

        // The template and link are reloaded from the database on every call, and these fields are
        // also read by sendSMS and sendwhatsappmsg. formatMessage never returns null, but a stored
        // empty string still falls back to the default here. A link that is not stored stays null,
        // and both senders then leave it out.
        smsTemplate = formatMessage(db.getSmsDataById("1"));
        // Row "1" is the fixed key for both the template and the link, and a null result is
        // handled by the senders' null checks.
        portfolioLink = db.getportoliolink("1");

        if (smsTemplate.isEmpty()) {
            smsTemplate = "Thank you for connecting with ....";
        }
        processCall(this,phoneNumber,callType);
    }

    /**
     * Applies these gates in order: the number must not be blocked, "startservice" must be ON,
     * "remainingdays" must be above zero, and the number's schedule must be due. Only then are
     * WhatsApp and SMS attempted, each under its own setting, so one call can trigger both
     * channels.
     */
    private void processCall(Context context, String phoneNumber, String callType) {

        Log.d("phoneNumber",""+phoneNumber);

        int cntblockno = db.cntblockno(phoneNumber);

        // A blocked number reaches the end of the method without logging or sending anything.
        if (cntblockno == 0) {

            String userid = Session.GetPreference(context, "userid", "");
            String whatsappsetting = Session.GetPreference(context, "whatsappsetting", "OFF");
            String textsetting = Session.GetPreference(context, "textsetting", "OFF");

            boolean shouldSendMessage = false;

            String startService = Session.GetPreference(context, "startservice", "OFF");
            // The false start value is always replaced here; any value other than exactly "ON"
            // stops the method.
            shouldSendMessage = startService.equals("ON");

            if (!shouldSendMessage) {
                Log.d("CallDetection", "startService is OFF, skipping message sending.");
                return;
            }

            // getsentsms may be null when no row matches, which the next line allows for.
            savesms getsentsms = db.getSmsById("1", userid);
            String smsImage = getsentsms != null ? getsentsms.getSmsimage() : "";

            String smssetting = db.getsmssetting();
            String interval = "1";
            // A missing setting, the literal text "null", or "1 day" gives a one-day interval, and
            // every other stored value gives three days. For example, "2 days" also maps to "3".
            if (smssetting == null || smssetting.equals("null") || smssetting.equals("1 day")) {
                interval = "1";
            } else {
                interval = "3";
            }

            String remindays = Session.GetPreference(context, "remainingdays", "0");
            // A non-numeric stored value makes parseInt throw NumberFormatException out of
            // processCall, and "0" or a negative value ends the method below.
            boolean isUserActive = Integer.parseInt(remindays) > 0;

            boolean sendMessageToday = false;
            sms_mobileno mobileRecord = null;
            if (isUserActive) {
                String currentDate = getCurrentDate();
                // The per-number record holds the next date on which this number may receive a
                // message.
                mobileRecord = db.getmobileno(phoneNumber);

                if (mobileRecord == null) {
                    try {
                        String nextSmsDate = calculateNextSMSDate(currentDate, interval);
                        String id = UUID.randomUUID().toString();
                        db.insertmobileno(id, phoneNumber, currentDate, interval, nextSmsDate);
                        // If the date cannot be parsed, no record is inserted and nothing is sent.
                        // On the update path below, the send still happens even when the parse
                        // fails.
                        sendMessageToday = true;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (currentDate.compareTo(mobileRecord.getNextsmsdate()) >= 0) {
                    try {
                        String nextSmsDate = calculateNextSMSDate(currentDate, interval);
                        // The next date is set before anything is sent, so a send that later fails
                        // still uses up this interval.
                        db.updatemobilenoNextSMSDate(phoneNumber, nextSmsDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    sendMessageToday = true;
                }
            } else {
                Log.d("CallDetection", "User not active or no remaining days.");
                return;
            }

            // Computed before the sendMessageToday check, so the contacts lookup runs even when
            // nothing is sent.
            boolean isNumberNotSaved = !isContactExists(context, phoneNumber);

            if (sendMessageToday) {
                // WhatsApp message logic
                if (whatsappsetting.equals("ON")) {

                    // WhatsApp content comes from the "WA_DATA" preferences, not from the database
                    // template loaded in smscallreceive.
                    SharedPreferences prefs = context.getSharedPreferences("WA_DATA", MODE_PRIVATE);
                    String message = prefs.getString("wa_message", "");
                    String imageUrl = prefs.getString("wa_image_url", "");
                    String portfolio = prefs.getString("wa_portfolio", "");

                    Log.d("portfolio",""+portfolio);

                    // The literal text "null" is treated as having no portfolio.
                    String safePortfolio = (portfolio != null && !"null".equals(portfolio)) ? portfolio : "";

                    // When no image is stored, nothing is sent on WhatsApp for this call, even if
                    // the WhatsApp setting is ON.
                    if (imageUrl != null && !imageUrl.isEmpty()) {

                        // finalMessage always ends with a blank line plus the portfolio, which may
                        // be empty.
                        String finalMessage = message + "\n\n" + safePortfolio;
                        // The stored value is decoded as Base64 and written to the cache, and null
                        // here means decoding or file creation failed.
                        Uri imageUri = saveBase64ImageToFile(context, imageUrl);

                        if (imageUri != null) {
                            // A number not in contacts gets text only through the wa.me path. A
                            // saved number gets the image together with message and portfolio,
                            // after a delay. If decoding fails, the SMS template is sent
                            // instead of wa_message.
                            if (isNumberNotSaved) {
                                // Only the bare wa_message is passed here, and sendwhatsappmsg
                                // itself appends the database portfolioLink, not wa_portfolio.
                                sendwhatsappmsg(phoneNumber, message,callType);
                            } else {
                                 if (imageUrl != null && !imageUrl.isEmpty()) {
                                    if (imageUri != null) {
                                        // The image, message and wa_portfolio text go out in one
                                        // share intent, three seconds later.
                                        sendAutoWhatsAppImageMessagenew(phoneNumber, context, finalMessage, imageUri);
                                    } else {
                                        sendwhatsappmsg(phoneNumber, message,callType);
                                    }
                                } else {
                                    sendwhatsappmsg(phoneNumber, message,callType);
                                }

                            }
                        } else {
                            // smsTemplate holds the text that smscallreceive loaded for this call.
                            sendwhatsappmsg(phoneNumber, smsTemplate,callType);
                        }

                    }
                }

                // SMS logic
                if (textsetting.equals("ON")) {
                    // Runs independently of the WhatsApp branch, so with both settings ON a single
                    // call sends both messages.
                    sendSMS(smsTemplate, phoneNumber, portfolioLink);
                }

            } else {
                Log.d("CallDetection", "Message not sent. Scheduled for: " +
                            (mobileRecord != null ? mobileRecord.getNextsmsdate() : "unknown"));
            }

        }
    }

    /**
     * Returns a content URI for a new cache file that holds the decoded image, or null when
     * decoding, writing or URI creation fails. The Base64 decoder throws IllegalArgumentException
     * on bad input, which lands in the catch below.
     */
    private Uri saveBase64ImageToFile(Context context, String base64Image) {
        try {
            // Strips a data-URI header such as "data:image/jpeg;base64,", keeping only the text
            // after the first comma. Malformed Base64, such as a plain web address, gives null.
            byte[] decodedBytes = Base64.decode(base64Image.contains(",")
                    ? base64Image.split(",")[1] : base64Image, Base64.DEFAULT);

            // The millisecond timestamp gives each call its own file name, so an earlier shared
            // image is not overwritten while another app may still be reading it.
            File file = new File(context.getCacheDir(), "shared_image_" + System.currentTimeMillis() + ".jpg");
            // Try-with-resources closes the stream even if the write throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(decodedBytes);
                fos.flush();
            }

            // The authority must match the provider declared in the manifest; otherwise
            // getUriForFile throws IllegalArgumentException, which also gives null.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Without the accessibility permission, it only opens MainActivity with
     * "request_accessibility" and sends nothing. With the permission, it appends portfolioLink and
     * chooses a route: a wa.me link for numbers not in contacts, or a share intent aimed at the
     * number's jid for saved ones.
     */
    private void sendwhatsappmsg(String phone, String message,String callType) {

        Log.d("whatsappmsgcome",""+phone);

        AccessibilityServiceManager accessibilityServiceManager = new AccessibilityServiceManager(this);

        if (!accessibilityServiceManager.hasAccessibilityServicePermission(MyAccessibilityService.class)){
            Log.d("access","no");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("request_accessibility", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            Log.d("access","yes");

            // The flag is saved before the package check, so it is set even when the method later
            // returns without launching WhatsApp.
            Session.SavePreference(getApplicationContext(), "wa_auto_send", "true");

            // portfolioLink comes from smscallreceive, and both a null value and the literal text
            // "null" are left out.
            if (portfolioLink != null && !portfolioLink.equals("null")) {
                message = message + "\n\n" + portfolioLink;
            }

            // Only plus signs and spaces are removed, so "+1 555 0100" becomes "15550100", while
            // dashes or brackets stay in place.
            String raw = phone.replace("+", "").replace(" ", "");
            boolean isNumberSaved = isNumberSaved(phone);

            // Both clauses require a number not in contacts, so for the two call types passed
            // here, unsaved numbers take the wa.me route and saved numbers take the share route.
            if (("outgoing".equalsIgnoreCase(callType) && !isNumberSaved) || ("incoming".equalsIgnoreCase(callType) && !isNumberSaved)) {

                try {
                    // Encodes the message for the query string, and since UTF-8 support is
                    // guaranteed in Java, the catch below does not run in practice.
                    String encodedMessage = URLEncoder.encode(message, "UTF-8");
                    String url = "https://wa.me/" + raw + "?text=" + encodedMessage;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    String buisness = Session.GetPreference(this, "buisness", "OFF"); // Default OFF
                    String regular = Session.GetPreference(this, "regular", "OFF");

                    // Business WhatsApp wins when both preferences are ON and both apps are
                    // installed, and if neither pair holds, a toast is shown and nothing is
                    // launched.
                    if ("ON".equals(buisness) && isAppInstalled("com.whatsapp.w4b")) {
                        intent.setPackage("com.whatsapp.w4b");
                    } else if ("ON".equals(regular) && isAppInstalled("com.whatsapp")) {
                        intent.setPackage("com.whatsapp");
                    } else {
                        Toast.makeText(this, "WhatsApp app not installed or preference not set", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A new-task flag is required because the activity is started from a service
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Encoding failed", Toast.LENGTH_SHORT).show();
                }

            } else {


                // Unlike the wa.me route, the chat is targeted through the "jid" extra built from
                // the stripped digits.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                String buisness = Session.GetPreference(this, "buisness", "OFF"); // Default OFF
                String regular = Session.GetPreference(this, "regular", "OFF");

                if ("ON".equals(buisness) && isAppInstalled("com.whatsapp.w4b")) {
                    intent.setPackage("com.whatsapp.w4b");
                } else if ("ON".equals(regular) && isAppInstalled("com.whatsapp")) {
                    intent.setPackage("com.whatsapp");
                } else {
                    Toast.makeText(this, "WhatsApp app not installed or preference not set", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.putExtra("jid", raw + "@s.whatsapp.net");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

    }

    /**
     * A PhoneLookup filter URI matches stored numbers even when their formatting differs, and any
     * returned row counts as saved.
     */
    private boolean isNumberSaved(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        boolean exists = (cursor != null && cursor.getCount() > 0);
        if (cursor != null) cursor.close();
        return exists;
    }

    private String getCurrentDate() {
        // Format and parse share this pattern and locale, so stored dates compare in order as
        // plain strings in processCall.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Parses currentDate with the same pattern, adds 1 or 3 days, and formats the result again,
     * with Calendar carrying over month and year ends. Any interval other than "1" or "3" returns
     * the same date unchanged.
     */
    private String calculateNextSMSDate(String currentDate, String interval) throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        cal.setTime(sdf.parse(currentDate));

        if (interval.equals("1")) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        } else if (interval.equals("3")) {
            cal.add(Calendar.DAY_OF_YEAR, 3);
        }

        return sdf.format(cal.getTime());
    }

    // 🧠 Send SMS using the appropriate SIM
    private void sendSMS(String message, String toPhone, String portfolioLink) {
        String sim1 = Session.GetPreference(getApplicationContext(), "SIM_ONE", "");
        String sim2 = Session.GetPreference(getApplicationContext(), "SIM_TWO", "");

        boolean isSim1On = sim1.equalsIgnoreCase("ON");
        boolean isSim2On = sim2.equalsIgnoreCase("ON");

        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("SmsService", "Permission READ_PHONE_STATE not granted");
                    return;
                }

                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null && !subscriptionInfoList.isEmpty()) {
                    int sim1SubId = -1, sim2SubId = -1;

                    for (SubscriptionInfo info : subscriptionInfoList) {
                        // Slot 0 is treated as SIM1 and slot 1 as SIM2, and subscriptions in any
                        // other slot are ignored.
                        if (info.getSimSlotIndex() == 0) {
                            sim1SubId = info.getSubscriptionId();
                        } else if (info.getSimSlotIndex() == 1) {
                            sim2SubId = info.getSubscriptionId();
                        }
                    }

                    int usedSimSubId = -1;

                    // Only SIM_ONE ON picks slot 0, only SIM_TWO ON picks slot 1, and both ON pick
                    // slot 0. Both ON with slot 0 empty, or both OFF, end in the else branch
                    // without sending.
                    if (isSim1On && !isSim2On && sim1SubId != -1) {
                        usedSimSubId = sim1SubId;
                    } else if (!isSim1On && isSim2On && sim2SubId != -1) {
                        usedSimSubId = sim2SubId;
                    } else if (isSim1On && isSim2On && sim1SubId != -1) {
                        // Both ON → Default SIM1
                        usedSimSubId = sim1SubId;
                    } else {
                        Log.e("SmsService", "No suitable SIM is ON or available.");
                        return;
                    }

                    // Build message
                    if (this.portfolioLink != null && !this.portfolioLink.equals("null")) {
                        // Appends the field set in smscallreceive, and skips both a null value and
                        // the literal text "null".
                        message = message + "\n\n" + this.portfolioLink;
                    }

                    // divideMessage splits long text into parts that are sent as one concatenated
                    // SMS, and the null intents mean no sent or delivery callbacks.
                    SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(usedSimSubId);
                    smsManager.sendMultipartTextMessage(toPhone, null,
                            smsManager.divideMessage(message), null, null);

                    // The label compares ids, so it reads "SIM1" whenever slot 0's subscription
                    // was used.
                    Log.d("SmsService", "SMS sent using SIM: " +
                            (usedSimSubId == sim1SubId ? "SIM1" : "SIM2"));

                } else {
                    Log.e("SmsService", "No active SIM found.");
                }
            }
        } catch (Exception e) {
            // Catches every failure, including a SecurityException from sending, and only logs it.
            Log.e("SmsService", "SMS failed: " + e.getMessage());
        }
    }

    /**
     * Turns each ";" into a line break, so "Hi;Thanks" becomes "Hi" and "Thanks" on two lines, and
     * a null message becomes the default text.
     */
    private String formatMessage(String message) {
        if (message == null) return "Thank you for connecting with ....";
        return message.replace(";", "\n");
    }

    /**
     * Sends the image and text at once to the stripped number with no country prefix. When neither
     * preference selects a package, the intent is left open to any app that handles image shares.
     */
    private void sendAutoWhatsAppImageMessage(String phone, Context context, String message, Uri imageUri) {

        String number = phone.replace("+", "").replace(" ", "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra("jid", number + "@s.whatsapp.net");

        String buisness = Session.GetPreference(this, "buisness", "OFF");
        String regular = Session.GetPreference(this, "regular", "OFF");

        if ("ON".equals(buisness) && isAppInstalled("com.whatsapp.w4b")) {
            intent.setPackage("com.whatsapp.w4b");
        } else if ("ON".equals(regular) && isAppInstalled("com.whatsapp")) {
            intent.setPackage("com.whatsapp");
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Session.SavePreference(context, "wa_auto_send", "true");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the prefixed number straight away and launches the image share on the main thread
     * 3000 ms later, using the values captured at call time.
     */
    private void sendAutoWhatsAppImageMessagenew(String phone, Context context, String message, Uri imageUri) {

        Log.d("phonenosynce",""+phone);

        String rawNumber = phone.replace("+", "").replace(" ", "");

        // Leading zeros are dropped, and the prefix is added unless the digits are longer than a
        // local ten-digit number and start with it. For example, "98765 43210" and "09876543210"
        // become "919876543210", while "+919876543210" stays "919876543210".
        String digits = rawNumber.replaceFirst("^0+", "");
        String number = digits.length() > 10 && digits.startsWith("91") ? digits : "91" + digits;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra("jid", number + "@s.whatsapp.net");

            String buisness = Session.GetPreference(context, "buisness", "OFF");
            String regular = Session.GetPreference(context, "regular", "OFF");

            // If neither preference selects an installed WhatsApp, no package is set and the share
            // is not restricted to WhatsApp.
            if ("ON".equals(buisness) && isAppInstalled("com.whatsapp.w4b")) {
                intent.setPackage("com.whatsapp.w4b");
            } else if ("ON".equals(regular) && isAppInstalled("com.whatsapp")) {
                intent.setPackage("com.whatsapp");
            }

            // Lets the receiving app read the FileProvider URI without holding its own permission
            // for it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Session.SavePreference(context, "wa_auto_send", "true");

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
            }
        }, 3000);
    }

    /**
     * Looks the number up through PhoneLookup and asks only for _ID, so the result is true when at
     * least one contact row matches.
     */
    private boolean isContactExists(Context context, String phoneNumber) {
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber)
        );

        String[] projection = {ContactsContract.PhoneLookup._ID};
        Cursor cursor = context.getContentResolver().query(
                lookupUri,
                projection,
                null,
                null,
                null
        );

        boolean exists = cursor != null && cursor.moveToFirst();
        if (cursor != null) cursor.close();
        return exists;
    }

    /**
     * Inserts a raw contact with no account, plus name and mobile-number rows, in a single batch,
     * then notifies contact observers. It then blocks the calling thread for one second, and any
     * failure is only printed.
     */
    private void saveContactTemporarily(Context context, String name, String phone) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Insert new raw contact
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // Insert name
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());

        // Insert phone number as a mobile number
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);

            // Trigger a changed notification
            resolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null);

            // Wait briefly after the insert
            Thread.sleep(1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if PackageManager can return info for the package, and
     * NameNotFoundException is reported as false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only notifies observers of the contacts URI, and does not ask any sync adapter to run.
     */
    private void forceContactSync(Context context) {
        try {
            // Trigger contact database change
            context.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);

            Log.d("WA_SYNC", "Contact sync triggered");
        } catch (Exception e) {
            Log.e("WA_SYNC", "Error forcing contact sync", e);
        }
    }

    /**
     * Requests an expedited manual sync of the contacts authority for every account of either
     * WhatsApp account type, and any exception is only printed.
     */
    private void triggerWhatsAppSync(Context context) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] whatsappAccounts = accountManager.getAccountsByType("com.whatsapp");
            Account[] whatsapp4bAccounts = accountManager.getAccountsByType("com.whatsapp.w4b");

            // The combined array is sized to hold both lists, with the first copy filling the
            // start and the second placed right after it.
            Account[] allAccounts = new Account[whatsappAccounts.length + whatsapp4bAccounts.length];
            System.arraycopy(whatsappAccounts, 0, allAccounts, 0, whatsappAccounts.length);
            System.arraycopy(whatsapp4bAccounts, 0, allAccounts, whatsappAccounts.length, whatsapp4bAccounts.length);

            for (Account account : allAccounts) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                ContentResolver.requestSync(account, ContactsContract.AUTHORITY, bundle);

                Log.d("WA_SYNC", "Forced WhatsApp sync for account: " + account.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
