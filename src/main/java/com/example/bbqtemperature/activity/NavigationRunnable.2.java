package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.util.AppUtils;

/**
 * 跳转下一页
 */
class NavigationRunnable implements Runnable {
    final WelcomeActivity owner;

    NavigationRunnable(WelcomeActivity activity) {
        this.owner = activity;
    }

    /**
     * Picks the first screen after the welcome page, then closes the welcome page.
     */
    @Override
    public void run() {
        // 如果地址没有，需要先去配对
        int probeCount = owner.prefs.getInt("PROBE_COUNT", -1);
        int miyao = owner.prefs.getInt("MIYAO", -1);
        String pinCode = owner.prefs.getString("pin_code", "");
        // 以下三种情况，需要扫码
        if (miyao == -1 && pinCode.equals("") || probeCount == -1) {
            // Marks that no device is stored so the scan screen starts fresh.
            owner.prefsEditor.putString("MOREN_STR", "NO_ADDRESS").commit();
            owner.prefsEditor.putBoolean("scan_have_data", false).commit();
            AppUtils.startActivity(owner, BarcodeActivity.class);
        } else {
            AppUtils.startActivity(owner, BbqMainActivity.class);
        }
        owner.finish();
    }
}
