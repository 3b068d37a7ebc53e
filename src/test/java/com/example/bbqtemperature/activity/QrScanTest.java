/*
 * Tests the code-scanning screen through a fake camera. A decoded code is broadcast with the
 * barcode action, and the screen closes with a beep and vibration. An empty decode shows a toast
 * and keeps scanning. A camera that cannot open brings up a permission dialog.
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.example.bbqtemperature.view.PermissionDialog;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private static List<Intent> barcodes(AppHost host) {
        List<Intent> found = new ArrayList<Intent>();
        // Robolectric keeps every broadcast sent during the test; only those with the barcode
        // action are counted.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if ("com.example.mybbqtest.BarcodeFragment.ACTION_GET_BARCODE".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void aScannedCodeIsBroadcastWithABeepAndTheScreenCloses() throws Exception {
        AppHost host = new AppHost(4);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The create listener collects every MediaPlayer the screen makes, so the beep is checked
        // as the first one playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.open("ErweimaActivity");
        ErweimaActivity scan = (ErweimaActivity) host.top();
        host.camera("0012345678");
        List<Intent> sent = barcodes(host);
        assertEquals(1, sent.size());
        assertEquals("0012345678", sent.get(0).getStringExtra("com.example.mybbqtest.BarcodeFragment.BARCODE"));
        // Either state is accepted, because finishing may not have reached destruction when the
        // check runs.
        assertTrue(scan.isFinishing() || scan.isDestroyed());
        assertTrue(players.get(0).isPlaying());
        assertTrue(shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void anEmptyCodeKeepsScanning() throws Exception {
        AppHost host = new AppHost(4);
        host.open("ErweimaActivity");
        // An empty decode must not close the screen or broadcast; the later non-empty code proves
        // results are still being delivered.
        host.camera("");
        assertEquals("scan failed", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ErweimaActivity);
        assertTrue(barcodes(host).isEmpty());
        host.camera("0012345678");
        assertEquals(1, barcodes(host).size());
    }

    @Test
    public void aCameraThatCannotOpenShowsThePermissionDialogWhoseOkCloses() {
        AppHost host = new AppHost(4);
        // With no camera info registered, opening the camera fails and PermissionDialog appears.
        // Its OK button, dia_device_ok, closes the scan screen.
        ShadowCamera.clearCameraInfo();
        host.open("ErweimaActivity");
        ErweimaActivity scan = (ErweimaActivity) host.top();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        host.tap("dia_device_ok");
        assertTrue(scan.isDestroyed());
    }
}
