/*
 * Runs once after the welcome delay, choosing the next screen from stored pairing data: the
 * barcode scan screen when pairing is incomplete, otherwise the main screen, then closes the
 * welcome activity.
 */
package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.util.AppUtils;

class NavigationRunnable implements Runnable {
    final WelcomeActivity activity;

    NavigationRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 如果地址没有，需要先去配对
        int probeCount = activity.prefs.getInt("PROBE_COUNT", -1);
        int miyao = activity.prefs.getInt("MIYAO", -1);
        String pinCode = activity.prefs.getString("pin_code", "");
        // 以下三种情况，需要扫码
        if (miyao == -1 && pinCode.equals("") || probeCount == -1) {
            // Since && binds tighter than ||, this branch runs when MIYAO and pin_code are both
            // unset, or whenever PROBE_COUNT is -1; e.g. MIYAO 5 with PROBE_COUNT -1 still goes to
            // scanning.
            activity.prefsEditor.putString("MOREN_STR", "NO_ADDRESS").commit();
            activity.prefsEditor.putBoolean("scan_have_data", false).commit();
            AppUtils.startActivity(activity, BarcodeActivity.class);
        } else {
            AppUtils.startActivity(activity, BbqMainActivity.class);
        }
        activity.finish();
    }
}
