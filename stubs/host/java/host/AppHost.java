/*
 * Turns each simulated action into Android calls that Robolectric records, then runs settle.
 * settle repeatedly waits on the services' executors, idles the main looper and pumps recorded
 * service starts and stops and activity starts and finishes into lifecycle calls on its own
 * controllers, until a round changes nothing or 200 rounds pass.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The host's part under Robolectric: starts the app as Android would (application, then the
 * launcher activity), keeps the activity stack (results, singleTop/singleTask, finishing), creates,
 * starts and stops the app's services, reports the process as foreground or background, and
 * gives the thermometer, Bluetooth and the camera to the steps of ./run and to the tests.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter;
    public final Thermometer thermometer;
    /** Intents the system would answer (Bluetooth prompt, chooser), newest last. */
    public final List<Intent> systemIntents = new ArrayList<Intent>();
    /** Every activity started, oldest first. */
    public final List<Class<?>> shown = new ArrayList<Class<?>>();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<Activity, Intent> startIntents = new HashMap<Activity, Intent>();
    private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    private int startId;
    private final java.util.Set<SurfaceHolder.Callback> surfaces = new java.util.HashSet<SurfaceHolder.Callback>();
    private boolean background;

    public AppHost(int probeCount) {
        newProcess();
        // Every media source reports a duration of Integer.MAX_VALUE ms and no preparation delay,
        // so a sound never ends on its own, unlike a real MediaPlayer, which plays for the length
        // of the file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        thermometer = new Thermometer(app, probeCount);
        reportProcess();
    }

    /** A new process: the app's process-wide singletons start empty. */
    private static void newProcess() {
        try {
            for (String singleton : new String[]{"com.example.bbqtemperature.d.AlarmController", "data.ProbeRepository"}) {
                Field instance = Class.forName(singleton).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Class.forName("com.example.bbqtemperature.d.AlarmController").getField("notificationId").setInt(null, 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As a pairing through the app leaves the phone and the thermometer. */
    public AppHost paired() {
        app.getSharedPreferences("SHAR_DATA_BBQ_120", Context.MODE_PRIVATE).edit()
                .putInt("MIYAO", 0).putInt("PROBE_COUNT", thermometer.probes.length)
                .putString("MOREN_STR", thermometer.address).putBoolean("scan_have_data", true).commit();
        thermometer.bond();
        return this;
    }

    /** The launcher icon: the LAUNCHER activity of the manifest. */
    public AppHost launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Home: the app goes to the background, or comes back to its top screen. */
    public void setBackground(boolean inBackground) {
        background = inBackground;
        reportProcess();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> topController = stack.get(stack.size() - 1);
            if (inBackground) {
                topController.pause().stop();
            } else {
                topController.restart().resume();
            }
        }
        settle();
    }

    private void reportProcess() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = background || stack.isEmpty()
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    // ---- the clock ----

    /** Runs what is due now, including what the app's background threads hand over. */
    public void settle() {
        // Unlike a device, which keeps running, waiting stops silently after 200 rounds even if
        // work is still being posted.
        for (int round = 0; round < 200; round++) {
            drainExecutors();
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = pump();
            drainExecutors();
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    public void advance(long millis) {
        // Time moves in 100 ms slices with a settle after each, so work that background threads
        // hand over is picked up only at the end of a slice.
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            settle();
        }
    }

    private void drainExecutors() {
        for (ServiceController<? extends Service> controller : new ArrayList<ServiceController<? extends Service>>(services.values())) {
            for (Field field : controller.get().getClass().getDeclaredFields()) {
                if (ExecutorService.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        ExecutorService executor = (ExecutorService) field.get(controller.get());
                        for (int i = 0; i < 20 && !executor.isShutdown(); i++) {
                            executor.submit(() -> { }).get();
                        }
                    } catch (Exception e) {
                        // a stopped executor has nothing left to run
                    }
                }
            }
        }
    }

    // ---- the activity manager ----

    private boolean pump() {
        boolean changed = false;
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
            changed = true;
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            startService(started);
            changed = true;
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            start(next.intent, next.requestCode >= 0 ? top() : null);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                finish(controller, i == stack.size() - 1);
                changed = true;
            }
        }
        reportProcess();
        if (top() != null) {
            createSurfaces(top().getWindow().getDecorView());
        }
        return changed;
    }

    /** A visible SurfaceView gets its surface: its holder's callbacks are told once. */
    private void createSurfaces(View view) {
        // A surface is reported only through surfaceCreated, once per callback; unlike Android,
        // surfaceChanged and surfaceDestroyed are never called, even when the view is hidden or
        // its activity finishes.
        if (view instanceof SurfaceView && view.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                if (surfaces.add(callback)) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller) {
        PackageManager pm = app.getPackageManager();
        ResolveInfo resolved = pm.resolveActivity(intent, 0);
        ComponentName component = intent.getComponent();
        if (component == null && resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            systemIntents.add(intent);
            return;
        }
        ActivityInfo info;
        Class<? extends Activity> type;
        try {
            info = pm.getActivityInfo(component, 0);
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("not in the manifest: " + component, e);
        }
        // Only the manifest launchMode is honoured. Intent flags such as FLAG_ACTIVITY_CLEAR_TOP
        // or FLAG_ACTIVITY_NEW_TASK are ignored and singleInstance starts like standard, whereas
        // Android applies them. singleTask here searches the one shared stack rather than going by
        // task affinity.
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> existing = stack.get(i);
                if (existing.get().getClass() == type && !existing.get().isFinishing()
                        && (i == stack.size() - 1 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).get().finish();
                        finish(stack.get(j), false);
                    }
                    existing.pause();
                    existing.newIntent(intent);
                    existing.resume();
                    return;
                }
            }
        }
        Activity below = top();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shown.add(type);
        stack.add(controller);
        startIntents.put(controller.get(), intent);
        if (caller != null) {
            callers.put(controller.get(), caller);
        }
        controller.create().start().postCreate(null).resume().visible();
        if (below != null && !controller.get().isFinishing()) {
            stack.get(stack.indexOf(controller) - 1).stop();
        }
    }

    private void finish(ActivityController<? extends Activity> controller, boolean wasTop) {
        Activity finished = controller.get();
        stack.remove(controller);
        Activity caller = callers.remove(finished);
        Intent startIntent = startIntents.remove(finished);
        controller.pause();
        // A result reaches the caller only when the caller is the activity directly below; on
        // Android a caller further down still gets onActivityResult when it comes back, but here
        // it gets nothing.
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (caller == back.get()) {
                shadowOf(caller).receiveResult(startIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            back.restart().resume();
        }
        controller.stop().destroy();
    }

    // ---- what a person does ----

    /** The view with that R.id name in the top dialog, popup or activity. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        for (View root : windows()) {
            View found = root.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new IllegalStateException(idName + " is not on screen in " + top());
    }

    /** The text a TextView on screen shows. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /**
     * A picker on screen left at VALUE by a finger: a NumberPicker takes the value and tells its
     * listener; a picker wheel scrolls to row VALUE (0-based) and settles there.
     */
    public void pick(String idName, int value) {
        View picker = view(idName);
        if (picker instanceof NumberPicker) {
            int old = ((NumberPicker) picker).getValue();
            ((NumberPicker) picker).setValue(value);
            NumberPicker.OnValueChangeListener listener = shadowOf((NumberPicker) picker).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange((NumberPicker) picker, old, value);
            }
            settle();
            return;
        }
        ScrollView wheel = (ScrollView) picker;
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, value * row);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        advance(200);
    }

    /**
     * Clicks row N (or "last") of a ListView on screen as the list counts its rows (headers and
     * footers included); a row with its own click listener gets the click itself.
     */
    public void row(String idName, String which) {
        ListView list = (ListView) view(idName);
        int count = list.getAdapter().getCount();
        int position = "last".equals(which) ? count - 1 : Integer.parseInt(which);
        if (position < 0 || position >= count) {
            throw new IllegalArgumentException(idName + " has " + count + " rows");
        }
        list.setSelection(position);
        settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        settle();
    }

    public void tap(String idName) {
        view(idName).performClick();
        settle();
    }

    /** Types into the field as a keyboard does: the field's own text is edited. */
    public void type(String idName, String text) {
        TextView field = (TextView) view(idName);
        if (field.getText() instanceof android.text.Editable) {
            android.text.Editable editable = (android.text.Editable) field.getText();
            editable.replace(0, editable.length(), text);
        } else {
            field.setText(text);
        }
        settle();
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** Another app starts one of this app's exported activities. */
    public void open(String className) {
        for (ActivityInfo info : activities()) {
            if (info.name.equals(className) || info.name.endsWith("." + className)) {
                if (!info.exported) {
                    throw new IllegalStateException(className + " is not exported");
                }
                Intent intent = new Intent().setClassName(app.getPackageName(), info.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start(intent, null);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no activity " + className);
    }

    private List<ActivityInfo> activities() {
        try {
            List<ActivityInfo> list = new ArrayList<ActivityInfo>();
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                list.add(info);
            }
            return list;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setBluetooth(boolean on) {
        if (on) {
            adapter.enable();
        } else {
            thermometer.bluetoothOff();
            adapter.disable();
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        settle();
    }

    /** The camera sees a QR code holding the text (the camera the scan screen opened). */
    public void camera(String text) throws Exception {
        Object manager = Class.forName("com.mining.app.zxing.a.c").getMethod("a").invoke(null);
        Field field = manager.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(manager);
        if (camera == null) {
            throw new IllegalStateException("no camera is open");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteMatrix code = Encoder.encode(text, ErrorCorrectionLevel.L).getMatrix();
        int scale = Math.min(size.width, size.height) / (code.getWidth() + 8);
        int left = (size.width - code.getWidth() * scale) / 2;
        int topRow = (size.height - code.getHeight() * scale) / 2;
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int cx = (x - left) / scale;
                int cy = (y - topRow) / scale;
                boolean dark = x >= left && y >= topRow && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy) == 1;
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            settle();
        }
    }

    // ---- what is on screen ----

    List<View> windows() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView().getRootView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The top screen and the texts it shows. */
    public String describe() {
        StringBuilder out = new StringBuilder(top() == null ? "(no screen)" : top().getClass().getSimpleName());
        List<String> texts = new ArrayList<String>();
        List<View> roots = windows();
        if (!roots.isEmpty()) {
            collectTexts(roots.get(0), texts);
        }
        for (String text : texts) {
            out.append(" | ").append(text);
        }
        return out.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the top window into target/screens/NAME.png. */
    public File shot(String name) throws IOException {
        View root = windows().get(0);
        int width = root.getWidth() > 0 ? root.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
