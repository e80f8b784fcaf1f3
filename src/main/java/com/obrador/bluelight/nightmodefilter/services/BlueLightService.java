/*
 * Runs the screen filter as a started service. Each start command reloads the saved settings from
 * the pref_key preferences and replaces any existing overlay with one built from them. If the
 * notification setting allows it, the service then moves to the foreground with a notification
 * that opens the splash activity. Destroying the service removes the overlay and the notification.
 */
package com.obrador.bluelight.nightmodefilter.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.obrador.bluelight.nightmodefilter.R;
import com.obrador.bluelight.nightmodefilter.SplashActivity;

public class BlueLightService extends Service {

    // Pref Objects/Variables
    private SharedPreferences preferences;

    // Overlay View Object
    private OverlayView overlay;

    // Saved Settings
    private String colorHex = "#FFB87B";
    private int intensity = 30, screenDim = 0;
    private boolean notificationEnabled = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private Notification buildNotification(PendingIntent pendingIntent) {
        return new Notification.Builder(getApplicationContext())
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.notificationText))
                .setSmallIcon(R.drawable.stat_name)
                .setContentIntent(pendingIntent)
                .build();

    }

    private void startOverlay() {
        // Removing the old overlay first keeps repeated start commands from stacking filter
        // windows.
        stopOverlay();
        overlay = new OverlayView(this,colorHex, intensity,screenDim);
    }


    private void stopOverlay(){
        if(overlay!= null){
            overlay.removeOverlay();
        }
        // Cleared even when no overlay existed, so a later stopOverlay does nothing.
        overlay = null;
    }

    private PendingIntent createContentIntent(){
        Intent openMainActivity = new Intent(this, SplashActivity.class);

        return PendingIntent.getActivity(this, 0,
                openMainActivity, 0);
    }


    @Override
    public void onDestroy() {
        stopOverlay();

        stopForeground(true);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        preferences = getApplication().getSharedPreferences("pref_key", Context.MODE_PRIVATE);

        // Saved values are read only when these keys exist; otherwise the field defaults stay in
        // use: colour #FFB87B, intensity 30, no dimming and notification on.
        if (preferences.contains("intensity_key") && preferences.contains("color_key") && preferences.contains("intensity_key")) {

            intensity = preferences.getInt("intensity_key", 30);
            screenDim = preferences.getInt("screendim_key", 0);
            colorHex = preferences.getString("color_hex_key", "#FFB87B");
            notificationEnabled = preferences.getBoolean("notif_bool_key", true);

        }


        // An overlay failure is only logged, so the notification and the START_STICKY return still
        // apply.
        try {
            startOverlay();

        }catch (Exception ex){
            ex.printStackTrace();
        }


        if (notificationEnabled) {
            startForeground(999, buildNotification(createContentIntent()));
        }

        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

}
