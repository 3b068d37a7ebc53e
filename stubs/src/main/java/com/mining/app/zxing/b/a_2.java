package com.mining.app.zxing.b;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.example.bbqtemperature.activity.ErweimaActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.mining.app.zxing.a.c;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the scan library's capture handler (outside code no registry serves): starts the
 * preview, decodes preview frames with zxing core on a decode thread and hands each result back
 * to the scan screen's handleDecode, which restarts it for another scan. a() stops it;
 * restartPreview() asks for the next frame.
 */
public final class a_2 extends Handler {
    private static final int FRAME = 1;
    private static final int DECODED = 2;
    private static final int NOT_FOUND = 3;

    private final ErweimaActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running;

    public a_2(ErweimaActivity activity, Vector<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        c.a().startPreview();
        restartPreview();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODED, result).sendToTarget();
        } else {
            obtainMessage(NOT_FOUND).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODED) {
            running = false;
            // Passes null where the scan library's handler passes the captured barcode bitmap, so
            // handleDecode here gets only the Result and no image of the scanned code.
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == NOT_FOUND) {
            c.a().requestPreviewFrame(decodeHandler, FRAME);
        }
    }

    public void restartPreview() {
        running = true;
        c.a().requestPreviewFrame(decodeHandler, FRAME);
        activity.drawViewfinder();
    }

    public void a() {
        running = false;
        c.a().stopPreview();
        decodeThread.quit();
        removeMessages(DECODED);
        removeMessages(NOT_FOUND);
    }
}
