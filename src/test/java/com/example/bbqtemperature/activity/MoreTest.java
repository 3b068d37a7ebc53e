/*
 * Walks the More menu from the main screen into About, device info and alarms, returning each
 * time, and checks the feedback mail handed to the system chooser. The thermometer's major and
 * minor versions 2 and 7 appear as "V2.7" at the end of the subject. They follow the phone's
 * brand, model and Android release.
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Test
    public void theMoreMenuOpensAboutSettingsAlarmsAndAFeedbackMail() {
        AppHost host = new AppHost(4).paired();
        host.thermometer.major = 2;
        host.thermometer.minor = 7;
        host.launch();
        host.advance(4000);
        host.tap("tv_top_set");
        assertTrue(host.top() instanceof MoreActivitynew);
        // The label keeps two spaces between "About" and the version.
        assertEquals("About  V1.0", host.text("tv_about"));

        host.tap("rl_i");
        assertTrue(host.top() instanceof AboutActivity);
        assertEquals("V1.0", host.text("about_vname"));
        // Each sub-screen must return to the More menu, because the next tap is made there.
        host.tap("about_back");
        host.tap("rl_b");
        assertTrue(host.top() instanceof DeviceInfoActivity);
        host.back();
        host.tap("rl_al");
        assertTrue(host.top() instanceof AlarmActivity);
        host.back();

        // The chooser is recorded in host.systemIntents rather than started, and the mail travels
        // inside it as EXTRA_INTENT. The More menu stays on top afterwards.
        host.tap("rl_e");
        Intent chooser = host.systemIntents.get(host.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@bbq.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback: BBQ Thermometer V1.0 " + Build.BRAND + " " + Build.MODEL + " Android "
                + Build.VERSION.RELEASE + " iBBQ 4X V2.7", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(host.top() instanceof MoreActivitynew);
    }
}
