/*
 * Sends broadcasts through the application to the app's receivers and checks which services they
 * start or stop: the alarm receiver follows its "true" extra, and boot restarts the saved filter
 * only below Android 8 with auto-start and the service flag on.
 */
package com.obrador.bluelight.nightmodefilter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Idling the main looper delivers the broadcast, so the receiver has run before the caller
     * asserts.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmStartsTheServiceWithTheExtraAndStopsItWithout() {
        send(new Intent(app, AlarmReceiver.class).putExtra("true", true));
        assertEquals(BlueLightService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        send(new Intent(app, AlarmReceiver.class));
        assertEquals(BlueLightService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // The stop broadcast started nothing, so the started-service queue is empty.
        assertNull(shadowApp.getNextStartedService());
    }

    /**
     * SDK_INT is set by reflection around one boot broadcast; finally restores 35, which must
     * match the SDK the tests run on.
     */
    private void boot(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void bootStartsTheSavedFilterBelowAndroid8WhenAutoStartIsOn() {
        boot(25);
        // With nothing saved, boot starts nothing even at SDK 25.
        assertNull(shadowApp.getNextStartedService());

        SharedPreferences prefs = app.getSharedPreferences("pref_key", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("service_bool_key", true).putBoolean("auto_start_key", true).commit();
        boot(26);
        // At SDK 26, Android 8, boot starts nothing even with both flags on.
        assertNull(shadowApp.getNextStartedService());
        boot(25);
        assertEquals(BlueLightService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        prefs.edit().putBoolean("auto_start_key", false).commit();
        boot(25);
        assertNull(shadowApp.getNextStartedService());
        // With auto-start off, boot also clears service_bool_key; the default of true means only a
        // stored false passes.
        assertFalse(prefs.getBoolean("service_bool_key", true));
    }
}
