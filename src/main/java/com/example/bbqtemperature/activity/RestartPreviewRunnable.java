/*
 * Restarts the barcode camera preview only while the owner is active: it reinitializes the camera
 * on the preview surface, restarts the preview through captureHandler when present, and resets the
 * viewfinder prompt.
 */
package com.example.bbqtemperature.activity;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import qlnet.com.easybbq.R;

/**
 * 重新启动预览
 */
class RestartPreviewRunnable implements Runnable {
    final ErweimaActivity owner;

    RestartPreviewRunnable(ErweimaActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        if (owner.isActive) {
            SurfaceView surfaceView = (SurfaceView) owner.findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            owner.initCamera(surfaceHolder);
            // When captureHandler is still null, only the camera and the prompt are reset.
            if (owner.captureHandler != null) {
                owner.captureHandler.restartPreview();
            }
            owner.getViewfinderView().setText(R.string.looking_for_barcode);
        }
    }
}
