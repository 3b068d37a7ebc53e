/*
 * Rewinds the scan beep to position 0 each time playback completes, leaving the player ready at
 * its start.
 */
package com.example.bbqtemperature.activity;

import android.media.MediaPlayer;

/**
 * 扫码提示音播放完成
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    final ErweimaActivity owner;

    BeepCompletionListener(ErweimaActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
