/*
 * Splash screen that picks its layout from the stored pin code, marks is_first_oncreate true and,
 * two seconds later, hands off to NavigationRunnable, which chooses the next screen and finishes
 * this one.
 */
package com.example.bbqtemperature.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import qlnet.com.easybbq.R;

public class WelcomeActivity extends Activity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private int layoutRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("welcomeactivity", "onCreate: ");
        prefs = getSharedPreferences("SHAR_DATA_BBQ_120", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String str = prefs.getString("pin_code", "");
        // A pin code starting with 001 selects the alternative welcome layout; an empty or any
        // other code uses the default one.
        if (str.startsWith("001")) {
            layoutRes = R.layout.activity_welcome_france;
        } else {
            layoutRes = R.layout.activity_welcome;
        }
        setContentView(layoutRes);
        prefsEditor.putBoolean("is_first_oncreate", true).commit();
        scheduleNavigation();
    }

    /**
     * Empty, so back cannot leave the splash before navigation runs.
     */
    @Override
    public void onBackPressed() {
    }

    private void scheduleNavigation() {
        new Handler().postDelayed(new NavigationRunnable(this), 2000);
    }

}
