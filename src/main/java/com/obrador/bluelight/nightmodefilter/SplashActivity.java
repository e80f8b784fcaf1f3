/*
 * Picks the screens an app launch opens and then removes itself, so the splash never stays in the
 * back stack.
 */
package com.obrador.bluelight.nightmodefilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrador.bluelight.nightmodefilter.activities.IntroActivity;
import com.obrador.bluelight.nightmodefilter.activities.MainActivity;

/**
 * Launcher. Opens the main screen and, until IntroActivity has stored isFirstRun=false in
 * "PREFERENCE", the intro over it.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the intro so the intro lands on top, and leaving the intro uncovers the
        // main screen.
        startActivity(new Intent(this, MainActivity.class));
        if (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        finish();
    }
}
