/*
 * Shows a three-slide introduction built on the AppIntro2 library. When the user taps Done, it
 * writes isFirstRun=false to the private "PREFERENCE" file and closes itself.
 */
package com.obrador.bluelight.nightmodefilter.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.obrador.bluelight.nightmodefilter.R;

public class IntroActivity extends AppIntro2 {



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The slides are added after super.onCreate so the AppIntro2 layout exists first. For each
        // slide, the arguments are the title, the title font, the description, the description
        // font, the image, the background colour, the title colour and the description colour.
        super.onCreate(savedInstanceState);


        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.slide_1_title), "roboto.ttf", getResources().getString(R.string.slide_1_description), "roboto.ttf", R.mipmap.ic_launcher, getResources().getColor(R.color.slide_2), Color.WHITE, getResources().getColor(R.color.slide_1_text)));


        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.slide_2_title), "roboto.ttf", getResources().getString(R.string.slide_2_description), "roboto.ttf", R.drawable.sleeping, getResources().getColor(R.color.slide_2), Color.WHITE, getResources().getColor(R.color.slide_2_text)));


        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.slide_3_title), "roboto.ttf", getResources().getString(R.string.slide_3_description), "roboto.ttf", R.drawable.temp, getResources().getColor(R.color.slide_3), getResources().getColor(R.color.slide_3_text), getResources().getColor(R.color.slide_3_text)));



        // Hides the status bar and the Skip button. Done, reached through the progress button, is
        // then the only exit this activity handles.
        showStatusBar(false);

        showSkipButton(false);

        setProgressButtonEnabled(true);


    }

    @Override
    public void onDonePressed(Fragment currentFragment) {

        // commit() writes to disk before finish() closes the screen, so the flag is stored by the
        // time the intro is gone.
        super.onDonePressed(currentFragment);

        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);

        SharedPreferences.Editor edit = preferences.edit();

        edit.putBoolean("isFirstRun", false);

        edit.commit();
        finish();

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Only passes the call on. With the Skip button hidden, this is not expected to fire.
        super.onSkipPressed(currentFragment);

    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }



}
