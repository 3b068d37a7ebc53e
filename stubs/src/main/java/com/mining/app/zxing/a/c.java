package com.mining.app.zxing.a;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the scan library's camera manager (outside code no registry serves): opens the
 * back camera on the preview surface, runs the preview and hands single preview frames to a
 * handler. a(Context) sets it up, a() returns it, a(SurfaceHolder) opens and b() closes the camera.
 */
public final class c {
    private static c cameraManager;
    private Camera camera;
    private boolean previewing;

    private c() {
    }

    public static void a(Context context) {
        if (cameraManager == null) {
            cameraManager = new c();
        }
    }

    public static c a() {
        return cameraManager;
    }

    /**
     * Throws when the phone has no camera or the camera is refused.
     */
    public void a(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void b() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next frame goes to the handler as message what: arg1 width, arg2 height, obj the bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
