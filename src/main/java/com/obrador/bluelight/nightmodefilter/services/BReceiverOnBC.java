/*
 * Handles boot completion, and only on releases before O. If the stored preferences say the filter
 * was running, it restarts the blue light service when auto-start is on; when auto-start is off,
 * it clears the running flag instead so the saved state matches.
 */
package com.obrador.bluelight.nightmodefilter.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class BReceiverOnBC extends BroadcastReceiver {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean autoStartEnabled = true;
    private boolean serviceEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    preferences = context.getSharedPreferences("pref_key", Context.MODE_PRIVATE);
                    // Nothing happens until the service flag has been saved at least once.
                    if (preferences.contains("service_bool_key")) {
                        serviceEnabled = preferences.getBoolean("service_bool_key", false);
                        autoStartEnabled = preferences.getBoolean("auto_start_key", true);
                        if (serviceEnabled) {
                            if (autoStartEnabled) {
                                context.startService(new Intent(context, BlueLightService.class));
                            }else{
                                // commit writes synchronously, so the flag is stored before
                                // onReceive returns.
                                editor = preferences.edit();
                                editor.putBoolean("service_bool_key", false);
                                editor.commit();
                            }
                        }
                    }
            }
        }
    }
}
