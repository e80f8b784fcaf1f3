/*
 * Exercises MainActivity in Robolectric through its widgets, preferences, alarms, started services
 * and the window manager, where the tint overlay appears as a view. Each test calls start to fix
 * the overlay permission and reach resumed, acts on views by id, then reads results back through
 * shadows. Expected alphas are twice the seekbar percentages, so intensity 30 gives tint alpha 60.
 * The overlay helpers are static so the service tests reuse them.
 */
package com.obrador.bluelight.nightmodefilter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.gms.ads.AdListener;
import com.obrador.bluelight.nightmodefilter.R;
import com.obrador.bluelight.nightmodefilter.services.BlueLightService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The toast the activity shows for colour and seekbar changes while the overlay permission is
     * missing.
     */
    private static final String DENIED = "Permission Denied Restart App and Allow Permission";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The permission flag is set before setup because setup runs create through resume, when the
     * activity checks it; the controller is kept for the After hook.
     */
    private MainActivity start(boolean overlayPermission) {
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    // Each test leaves its activity resumed; pausing removes the activity's static overlay.
    @After
    public void pause() {
        // Every test must have assigned controller, or this fails with a NullPointerException.
        controller.pause();
    }

    /** The tint overlay in the window manager, or null when none is shown. */
    public static View overlay() {
        // Scans every view the window manager shadow holds and returns the first whose tree
        // contains the image layer.
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.image_layer) != null) return view;
        }
        return null;
    }

    /** Asserts the overlay's colour layer and black dim layer, each as its drawable was set. */
    public static void assertOverlay(String colorHex, int tintAlpha, int dimAlpha) {
        View overlay = overlay();
        assertNotNull(overlay);
        // The colour layer is the image_layer child; the dim layer is the overlay root's own
        // background.
        assertLayer(Color.parseColor(colorHex), tintAlpha, overlay.findViewById(R.id.image_layer));
        assertLayer(Color.BLACK, dimAlpha, overlay);
    }

    private static void assertLayer(int color, int alpha, View layer) {
        // getColor on a ColorDrawable returns its colour with alpha scaled by setAlpha, so the
        // expected drawable is built the same way instead of comparing with Color.parseColor; the
        // check then covers both colour and the alpha the activity passed.
        ColorDrawable expected = new ColorDrawable(color);
        expected.setAlpha(alpha);
        assertEquals(expected.getColor(), ((ColorDrawable) layer.getBackground()).getColor());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void release(int seekbarId, int value) {
        CrystalSeekbar seekbar = view(seekbarId);
        seekbar.setProgress(value);
        // Calling onStopTrackingTouch on the SeekBar listener the widget registered delivers the
        // final value, as a lifted finger would; the cast relies on the widget being a SeekBar.
        shadowOf((SeekBar) seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void overlayPermissionIsAskedForAndTheSwitchEnabledOnceGranted() {
        start(false);
        // Without the permission the filter switch stays disabled and the activity at once opens
        // the overlay-permission settings with request code 2121.
        assertFalse(view(R.id.switch_service).isEnabled());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(2121, request.requestCode);

        // The result code is 0 both times; the outcome follows Settings.canDrawOverlays, not the
        // code, so only the changed setting enables the switch.
        shadowOf(activity).receiveResult(request.intent, 0, null);
        assertFalse(view(R.id.switch_service).isEnabled());
        assertEquals("Required permission is not granted. Please restart the app and grant required permission.",
                ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, 0, null);
        assertTrue(view(R.id.switch_service).isEnabled());
    }

    @Test
    public void withoutPermissionColourAndSeekReleaseOnlyToast() {
        start(false);
        ((RadioButton) view(R.id.radio_fire)).setChecked(true);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion proves the seekbar release showed the toast itself.
        ShadowToast.reset();
        release(R.id.seekkbar_intensity, 50);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        assertNull(overlay());
    }

    @Test
    public void filterSwitchShowsAndRemovesTheOverlay() {
        start(true);
        CompoundButton serviceSwitch = view(R.id.switch_service);
        serviceSwitch.setChecked(true);
        // With defaults the filter shows #FFB87B at tint alpha 60, from intensity 30, and no
        // dimming.
        assertOverlay("#FFB87B", 60, 0);
        // Android 8 and later allow apps to draw over others only with this window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay().getLayoutParams()).type);
        assertEquals(activity.getString(R.string.bluelight_on), text(R.id.eyegaurd_status));
        assertTrue(((RadioButton) view(R.id.radio_night)).isChecked());

        serviceSwitch.setChecked(false);
        // Switching off removes the view from the window manager; a hidden view would still be
        // found here.
        assertNull(overlay());
        assertEquals(activity.getString(R.string.bluelight_off), text(R.id.eyegaurd_status));
    }

    @Test
    public void colourRadioTintsTheOverlay() {
        start(true);
        ((RadioButton) view(R.id.radio_gogreen)).setChecked(true);
        // Choosing a colour turns the filter on by itself, and each later choice recolours the
        // same overlay at the unchanged intensity.
        assertTrue(((CompoundButton) view(R.id.switch_service)).isChecked());
        assertOverlay("#FF4CAF50", 60, 0);
        ((RadioButton) view(R.id.radio_dawn)).setChecked(true);
        assertOverlay("#FF7E00", 60, 0);
    }

    @Test
    public void seekbarsShowPercentAndApplyIntensityAndDimOnRelease() {
        start(true);
        assertEquals(30, ((SeekBar) view(R.id.seekkbar_intensity)).getProgress());
        assertEquals(0, ((SeekBar) view(R.id.seekkbar_screendim)).getProgress());
        release(R.id.seekkbar_intensity, 45);
        assertEquals("45%", text(R.id.intensity_value));
        assertTrue(((CompoundButton) view(R.id.switch_service)).isChecked());
        // Releasing at 45 gives tint alpha 90 and also switches the filter on, colour untouched.
        assertOverlay("#FFB87B", 90, 0);
        release(R.id.seekkbar_screendim, 40);
        assertEquals("40%", text(R.id.screendim_value));
        // Dim 40 becomes alpha 80 on the black root layer; the tint stays at 90.
        assertOverlay("#FFB87B", 90, 80);
    }

    @Test
    public void notificationSwitchShowsStatusAndIsSaved() {
        start(true);
        ((CompoundButton) view(R.id.notif_switch)).setChecked(false);
        assertEquals(activity.getString(R.string.notif_off), text(R.id.notif_status));
        // Settings are written on pause, so the test pauses and resumes before reading; getBoolean
        // defaults to true, so only a stored false passes.
        controller.pause().resume();
        assertFalse(prefs("pref_key").getBoolean("notif_bool_key", true));
        ((CompoundButton) view(R.id.notif_switch)).setChecked(true);
        assertEquals(activity.getString(R.string.notif_on), text(R.id.notif_status));
    }

    @Test
    public void autoStartSwitchIsSaved() {
        start(true);
        ((CompoundButton) view(R.id.boot_complete_switch)).setChecked(false);
        controller.pause().resume();
        assertFalse(prefs("pref_key").getBoolean("auto_start_key", true));
    }

    @Test
    public void settingsAreSavedOnPauseAndRestoredByANewActivity() {
        start(true);
        ((RadioButton) view(R.id.radio_fire)).setChecked(true);
        release(R.id.seekkbar_intensity, 50);
        release(R.id.seekkbar_screendim, 20);
        // The full teardown removes the overlay, so the second activity must rebuild the filter
        // from preferences alone.
        controller.pause().stop().destroy();
        assertNull(overlay());
        SharedPreferences prefs = prefs("pref_key");
        assertEquals(1, prefs.getInt("color_key", 0));
        assertEquals(50, prefs.getInt("intensity_key", 0));
        assertEquals(20, prefs.getInt("screendim_key", 0));
        assertEquals("#FFFF3D00", prefs.getString("color_hex_key", null));
        assertEquals(R.id.radio_fire, prefs.getInt("checked_radio_id", 0));
        assertTrue(prefs.getBoolean("service_bool_key", false));

        start(true);
        assertTrue(((RadioButton) view(R.id.radio_fire)).isChecked());
        assertEquals(50, ((SeekBar) view(R.id.seekkbar_intensity)).getProgress());
        assertEquals(20, ((SeekBar) view(R.id.seekkbar_screendim)).getProgress());
        assertTrue(((CompoundButton) view(R.id.switch_service)).isChecked());
        // Restored intensity 50 and dim 20 give alphas 100 and 40, with the filter on again as
        // service_bool_key recorded.
        assertOverlay("#FFFF3D00", 100, 40);
    }

    @Test
    public void belowAndroid8TheServiceHoldsTheFilterWhilePaused() {
        start(true);
        ((CompoundButton) view(R.id.switch_service)).setChecked(true);
        // SDK_INT is changed by reflection only around pause and resume; finally restores 35,
        // which must match the SDK these tests run on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            controller.pause();
            assertEquals(BlueLightService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            controller.resume();
            assertEquals(BlueLightService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void alarmSwitchStartsAndStopsTheService() {
        start(true);
        ((CompoundButton) view(R.id.switch_alarm)).setChecked(true);
        assertEquals(BlueLightService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ((CompoundButton) view(R.id.switch_alarm)).setChecked(false);
        assertEquals(BlueLightService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Compares hour and minute in the default time zone and ignores the date, so an alarm moved to
     * tomorrow still matches.
     */
    private static void assertTime(int hour, int minute, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        assertEquals(hour, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, calendar.get(Calendar.MINUTE));
    }

    /**
     * Checking a schedule switch opens a time picker; the latest dialog must be that picker or the
     * cast fails, and the positive button delivers the time as a user would.
     */
    private void pickTime(int switchId, int hour, int minute) {
        ((CompoundButton) view(switchId)).setChecked(true);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void scheduleOnSwitchSetsTheAlarmAndOffCancelsIt() {
        start(true);
        pickTime(R.id.tv_reminder_off, 21, 5);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The switch with id tv_reminder_off sets the start alarm, whose intent carries the extra
        // "true", and saves its time in TimeFOrON as value and value1.
        assertTime(21, 5, alarm.triggerAtTime);
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("true", false));
        assertEquals(21, prefs("TimeFOrON").getInt("value", 0));
        assertEquals(5, prefs("TimeFOrON").getInt("value1", 0));
        // Minutes are not zero-padded: 21:05 shows as 21:5.
        assertEquals("21:5", text(R.id.tv_reminder_off));

        ((CompoundButton) view(R.id.tv_reminder_off)).setChecked(false);
        assertEquals("Schedule OFF", text(R.id.tv_reminder_off));
        // Off restores the label and leaves no alarm scheduled at all.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void scheduleOffSwitchSetsTheStopAlarmAndOffCancelsIt() {
        start(true);
        pickTime(R.id.tv_reminder_on, 7, 30);
        assertEquals("7:30", text(R.id.tv_reminder_on));
        // Beside resume's start alarm, which stays, a stop alarm: one without the "true" extra.
        assertEquals(2, alarms().getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Only the stop alarm's time is checked; the start alarm keeps resume's.
            if (!shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("true", false)) assertTime(7, 30, alarm.triggerAtTime);
        }
        assertEquals(7, prefs("TimeFOrOFF").getInt("value", 0));
        assertEquals(30, prefs("TimeFOrOFF").getInt("value1", 0));

        ((CompoundButton) view(R.id.tv_reminder_on)).setChecked(false);
        assertEquals("Schedule OFF", text(R.id.tv_reminder_on));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Off removes only the stop alarm; 12:00 is the start time resume uses when TimeFOrON
        // holds nothing.
        assertTime(12, 0, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void timesAlreadyPastTodayAreScheduledForTomorrow() {
        // Seeds a start time one minute in the past, e.g. 09:59 when run at 10:00, before start so
        // resume reads it.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        int hour = past.get(Calendar.HOUR_OF_DAY), minute = past.get(Calendar.MINUTE);
        prefs("TimeFOrON").edit().putInt("value", hour).putInt("value1", minute).commit();
        start(true);
        // A time already passed today must be scheduled a day ahead, so the trigger lies in the
        // future.
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        pickTime(R.id.tv_reminder_off, hour, minute);
        pickTime(R.id.tv_reminder_on, hour, minute);
        // Two alarms, not three: the picked start alarm replaced the one resume had set.
        assertEquals(2, alarms().getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void startSchedulesTheDailyAlarmThenResumeTheSavedExactOne() {
        ShadowSettings.setCanDrawOverlays(true);
        // Only create runs, so the next alarm is the one onCreate sets, before resume replaces it.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        ShadowAlarmManager.ScheduledAlarm daily = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertTime(14, 40, daily.triggerAtTime);

        controller.start().resume();
        ShadowAlarmManager.ScheduledAlarm exact = alarms().peekNextScheduledAlarm();
        // One exact, non-repeating alarm at 12:00 with nothing saved: resume's alarm replaced the
        // daily one instead of joining it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(0, exact.interval);
        assertTime(12, 0, exact.triggerAtTime);
        // Assigned by hand because start was not used, so text can find views.
        activity = controller.get();
        assertEquals("Schedule OFF", text(R.id.tv_reminder_off));
        assertEquals("Schedule OFF", text(R.id.tv_reminder_on));
    }

    /** Runs the drawer's slide to its end; nothing draws here to advance it. */
    private static void settle(DrawerLayout drawer) {
        // idleFor runs frames posted over a second, computeScroll moves the drawer to its target,
        // and the last idle delivers what that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensFromTheToolbarAndItsItemsAct() {
        start(true);
        DrawerLayout drawer = view(R.id.drawer);
        // The toggle's navigation button.
        ((Toolbar) view(R.id.toolbar)).getChildAt(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        NavigationView navigation = view(R.id.navigation_view_left);
        navigation.getMenu().performIdentifierAction(R.id.how_it_works, 0);
        // getNextStartedActivity pops the latest start, so each assertion sees only its own menu
        // item's intent.
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.shareit, 0);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        navigation.getMenu().performIdentifierAction(R.id.rateUs, 0);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        settle(drawer);
        // Picking an item also closed the drawer, which the settle lets finish.
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open only closes it; the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void android8NoticeIsShown() {
        start(true);
        ShadowAlertDialog notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notice.getMessage().toString().startsWith("Android 8.0 has changed"));
        assertEquals("Okay", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void interstitialIsShownWhenAdsAreEnabledAndLoadsAgainAfterClosing() {
        start(true);
        assertTrue(activity.interstitialAd.isLoaded());
        ((RadioButton) view(R.id.radio_fire)).setChecked(true);
        // Shown and closed, then loaded again by the activity's listener.
        assertTrue(activity.interstitialAd.isLoaded());

        final int[] opened = {0};
        // This replaces the activity's listener, so nothing reloads the ad after it closes and the
        // test reloads it by hand.
        activity.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                opened[0]++;
            }
        });
        ((RadioButton) view(R.id.radio_bulb)).setChecked(true);
        assertEquals(1, opened[0]);
        activity.interstitialAd.loadAd(null);
        // With ads turned off in AdsEnabledPrefs the next colour change leaves the loaded ad
        // unshown, so the count stays 1.
        prefs("AdsEnabledPrefs").edit().putBoolean("value", false).commit();
        ((RadioButton) view(R.id.radio_sunlight)).setChecked(true);
        assertEquals(1, opened[0]);
    }
}
