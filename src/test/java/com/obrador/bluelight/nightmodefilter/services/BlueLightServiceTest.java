/*
 * Runs BlueLightService directly from seeded preferences and checks what it puts on screen: the
 * overlay, through MainActivityTest's window-manager helpers, and a foreground notification whose
 * presence follows notif_bool_key. Stopping the service must take the overlay away.
 */
package com.obrador.bluelight.nightmodefilter.services;

import static com.obrador.bluelight.nightmodefilter.activities.MainActivityTest.assertOverlay;
import static com.obrador.bluelight.nightmodefilter.activities.MainActivityTest.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.obrador.bluelight.nightmodefilter.R;
import com.obrador.bluelight.nightmodefilter.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BlueLightServiceTest {

    /**
     * Writes the filter settings the service reads at start; commit stores them synchronously,
     * before create runs.
     */
    private ServiceController<BlueLightService> startWithSaved(boolean notification) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref_key", Context.MODE_PRIVATE);
        prefs.edit().putInt("color_key", 4).putInt("intensity_key", 40).putInt("screendim_key", 10)
                .putString("color_hex_key", "#fffe9f").putBoolean("notif_bool_key", notification).commit();
        // create, then startCommand with flags 0 and start id 1, the order Android itself uses.
        return Robolectric.buildService(BlueLightService.class).create().startCommand(0, 1);
    }

    @Test
    public void showsTheSavedOverlayInTheForegroundUntilStopped() {
        ServiceController<BlueLightService> service = startWithSaved(true);
        // Intensity 40 and dim 10 become tint alpha 80 and dim alpha 20.
        assertOverlay("#fffe9f", 80, 20);

        Context context = service.get();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // With notifications on, the service runs in the foreground under notification id 999.
        assertEquals(999, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.notificationText), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.stat_name, notification.getSmallIcon().getResId());
        // Tapping the notification opens the app through the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Started again, e.g. by an alarm, it replaces its overlay rather than stacking a second.
        service.startCommand(0, 2);
        service.destroy();
        // After a second start and destroy, no overlay remains in the window manager.
        assertNull(overlay());
    }

    @Test
    public void withNotificationsOffShowsTheOverlayWithoutANotification() {
        ServiceController<BlueLightService> service = startWithSaved(false);
        assertOverlay("#fffe9f", 80, 20);
        // With notif_bool_key false the shadow records no foreground notification, though the
        // overlay still shows.
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
