/*
 * Opens the graph screen from the main screen of a paired host with simulated probe readings. It
 * checks the tabs shown for the probe count, the latest reading in Fahrenheit, the no-data view
 * and the chart bitmap. A third test calls ChartRenderer directly and reads its private fields by
 * reflection to check how it scales and trims long histories.
 */
package com.example.mybbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.bbqtemperature.model.TimedValue;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import qlnet.com.easybbq.R;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    @Test
    public void theGraphShowsEachProbesTabHistoryAndLatestReading() {
        AppHost host = new AppHost(4).paired();
        // Stores colour 0 for probe 2 before launch; it later shows up as the gra_c1 background of
        // tab c2.
        host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0).edit().putInt("CH_COLOR_2", 0).commit();
        host.thermometer.probes[0] = 30;
        host.thermometer.probes[1] = 70;
        host.launch();
        host.advance(6000);
        host.tap("top_quxian");
        assertTrue(host.top() instanceof GraphActivity);
        assertEquals(View.VISIBLE, host.view("c4").getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.c5).getVisibility());
        // Probe 1 reads 30, shown as 86°, which is 30 × 9/5 + 32; with four probes, tab c4 is
        // shown and c5 is gone.
        assertEquals("86°", host.text("graph_temp"));
        Bitmap chart = ((BitmapDrawable) ((ImageView) host.view("ivGraph")).getDrawable()).getBitmap();
        assertEquals(host.app.getResources().getDisplayMetrics().widthPixels, chart.getWidth());

        // Tab c2 shows probe 2's 70 as 158°; probe 3 is given no value here, so its tab shows no
        // reading and the no-data view instead.
        host.advance(1500);
        host.tap("c2");
        assertEquals("158°", host.text("graph_temp"));
        assertEquals(R.drawable.gra_c1, shadowOf(host.view("c2").getBackground()).getCreatedFromResId());
        host.tap("c3");
        assertEquals("", host.text("graph_temp"));
        assertEquals(View.VISIBLE, host.view("graph_na").getVisibility());

        host.tap("c1");
        // Changing probe 1 to 40 and letting 1.5 s pass updates the open tab to 104°.
        host.thermometer.probes[0] = 40;
        host.advance(1500);
        assertEquals("104°", host.text("graph_temp"));
        host.tap("graph_back");
        assertTrue(host.top() instanceof com.example.bbqtemperature.activity.BbqMainActivity);
    }

    @Test
    public void anUnpluggedProbeOpensWithoutAReadingAndTheScreenIsRebuiltWhenRecreated() {
        AppHost host = new AppHost(2).paired();
        host.thermometer.probes[0] = 30;
        host.launch();
        host.advance(3000);
        // NaN makes probe 1 read as unplugged before the graph opens.
        host.thermometer.probes[0] = Double.NaN;
        host.advance(3000);
        host.tap("top_quxian");
        assertEquals("", host.text("graph_temp"));
        assertEquals(View.VISIBLE, host.view("graph_na").getVisibility());

        // Recreating the activity from the same intent must rebuild the no-data state rather than
        // lose it.
        GraphActivity again = Robolectric.buildActivity(GraphActivity.class, host.top().getIntent())
                .setup().recreate().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.graph_na).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(ChartRenderer renderer, String name) throws Exception {
        Field field = ChartRenderer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(renderer);
    }

    @Test
    public void pastADayTheChartKeepsAFixedWindowOfTheLatestPoints() throws Exception {
        long now = System.currentTimeMillis();
        List<TimedValue> samples = new ArrayList<TimedValue>();
        // Points every 10 s over 22.5 hours, less than a day, give a time scale of 138.
        for (long t = now - 22 * 3600000L - 1800000L; t <= now; t += 10000) {
            samples.add(new TimedValue(60, t));
        }
        ChartRenderer renderer = new ChartRenderer();
        renderer.renderChart(1, false, "", now, "°C", 1, samples, 0, 100, 320, 240, 1);
        assertEquals(138f, (Float) field(renderer, "timeScale"), 0f);

        List<TimedValue> older = new ArrayList<TimedValue>();
        // Over 25 hours there are 9001 points at 10 s, and the renderer keeps ceil(9001 / 138) =
        // 66 records.
        for (long t = now - 25 * 3600000L; t <= now; t += 10000) {
            older.add(new TimedValue(60, t));
        }
        renderer.renderChart(1, false, "", now, "°C", 1, older, 0, 100, 320, 240, 1);
        int window = ((List<TimedValue>) field(renderer, "records")).size();
        assertEquals((int) Math.ceil(older.size() / 138f), window);

        List<TimedValue> longer = new ArrayList<TimedValue>();
        // 49001 points 5 s apart end 24.5 hours back; the reused renderer still keeps 66 records,
        // the last being point 355 × 138 = 48990.
        for (int i = 0; i <= 49000; i++) {
            longer.add(new TimedValue(70, now - 24 * 3600000L - 1800000L - (49000 - i) * 5000L));
        }
        renderer.renderChart(1, false, "", now, "°C", 1, longer, 0, 100, 320, 240, 1);
        List<TimedValue> kept = field(renderer, "records");
        assertEquals(window, kept.size());
        assertEquals(longer.get(355 * 138), kept.get(kept.size() - 1));
        List<String> labels = field(renderer, "timeLabels");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long start = kept.get(0).getTimestamp();
        // The second time label falls eight hours (480 minutes) after the first kept point,
        // formatted as HH:mm.
        assertEquals(format.format(new Date(start + 480 * 60000L)), labels.get(1));
    }
}
