/*
 * The two calls are independent and share only the stored Context. The check reads the secure
 * setting on every call, so it sees changes the user makes in the settings screen that the request
 * opens.
 */
package com.lorbenia.Class;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Tells whether one of this app's accessibility services is on, and sends the user to the
 * system's accessibility settings to turn it on.
 */
public class AccessibilityServiceManager {

    private final Context context;

    public AccessibilityServiceManager(Context context) {
        this.context = context;
    }

    public boolean hasAccessibilityServicePermission(Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting counts as not enabled.
        if (enabled == null) {
            return false;
        }
        ComponentName wanted = new ComponentName(context, service);
        // The setting is a colon-separated list of flattened component names, such as
        // "com.lorbenia/com.lorbenia.Class.MyAccessibilityService". Each entry is parsed and
        // compared with the service's ComponentName; an entry that cannot be parsed gives null,
        // which never matches.
        for (String name : enabled.split(":")) {
            if (wanted.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public void requestUserForAccessibilityService(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
