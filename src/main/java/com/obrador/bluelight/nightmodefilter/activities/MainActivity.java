/*
 * Runs the main screen of a screen-tinting overlay: colour, intensity and dim controls, a service
 * switch, scheduled on/off alarms, a navigation drawer and ads. onCreate finds the views and
 * registers listeners, and it needs overlay permission before the service switch is enabled.
 * onResume restores the settings from "pref_key", brings back the in-activity overlay and
 * reschedules the ON alarm. onPause saves the settings, hands the filter to BlueLightService
 * (below API 26 only) and removes the activity's own overlay. The overlay is held in one static
 * OverlayView, created lazily by getBlueLightFilter and reset to null whenever it is removed.
 */
package com.obrador.bluelight.nightmodefilter.activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrador.bluelight.nightmodefilter.R;
import com.obrador.bluelight.nightmodefilter.services.AlarmReceiver;
import com.obrador.bluelight.nightmodefilter.services.BlueLightService;
import com.obrador.bluelight.nightmodefilter.services.OverlayView;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

     /**
      * tvReminderOn's listener sets the OFF alarm and stores it in "TimeFOrOFF". tvReminderOff's
      * listener sets the ON alarm with the "true" extra and stores it in "TimeFOrON".
      */
     Switch tvReminderOn;
     Switch tvReminderOff;
     /**
      * These are static so that scheduleAlarm, a static method, can set them. The daily alarm and
      * each ON schedule overwrite alarmIntent, and cancel() acts on whichever one was stored last.
      */
     static AlarmManager alarmManager;
    static PendingIntent alarmIntent;
     Calendar calendar;
     /**
      * Hour and minute the time picker opens on. They are set to the current time just before each
      * dialog is built.
      */
     private int reminderHour;
     private int reminderMinute;

    private TextView eyeguardStatus, notifStatus, intensityValue, screendimValue;
    private Switch notifSwitch, bootCompleteSwitch, serviceSwitch, alarmSwitch;
    private RadioGroup radioGroup;
    private RadioButton lastRadioButton;
    private CrystalSeekbar intensitySeekbar, screendimSeekbar;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private OverlayPermissionHelper permissionHelper;
    private Toolbar toolbar;
    private boolean autoStart = true; // default auto start on reboot is true
    private int intensity = 30; // default intensity is 30%
    private int screendim = 0;
    private int colorIndex = 0; // default color is index 0
    /**
     * Indexed by colorIndex, 0 to 7, in the same order as the radio ids in ColorChangeListener.
     * The entry at colorIndex is passed to OverlayView and saved as "color_hex_key".
     */
    private String colorHexes[] = {"#FFB87B", "#FFFF3D00", "#FF7E00", "#FF890E", "#fffe9f", "#bdfffe", "#FF212121", "#FF4CAF50"};
    private boolean pendingSave = false;
    /**
     * Shared by every call to getBlueLightFilter. A null value means no overlay is showing, and
     * the next call builds a new one.
     */
    private static OverlayView filter;
    /**
     * Holds "service_bool_key" as loaded in onResume. It decides whether the switch and overlay
     * are turned back on.
     */
    private boolean serviceEnabled = false;

    // Schedules a daily inexact repeating alarm
    public static void scheduleAlarm(Context context)
    {
        //Set the alarmManager service
       alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Set the alarm to start at 14:40
        Calendar calendar = Calendar.getInstance();
        // Seconds are cleared but milliseconds keep their current value. Called at 15:00,
        // moveToTomorrowIfPast makes the first trigger 14:40 tomorrow.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 40);
        calendar.set(Calendar.SECOND, 0);

        // if that time has already passed today, move to the next day

        moveToTomorrowIfPast(calendar);

        //Create and Pending Intent object
         alarmIntent = PendingIntent.getBroadcast(context
                 ,0, new Intent(context,AlarmReceiver.class),0);

        // RTC_WAKEUP wakes the device. Because the repeat is inexact, the system may shift each
        // delivery to batch it with other alarms, giving roughly one delivery per day.
        alarmManager.setInexactRepeating( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent );


    }
    // Every alarm time here goes through this, so none is set in the past.
    private static void moveToTomorrowIfPast(Calendar calendar) {
        // The comparison is strict, so a time equal to now stays today. At 13:00, a target of
        // 12:00 becomes 12:00 tomorrow, while a target of 13:30 stays today.
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    // The OFF schedule's alarm. Request code 1 keeps it apart from the ON alarm in alarmIntent.
    private PendingIntent offAlarmIntent() {
        // The set and the cancel both build this with the same request code and target, so
        // cancel() finds the alarm that was set.
        return PendingIntent.getBroadcast(this, 1, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // shows a toast, replacing any one still visible
    private static Toast toast;
    private void showToast(String s) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Needs serviceSwitch already assigned, since a listener is registered on it here. onCreate
     * does that before calling this method. The start values 30 and 0 are defaults, and onResume
     * replaces them when saved settings exist.
     */
    private void initViews() {
        // assign buttons
        eyeguardStatus = (TextView) findViewById(R.id.eyegaurd_status);
        notifStatus = (TextView) findViewById(R.id.notif_status);
        bootCompleteSwitch = (Switch) findViewById(R.id.boot_complete_switch);
        notifSwitch = (Switch) findViewById(R.id.notif_switch);
        intensitySeekbar = (CrystalSeekbar) findViewById(R.id.seekkbar_intensity);
        intensityValue = (TextView) findViewById(R.id.intensity_value);
        screendimSeekbar = (CrystalSeekbar) findViewById(R.id.seekkbar_screendim);
        screendimValue = (TextView) findViewById(R.id.screendim_value);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        // add listeners
        radioGroup.setOnCheckedChangeListener(new ColorChangeListener());
        serviceSwitch.setOnCheckedChangeListener(new ServiceSwitchListener());
        notifSwitch.setOnCheckedChangeListener(new NotificationListener());
        bootCompleteSwitch.setOnCheckedChangeListener(new AutoStartListener());
        // A start value takes effect on the bar only after apply().
        intensitySeekbar.setMinStartValue(30f);
        intensitySeekbar.apply();

        intensitySeekbar.setOnSeekbarChangeListener(new IntensitySeekbarListener());
        // Fires when the user lets go of the bar. The value is turned into an int through its
        // string form. intensity is assigned before setChecked(true), so any ServiceSwitchListener
        // callback that triggers already draws with the new value.
        intensitySeekbar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value) {
                intensity = Integer.parseInt(String.valueOf(value));
                // isEnabled() stands in for "overlay permission granted". onCreate and
                // onActivityResult enable the switch only when the permission is granted.
                if (serviceSwitch.isEnabled())
                {
                    serviceSwitch.setChecked(true);
                    getBlueLightFilter().update(colorHexes[colorIndex], intensity, screendim);
                }
                else
                    showToast("Permission Denied Restart App and Allow Permission");

            }
        });

        screendimSeekbar.setMinStartValue(0f);
        screendimSeekbar.apply();

        // Updates only the label while dragging. screendim itself changes only in finalValue
        // below.
        screendimSeekbar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number value) {
                screendimValue.setText(value+"%");
            }
        });
        screendimSeekbar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value) {
                screendim = Integer.parseInt(String.valueOf(value));
                if (serviceSwitch.isEnabled())
                {
                    serviceSwitch.setChecked(true);
                    getBlueLightFilter().update(colorHexes[colorIndex], intensity, screendim);
                }
                else
                    showToast("Permission Denied Restart App and Allow Permission");

            }
        });
    }

    /**
     * Only below API 26 (Android O). On newer versions, onPause hands nothing to the service.
     */
    private void startLightService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(MainActivity.this, BlueLightService.class));
        }

    }

    private void stopLightService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(MainActivity.this, BlueLightService.class);
            stopService(intent);
        }

    }

    /**
     * Links the toolbar's drawer button to drawerLayout.
     */
    private void setupDrawer() {

        // toggle Drawer when toolbar is clicked
        @SuppressWarnings("deprecation") ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,  toolbar, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);

                // Rebuilds the options menu so it matches the drawer's open or closed state.
                invalidateOptionsMenu();
            }
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);


                invalidateOptionsMenu();
            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }


        };
        drawerLayout.addDrawerListener(mDrawerToggle);
        // Makes the toolbar indicator match the drawer's current state. Without this call, the
        // indicator can show the wrong icon after the activity is recreated.
        mDrawerToggle.syncState();
    }

    InterstitialAd interstitialAd;

    /**
     * Loads the next interstitial in the background. showAdIfReady can show it only after loading
     * has finished.
     */
    private void requestAd() {
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);

    }
    /**
     * Shows the interstitial only when the "value" flag in "AdsEnabledPrefs" is true (true when
     * missing) and an ad is already loaded. Otherwise it does nothing and never waits for a load.
     */
    private void showAdIfReady() {

        SharedPreferences preferences = getApplication().getSharedPreferences("AdsEnabledPrefs", MODE_PRIVATE);
        boolean adsEnabled = preferences.getBoolean("value", true);




        if (adsEnabled)
        {
            if (interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
        }

    }

    /**
     * The constructor arguments apply only when the overlay is first built. Later colour,
     * intensity or dim changes have to go through update().
     */
    public OverlayView getBlueLightFilter() {
        return filter != null
                ? filter
                : (filter = new OverlayView(this, colorHexes[colorIndex], intensity, screendim));
    }

    class ServiceSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Checking the switch sets the status text, then draws or updates the overlay with the
            // current colour, intensity and dim. Unchecking it removes the overlay.
            if (isChecked) {
                eyeguardStatus.setText(getResources().getString(R.string.bluelight_on));

                // An overlay error is only logged. The status text has already changed, and the
                // switch stays checked.
                try {
                    getBlueLightFilter().update(colorHexes[colorIndex], intensity, screendim);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When no radio is checked, getCheckedRadioButtonId gives -1 and the lookup finds
                // nothing. The last restored choice, or "night", is then checked. That fires
                // ColorChangeListener, whose setChecked(true) on this switch causes no second
                // callback because the switch is already checked.
                if (findViewById(radioGroup.getCheckedRadioButtonId()) == null) {
                    if (lastRadioButton == null) {
                        ((RadioButton) findViewById(R.id.radio_night)).setChecked(true);
                    } else {
                        lastRadioButton.setChecked(true);
                    }
                }



            } else {
                eyeguardStatus.setText(getResources().getString(R.string.bluelight_off));
                try {
                    getBlueLightFilter().removeOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dropping the reference lets the next getBlueLightFilter call build a new
                // OverlayView with the settings current at that moment.
                filter = null;

            }
        }
    }

    class NotificationListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                // Besides changing the label, turning this on may show an interstitial through
                // showAdIfReady.
                notifStatus.setText(getResources().getString(R.string.notif_on));
                showAdIfReady();

            } else {
                notifStatus.setText(getResources().getString(R.string.notif_off));
            }
        }
    }

    class AutoStartListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only updates the field. onPause saves bootCompleteSwitch.isChecked() directly, so
            // this value is not what gets stored.
            autoStart = isChecked;
        }
    }

    class IntensitySeekbarListener implements OnSeekbarChangeListener {

        @Override
        public void valueChanged(Number value) {
            intensityValue.setText(value+"%");
        }
    }

    class ColorChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

            // Maps each radio id to an index into colorHexes. An id that matches none, such as -1
            // after the group is cleared, leaves colorIndex unchanged. The fire, bulb, sunlight
            // and gogreen choices also try to show an interstitial.
            if (checkedId == R.id.radio_night) {
                colorIndex = 0;

            } else if (checkedId == R.id.radio_fire) {
                colorIndex = 1;
                showAdIfReady();

            } else if (checkedId == R.id.radio_dawn) {
                colorIndex = 2;

            } else if (checkedId == R.id.radio_bulb) {
                colorIndex = 3;
                showAdIfReady();

            } else if (checkedId == R.id.radio_florocent) {
                colorIndex = 4;

            } else if (checkedId == R.id.radio_sunlight) {
                colorIndex = 5;
                showAdIfReady();

            } else if (checkedId == R.id.radio_snow) {
                colorIndex = 6;

            } else if (checkedId == R.id.radio_gogreen) {
                colorIndex = 7;
                showAdIfReady();

            }
            // Choosing a colour also turns the filter on. setChecked(true) fires
            // ServiceSwitchListener only if the switch was off, so update() is called here as well
            // to apply the new colour.
            if (serviceSwitch.isEnabled())
            {
                serviceSwitch.setChecked(true);
                getBlueLightFilter().update(colorHexes[colorIndex], intensity, screendim);
            } else
                showToast("Permission Denied Restart App and Allow Permission");

        }
    }
    // saves the current settings when the activity is paused
    @Override
    protected void onPause() {
        super.onPause();

        // While the filter is on, the service takes over below API 26, so the tint continues after
        // this screen goes away.
        if (serviceSwitch.isEnabled() && serviceSwitch.isChecked()) {
            startLightService();
        }

        // Both branches store the same values in "pref_key". These keys are what onResume reads
        // back.
        if (pendingSave) {
            editor = prefs.edit();
            editor.putInt("color_key", colorIndex);
            editor.putInt("intensity_key", intensity);
            editor.putInt("screendim_key", screendim);
            editor.putString("color_hex_key", colorHexes[colorIndex]);
            editor.putInt("checked_radio_id", radioGroup.getCheckedRadioButtonId());
            editor.putBoolean("auto_start_key", bootCompleteSwitch.isChecked());
            editor.putBoolean("notif_bool_key", notifSwitch.isChecked());


        } else {
            editor = prefs.edit();
            editor.putInt("color_key", colorIndex);
            editor.putInt("intensity_key", intensity);
            editor.putInt("screendim_key", screendim);
            editor.putString("color_hex_key", colorHexes[colorIndex]);
            editor.putInt("checked_radio_id", radioGroup.getCheckedRadioButtonId());
            editor.putBoolean("auto_start_key", bootCompleteSwitch.isChecked());
            editor.putBoolean("notif_bool_key", notifSwitch.isChecked());
        }
        // check if able to store service status
        if (serviceSwitch.isEnabled()) {
            editor.putBoolean("service_bool_key", serviceSwitch.isChecked());
        } else {
            editor.putBoolean("service_bool_key", false);
        }

        editor.apply();
        editor.commit();

        // Removes the activity's own overlay and clears the static reference. onResume builds a
        // new one if the saved state says the filter is on.
        if (filter != null) {
            try {
                filter.removeOverlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
            filter = null;
        }

    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();

        // prefs is assigned here. onPause, which always follows onResume, depends on this
        // assignment.
        prefs = getApplication().getSharedPreferences("pref_key", Context.MODE_PRIVATE);


        // The saved state is restored only after at least one onPause has written all three keys.
        // On a first launch, the view defaults from initViews remain.
        if (prefs.contains("service_bool_key") && prefs.contains("color_key") && prefs.contains("intensity_key")) {

            intensity = prefs.getInt("intensity_key", 30);
            screendim = prefs.getInt("screendim_key", 0);
            colorIndex = prefs.getInt("color_key", 0);
            serviceEnabled = prefs.getBoolean("service_bool_key", false);
            autoStart = prefs.getBoolean("auto_start_key", true);

            if (!autoStart) {
                bootCompleteSwitch.setChecked(false);
            }

            try {
                // The saved id can be -1 if no radio was checked. The null check covers a lookup
                // that finds nothing. The radio is re-checked only when the filter was on, which
                // also fires ColorChangeListener.
                lastRadioButton = (RadioButton) findViewById(prefs.getInt("checked_radio_id", R.id.radio_night));
                if (lastRadioButton != null && serviceEnabled) {
                    lastRadioButton.setChecked(true);
                }
                intensitySeekbar.setMinStartValue(intensity);
                intensitySeekbar.apply();

                screendimSeekbar.setMinStartValue(screendim);
                screendimSeekbar.apply();

                // Checking the switch fires NotificationListener, which sets the label and may
                // show an ad. The second read uses a different default, but both read the same
                // stored key.
                notifSwitch.setChecked(prefs.getBoolean("notif_bool_key", true));
                if (prefs.getBoolean("notif_bool_key", false)) {
                    notifStatus.setText(getResources().getString(R.string.notif_on));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setChecked(true) fires ServiceSwitchListener, which draws the overlay in this
            // activity. The service is stopped below API 26 so only one overlay is shown. The
            // final getBlueLightFilter() returns the overlay that already exists.
            if (serviceEnabled) {
                eyeguardStatus.setText(getResources().getString(R.string.bluelight_on));
                serviceSwitch.setChecked(true);
                stopLightService();
                getBlueLightFilter();
            }

        }
        SharedPreferences preferenceOn = getSharedPreferences("TimeFOrON", MODE_PRIVATE);

        // With nothing saved, onHour=12 and onMinute=0, so the alarm targets 12:00.
        int onHour = preferenceOn.getInt("value", 12);
        int onMinute = preferenceOn.getInt("value1", 0);

        Calendar currentTime = Calendar.getInstance();
         // Seconds and milliseconds stay at now. A time already past today, such as 12:00 at
         // 13:00, moves to tomorrow.
         currentTime.set(Calendar.HOUR_OF_DAY, onHour);
         currentTime.set(Calendar.MINUTE, onMinute);
         moveToTomorrowIfPast(currentTime);

         Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
       // The "true" key is what AlarmReceiver checks to tell the ON alarm apart from the OFF
       // alarm.
       intent.putExtra("true",true);
         // This is the same PendingIntent as scheduleAlarm's, since the extra is not compared, so
         // this exact alarm replaces the daily repeating one. FLAG_UPDATE_CURRENT puts the extra
         // on it.
         alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
       alarmManager.setExact(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis() , alarmIntent);

        // Only the labels are reset here. The switches keep whatever checked state they had.
        tvReminderOff.setText("Schedule OFF");
        tvReminderOn.setText("Schedule OFF");



    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void shareApp() {
        // Shares a plain-text message holding a store link built from this app's package name. The
        // user picks the receiving app from the system chooser.
        String app_package_name =  this.getPackageName();
        String play_link = "https://play.google.com/store/apps/details?id=" + app_package_name;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App at: " + play_link);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);

    }

    class DialogOkListener implements DialogInterface.OnClickListener {
        /**
         * Does nothing. The AlertDialog closes by itself when its button is pressed.
         */
        @Override public void onClick(DialogInterface dialogInterface, int which)
        {

        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2121 is the request code onCreate uses to open the overlay-permission screen. The switch
        // is enabled only if the permission is now granted. Otherwise it stays disabled for this
        // session.
        if (requestCode == 2121) {
            if (permissionHelper.isOverlayPermissionGranted()) {
                serviceSwitch.setEnabled(true);
            } else {
                Toast.makeText(this
                        , "Required permission is not granted. " +
                        "Please restart the app and grant required permission."
                        , Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // The drawer is looked up again here, so this works even if the drawerLayout field has not
        // been set.
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

        } else {
            super.onBackPressed();

        }

    }


    /**
     * The order matters. alarmManager is set before the schedule switches can use it, the two
     * schedule switches are found before onResume changes their labels, and serviceSwitch is
     * assigned before initViews registers its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        SharedPreferences preferences = getApplication().getSharedPreferences("AdsEnabledPrefs", MODE_PRIVATE);
        boolean adsEnabled = preferences.getBoolean("value", true);

        // The banner loads only when ads are enabled. Its listener callbacks are empty.
        if (adsEnabled)
        {
            AdView mAdView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {
                }
            });

            mAdView.loadAd(adRequest);
        }



        // Interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The ad unit id must be set before the first loadAd in requestAd.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
        requestAd();

        // Loads the next ad after one is closed or fails to load, so showAdIfReady usually has one
        // ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load the next interstitial.

                requestAd();
                super.onAdFailedToLoad(errorCode);
            }
        });
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmSwitch = (Switch)findViewById(R.id.switch_alarm);
        // This switch starts and stops BlueLightService on every API level, unlike
        // startLightService and stopLightService.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    startService(new Intent(MainActivity.this, BlueLightService.class));
                } else {
                    stopService(new Intent(MainActivity.this, BlueLightService.class));

                }
            }
        });

        // Sets the daily 14:40 alarm. The onResume that follows replaces it, because it builds the
        // same PendingIntent and sets the exact ON alarm.
        scheduleAlarm(this);
        tvReminderOff = (Switch) findViewById(R.id.tv_reminder_off);
        tvReminderOn = (Switch) findViewById(R.id.tv_reminder_on);

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        tvReminderOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {

                    calendar = Calendar.getInstance();

                    // The picker opens at the current time. For example, at 21:15 it shows 9:15
                    // PM, since the final false argument selects the 12-hour view.
                    Calendar mcalendar = Calendar.getInstance();
                    MainActivity.this.reminderHour = mcalendar.get(Calendar.HOUR_OF_DAY);
                    MainActivity.this.reminderMinute = mcalendar.get(Calendar.MINUTE);

                    TimePickerDialog mTimePicker;

                    mTimePicker = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                            Calendar c = Calendar.getInstance();

                            // Seconds keep their current value. A time earlier than now moves to
                            // tomorrow.
                            c.set(Calendar.HOUR_OF_DAY, hour);
                            c.set(Calendar.MINUTE, minute);
                            moveToTomorrowIfPast(c);

                            Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
                            intent.putExtra("true",true);
                            // PendingIntent matching ignores extras, so with request code 0 this
                            // is the same PendingIntent that scheduleAlarm and onResume build for
                            // AlarmReceiver, and FLAG_UPDATE_CURRENT puts the extra on it. Setting
                            // it replaces whichever of those alarms was pending.
                            alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() , alarmIntent);


                            SharedPreferences preference = getSharedPreferences("TimeFOrON", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putInt("value", hour);
                            editor.putInt("value1", minute);
                            // commit() writes the time synchronously. onResume reads it back from
                            // "TimeFOrON" to set the alarm again.
                            editor.commit();

                            // Hour and minute are joined without padding, so 21:05 shows as
                            // "21:5".
                            tvReminderOff.setText(hour + ":"+ minute );


                        }
                    }, reminderHour, reminderMinute, false);

                    mTimePicker.show();


                }
                else
                {
                    // Unchecking cancels alarmIntent, which may be the ON alarm or the daily one
                    // depending on which was built last. Calling setChecked(false) inside this
                    // branch fires nothing, since the switch is already off.
                    tvReminderOff.setChecked(false);
                    tvReminderOff.setText("Schedule OFF");
                    alarmManager.cancel(alarmIntent);


                }

            }
        });


        tvReminderOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Picks the time for the OFF alarm. It uses request code 1 through offAlarmIntent,
                // so this alarm never replaces the ON alarm.
                if (isChecked)
                {
                    calendar = Calendar.getInstance();

                    Calendar mcalendar = Calendar.getInstance();
                    MainActivity.this.reminderHour = mcalendar.get(Calendar.HOUR_OF_DAY);
                    MainActivity.this.reminderMinute = mcalendar.get(Calendar.MINUTE);

                    TimePickerDialog mTimePicker;

                    mTimePicker = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.HOUR_OF_DAY, hour);
                            c.set(Calendar.MINUTE, minute);
                            moveToTomorrowIfPast(c);

                            tvReminderOn.setText(hour + ":"+ minute);

                            // Without the "true" extra, AlarmReceiver stops the service at the
                            // chosen time, which is stored in "TimeFOrOFF".
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), offAlarmIntent());
                            SharedPreferences preference = getSharedPreferences("TimeFOrOFF", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putInt("value", hour);
                            editor.putInt("value1", minute);
                            editor.commit();







                        }
                    }, reminderHour, reminderMinute, false);

                    mTimePicker.show();

                }
                else
                {
                    tvReminderOn.setText("Schedule OFF");
                    tvReminderOn.setChecked(false);
                    // offAlarmIntent() builds a matching PendingIntent, so this cancels the OFF
                    // alarm set above if it is still pending.
                    alarmManager.cancel(offAlarmIntent());

                }

            }
        });
        // Setting ActionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is emptied before setSupportActionBar, so the toolbar shows no app name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Setting Navigation View Item Selected Listener to handle the item clicks of the
        // Navigation Drawer
        navigationView  = (NavigationView) findViewById(R.id.navigation_view_left);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes first, for every item, before the chosen action starts.
                drawerLayout.closeDrawers();
                // Handle navigation view item clicks here.
                switch (menuItem.getItemId()) {

                    case R.id.rateUs:

                        // This needs an app that handles market: URIs; without one, the
                        // ActivityNotFoundException is only logged.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        try {
                            MainActivity.this.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.moreApps:

                        try {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\" \"")));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                        break;

                   case R.id.shareit:

                        shareApp();
                        break;


                    case R.id.privacy_policy:
                        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy.html"));
                        startActivity(privacy);
                        break;
                    // Shows a toast with empty text.
                    case R.id._on:
                        Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.how_it_works:
                        MainActivity.this.startActivity(new Intent(MainActivity.this,IntroActivity.class));

                        break;



                }
                // Returning false means the tapped item is not shown as selected in the drawer.
                return false;
            }});

        setupDrawer();

        // On API 26 and above, a dialog tells the user the filter does not work there. This
        // matches start/stopLightService doing nothing on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
            builder.setMessage("Android 8.0 has changed the notification channel and overlay settings .Night Mode: Blue Light Filter cannot work on android 8.0. Thanks for understanding ")
                    .setPositiveButton("Okay",new DialogOkListener()
                    ).show();
        }

        // assign service views
        serviceSwitch = (Switch) findViewById(R.id.switch_service);
        permissionHelper = new OverlayPermissionHelper(this);
        // Without overlay permission, the switch is disabled and the system permission screen
        // opens. onActivityResult enables the switch if the user grants the permission.
        if(permissionHelper.isOverlayPermissionGranted()){
            serviceSwitch.setEnabled(true);
        } else {
            serviceSwitch.setEnabled(false);
            startActivityForResult(permissionHelper.getOverlayPermissionIntent(),
                    2121);
        }

        // assign all views
        initViews();

    }
}
