/*
 * An AppIntro screen on which every exit (skip, done or back) turns the tutorialEnabled preference
 * off and records a MaterialTutorial event naming the exit. The preference is written before the
 * base class handles the exit, and finish closes the screen afterwards.
 */
package com.ixranix.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.paolorotolo.appintro.AppIntro;

public class TutorialActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Written with apply, so the flag is saved in the background while the screen closes.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorialEnabled", false);
        editor.apply();

        Answers.getInstance().logCustom(new CustomEvent("MaterialTutorial")
                .putCustomAttribute("Exit", "Skip"));

        super.onSkipPressed(currentFragment);

        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorialEnabled", false);
        editor.apply();

        Answers.getInstance().logCustom(new CustomEvent("MaterialTutorial")
                .putCustomAttribute("Exit", "Done"));

        super.onDonePressed(currentFragment);

        finish();
    }

    /**
     * Back is recorded as Skip, so the analytics event cannot tell the two apart.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorialEnabled", false);
        editor.apply();

        Answers.getInstance().logCustom(new CustomEvent("MaterialTutorial")
                .putCustomAttribute("Exit", "Skip"));
        super.onBackPressed();

        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }
}
