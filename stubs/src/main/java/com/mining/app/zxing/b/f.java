package com.mining.app.zxing.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the scan library's inactivity timer (outside code no registry serves): closes the
 * scan screen after five minutes without a scan. a() counts a scan, b() shuts the timer down.
 */
public final class f {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public f(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        a();
    }

    public void a() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void b() {
        handler.removeCallbacks(finisher);
    }
}
