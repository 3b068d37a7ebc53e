package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The start (./run): launches the app with the stand-in thermometer (four probes) switched on,
 * then runs the steps of the file named by -Dsteps, printing the top screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String path = System.getProperty("steps");
        List<String> lines = path == null || path.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(path));
        AppHost host = new AppHost(4).launch();
        System.out.println("> start\n  " + host.describe());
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
            System.out.println("> " + line + "\n  " + host.describe());
        }
    }

    private static void step(AppHost host, String line, String[] word) throws Exception {
        switch (word[0]) {
            case "tap":
                host.tap(word[1]);
                break;
            case "type":
                host.type(word[1], word.length > 2 ? word[2] : "");
                break;
            case "back":
                host.back();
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
                host.thermometer.setInRange("on".equals(word[1]));
                host.settle();
                break;
            case "bluetooth":
                host.setBluetooth("on".equals(word[1]));
                break;
            case "camera":
                host.camera(line.substring(line.indexOf(' ') + 1).trim());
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
