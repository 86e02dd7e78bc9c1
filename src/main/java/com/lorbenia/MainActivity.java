/*
 * Each creation does its work in order: it shows the dashboard on a fresh start, asks for the
 * runtime permissions and starts the foreground call service. Last, it opens the accessibility
 * settings when the launching intent asks for them.
 */
package com.lorbenia;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorbenia.Class.AccessibilityServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the main screens, starting with the dashboard, asks for the permissions the call
 * auto-reply needs and starts CallDetectionService.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On re-creation the fragment manager restores the current screen, so the dashboard is
        // added only when there is no saved state.
        if (savedInstanceState == null) {
            Utils.gotodashboard(getSupportFragmentManager());
        }

        List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS));
        // The notification permission exists only from Android 13 (API 33), so it is requested
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // Permissions already granted are not asked again; request code 1 is the only code used
        // here.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);

        // Started on every creation, whether or not the permissions have been granted yet.
        ContextCompat.startForegroundService(this, new Intent(this, CallDetectionService.class));

        // CallDetectionService opens this screen with the extra when WhatsApp auto-send needs the
        // accessibility service.
        if (getIntent().getBooleanExtra("request_accessibility", false)) {
            new AccessibilityServiceManager(this).requestUserForAccessibilityService(this);
        }
    }
}
