/*
 * Stores the dialled number in a static field, so it lasts only as long as the process and each
 * new outgoing call overwrites it.
 */
package com.lorbenia.Class;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the number of the last outgoing call, which CallDetectionService answers on OFFHOOK.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    public static String outgoingNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking the action keeps any other broadcast sent here from clearing the number.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
    }
}
