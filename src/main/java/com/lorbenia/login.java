/*
 * Only a non-empty stored access token counts as a session; its value is not checked with the
 * server here.
 */
package com.lorbenia;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher activity. Shows the login screen, or opens MainActivity at once when a session is
 * stored.
 */
public class login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Session.GetPreference(this, "accessToken", "").isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // The return skips setContentView, so nothing is drawn before MainActivity opens.
            return;
        }
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            Utils.gotoLogin(getSupportFragmentManager());
        }
    }
}
