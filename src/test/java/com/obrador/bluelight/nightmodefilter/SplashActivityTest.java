/*
 * Drives the launch flow end to end in Robolectric: the first launch opens both screens, finishing
 * the intro records that it was seen, and a second launch opens only the main screen.
 */
package com.obrador.bluelight.nightmodefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obrador.bluelight.nightmodefilter.activities.IntroActivity;
import com.obrador.bluelight.nightmodefilter.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Starts the app from its launcher, as Android would. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsIntroOverMainScreenThenMainScreenAlone() {
        // The application shadow records activities started from any context, including the splash
        // activity.
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup runs create through resume, and onCreate has already called finish by then.
        assertTrue(splash.isFinishing());
        // The last started, the intro, is on top of the main screen.
        Intent intro = app.getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // Popping both intents empties the record, so the final null check sees only the second
        // launch.
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // Built from the intent the splash sent, as the system would start it.
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // A null slide is passed; done must still store isFirstRun=false for the next launch.
        introActivity.onDonePressed(null);
        assertTrue(introActivity.isFinishing());

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }
}
