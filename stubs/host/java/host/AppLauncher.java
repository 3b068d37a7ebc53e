/*
 * Runs as a single Robolectric test that reads the step file named by the steps system property,
 * launches an AppHost with four probes, and passes each line that is not blank and does not start
 * with # to step, which dispatches on its first word. After each step it prints the host's
 * description and handedOut. handedOut keeps the counters toasts, intents and broadcasts, plus an
 * identity set of notifications, so that it reports only what appeared since its previous call. A
 * step that throws a RuntimeException prints the exception and skips that report, so its effects
 * appear after the next step that succeeds.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The start (./run): launches the app with the stand-in thermometer (four probes) switched on,
 * then runs the steps of the file named by -Dsteps, printing the top screen after each and a line
 * for each toast, notification, system intent or broadcast for another app since the step before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /** Broadcast actions of the app's own code; others are meant for another app. */
    private static final String OWN_ACTIONS = "com.example.bbqtemperature.";

    private int toasts;
    private int intents;
    private int broadcasts;
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    @Test
    public void run() throws Exception {
        String path = System.getProperty("steps");
        List<String> lines = path == null || path.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(path));
        // As on a release build: no leak reports from the framework's CloseGuard in the output.
        dalvik.system.CloseGuard.setReporter((message, allocationSite) -> { });
        AppHost host = new AppHost(4).launch();
        System.out.println("> start\n  " + host.describe() + handedOut(host));
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] word = line.split("\\s+", 3);
            try {
                step(host, line, word);
            } catch (RuntimeException e) {
                System.out.println("> " + line + "\n  ! " + e);
                continue;
            }
            System.out.println("> " + line + "\n  " + host.describe() + handedOut(host));
        }
    }

    /** What the app handed outside since the last call, a line each. */
    private String handedOut(AppHost host) {
        StringBuilder out = new StringBuilder();
        List<Toast> shown = shadowOf(host.app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            out.append("\n  toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (notifications.add(posted)) {
                out.append("\n  notification: ").append(shadowOf(posted).getContentTitle())
                        .append(" | ").append(shadowOf(posted).getContentText());
            }
        }
        for (; intents < host.systemIntents.size(); intents++) {
            Intent intent = host.systemIntents.get(intents);
            out.append("\n  system: ").append(intent.getAction());
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                out.append(" ").append(inner.getAction()).append(" to ")
                        .append(Arrays.toString(inner.getStringArrayExtra(Intent.EXTRA_EMAIL)))
                        .append(" | ").append(inner.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            Intent intent = sent.get(broadcasts);
            String action = intent.getAction();
            if (action != null && action.contains(".") && !action.startsWith(OWN_ACTIONS) && !action.startsWith("android.")) {
                out.append("\n  broadcast: ").append(action);
                Bundle extras = intent.getExtras();
                for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
                    out.append(" ").append(extras.get(key));
                }
            }
        }
        return out.toString();
    }

    private static void step(AppHost host, String line, String[] word) throws Exception {
        switch (word[0]) {
            case "tap":
                host.tap(word[1]);
                break;
            case "type":
                host.type(word[1], word.length > 2 ? word[2] : "");
                break;
            case "pick":
                host.pick(word[1], Integer.parseInt(word[2]));
                break;
            case "row":
                host.row(word[1], word[2]);
                break;
            case "back":
                host.back();
                break;
            case "home":
                host.setBackground(true);
                break;
            case "return":
                host.setBackground(false);
                break;
            case "signal":
                host.thermometer.rssi = Integer.parseInt(word[1]);
                break;
            case "wait":
                host.advance((long) (Double.parseDouble(word[1]) * 1000));
                break;
            case "probe":
                host.thermometer.probes[Integer.parseInt(word[1]) - 1] =
                        "off".equals(word[2]) ? Double.NaN : Double.parseDouble(word[2]);
                break;
            case "battery":
                host.thermometer.battery = Short.parseShort(word[1]);
                break;
            case "button":
                host.thermometer.pressButton();
                host.settle();
                break;
            case "device":
                if ("reset".equals(word[1])) {
                    host.thermometer.factoryReset();
                } else {
                    host.thermometer.setInRange("on".equals(word[1]));
                }
                host.settle();
                break;
            case "bluetooth":
                host.setBluetooth("on".equals(word[1]));
                break;
            case "camera":
                host.camera(line.substring("camera".length()).trim());
                break;
            case "open":
                host.open(word[1]);
                break;
            case "shot":
                System.out.println("  saved " + host.shot(word[1]).getPath());
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }
}
