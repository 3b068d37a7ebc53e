/*
 * Draws a temperature-over-time chart into a new bitmap. renderChart stores the settings for the
 * call, and layoutChart down-samples the readings into records and computes the plot geometry and
 * the three y-axis grid values. updateTimeScale then picks the time compression and the four
 * x-axis time labels, and the axes, the limit and target lines and the curve are drawn in that
 * order with one shared Paint. State persists between calls on one instance: layoutChart samples
 * with the timeScale left by the previous call. Once the first reading is 24 hours old, the window
 * is frozen to a fixed point count, so later calls keep only the newest points.
 */
package com.example.mybbq;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.Log;

import com.example.bbqtemperature.model.TimedValue;
import com.example.bbqtemperature.util.AppUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 温度曲线
 */

public class ChartRenderer {
    String tag = getClass().getSimpleName();
    /**
     * Samples taken from the caller's list by layoutChart; cleared and refilled on every render,
     * and its first entry is the time origin for the x axis.
     */
    private List<TimedValue> records = new ArrayList<>();
    private Paint paint;
    private boolean fahrenheit;
    private int channel;
    private int targetTemp;
    private int maxTemp;
    private int mode;
    private float marginLeft;
    private float baselineY;
    private float chartWidth;
    private float chartHeight;
    private float xStep;
    private float yStep;
    /**
     * Number of samples kept once the window is full, fixed at the records size on the first
     * render whose first reading is 24 hours old or more.
     */
    private int pointCount = 0;
    /**
     * Count of sampled points dropped from the front so only the newest pointCount remain; zero
     * until windowFull is set.
     */
    private int startOffset = 0;
    /**
     * windowFull switches layoutChart to a sliding window; firstLoad makes that switch and the
     * pointCount capture happen once per instance.
     */
    private boolean windowFull = false;
    private boolean firstLoad = true;
    private String label = null;
    private int defaultTempRange = 100;
    /**
     * Values printed at the three y ticks; the third also sets the vertical scale in tempToY.
     */
    private int[] gridTemps = new int[3];
    /**
     * Take-every-nth factor for sampling and for x compression; at 1 three x ticks span 10
     * minutes, and only updateTimeScale changes it.
     */
    private float timeScale = 1.0f;
    /**
     * Four HH:mm labels for x positions 0 to 3 xStep, rebuilt only when the input list is
     * non-empty, so an empty list redraws the previous labels.
     */
    private List<String> timeLabels = new ArrayList<>();

    /**
     * Dash patterns: 8 on, 4 off for the limit and target lines; 2 on, 2 off for curve segments
     * that span a gap in the readings.
     */
    private PathEffect dashedEffect = new DashPathEffect(new float[]{8, 4}, 1);
    private PathEffect dottedEffect = new DashPathEffect(new float[]{2, 2}, 1);

    /**
     * Formats with the device's default locale and time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Returns a new width by height bitmap on each call. Order matters: layoutChart must fill
     * records before updateTimeScale reads records.get(0), and updateTimeScale must fill
     * timeLabels before drawAxes reads its four entries.
     */
    public Bitmap renderChart(int channel, boolean fahrenheit, String startTimeText,
                              Long startTime, String label, int channelIndex,
                              List<TimedValue> timedValues,
                              int targetTemp, int maxTemp, int width, int height, int mode) {

        Bitmap chartBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chartBitmap);
        this.channel = channel;
        this.targetTemp = targetTemp;
        this.maxTemp = maxTemp;
        this.fahrenheit = fahrenheit;
        this.mode = mode;

        layoutChart(timedValues, fahrenheit, width, height);
        // The size check keeps records.get(0) in updateTimeScale from running on an empty list.
        if (timedValues.size() > 0) {
            if (timeLabels == null) {
                timeLabels = new ArrayList<String>();
            } else {
                timeLabels.clear();
            }
            // Time labels start at the first sampled reading, not at the startTime argument.
            updateTimeScale(records.get(0).getTimestamp());
        }
        drawAxes(canvas);
        drawTargetLines(canvas);
        drawCurve(canvas);

        return chartBitmap;
    }

    private void layoutChart(List<TimedValue> timedValues, boolean fahrenheit,
                             float width, float height) {
        records.clear();
        // Keeps the newest pointCount samples: with 1500 readings, timeScale 3 and pointCount 400,
        // startOffset is 500 - 400 = 100, so indices 300 to 1497 are taken.
        if(windowFull){
            startOffset = (int) Math.ceil(timedValues.size()/timeScale) - pointCount;
        }
        else{
            startOffset = 0;
        }
        // Takes every timeScale-th sample, skipping the first startOffset points once the window
        // is full; e.g. 1200 samples at scale 3 keeps 400 points, indices 0, 3, 6, …
        for (int i = 0; i < timedValues.size()/timeScale - startOffset; i++) {
            records.add(timedValues.get((int) ((startOffset + i) * timeScale)));
        }
        // A fresh Paint on each render, so styles left from the previous bitmap do not carry over;
        // the draw methods then change it in sequence.
        paint = new Paint();
        marginLeft = 70f; // 纵坐标温度标记所需空间
        chartWidth = width - marginLeft;
        baselineY = height - 50f;        //横坐标时间标记所需空间
        chartHeight = baselineY;
        // 3.5 steps across leave half a step to the right of the last tick; a 770 px bitmap gives
        // chartWidth 700 and xStep 200.
        xStep = (float) (chartWidth / 3.5);
        // The three y ticks reach 3 yStep, three quarters of chartHeight, leaving room above the
        // top grid value.
        yStep = chartHeight / 4;

        // With maxTemp 0 in Celsius the grid reads 33, 66, 100 after integer division; with
        // maxTemp 300 it reads 100, 200, 300, so the top tick equals maxTemp.
        for (int i = 0; i < 3; i++) {
            if (maxTemp != 0) {
                gridTemps[i] = (i + 1) * maxTemp / 3;             // 显示警告温度显示
            } else if (fahrenheit) {
                gridTemps[i] = (i + 1) * Math.round(AppUtils2.celsiusToFahrenheit(defaultTempRange)) / 3;
            } else {
                gridTemps[i] = (i + 1) * defaultTempRange / 3;    // 没有警告温度显示
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2f);
        paint.setTextSize(30f);
        // Text height from the font metrics places the time labels one line below the axis.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float txtHeight = fm.bottom - fm.top;
        // x轴
        canvas.drawLine(marginLeft, baselineY, marginLeft + chartWidth, baselineY, paint);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(marginLeft + xStep * i, baselineY, marginLeft + xStep * i, baselineY - 5, paint);
        }
        // x轴时间标记
        if (timeLabels.size() != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            // Labels sit under x = 0, 1, 2 and 3 steps; this reads exactly four entries, which
            // updateTimeScale supplies.
            for (int i = 0; i < 4; i++) {
                canvas.drawText(timeLabels.get(i), (marginLeft + i * xStep), (baselineY + txtHeight), paint);
            }
        }
        // y轴
        canvas.drawLine(marginLeft, baselineY, marginLeft, baselineY - chartHeight, paint);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(marginLeft, baselineY - i * yStep, marginLeft + 5, baselineY - i * yStep, paint);
        }
        // y轴温度标记
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 1; i < 4; i++) {
            // Each value is right-aligned to the y axis with its baseline on the matching tick.
            canvas.drawText(gridTemps[i - 1] + "°", marginLeft, (baselineY - i * yStep), paint);
        }

    }

    /**
     * The dashed effect set here stays on the shared Paint until drawCurve sets an effect for each
     * segment.
     */
    private void drawTargetLines(Canvas canvas) {
        paint.setPathEffect(dashedEffect);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (maxTemp != 0) {    // 警戒温度线显示上限
            // The limit line sits on the top tick, which matches gridTemps[2] and so maxTemp; its
            // value is printed in red at the right end.
            canvas.drawLine(marginLeft, baselineY - 3 * yStep, marginLeft + chartWidth, baselineY - 3 * yStep, paint);
            paint.setColor(Color.RED);
            canvas.drawText(maxTemp + "°", (marginLeft + chartWidth), (baselineY - 3 * yStep - 5), paint);
        }
        // Drawn only in mode 2 with a positive target, at its scaled height; a target of 150 with
        // yStep 100 and top grid 300 lies 150 px above the axis.
        if (mode == 2 && targetTemp > 0) {
            paint.setColor(Color.BLACK);
            canvas.drawLine(marginLeft, baselineY - tempToY(targetTemp), marginLeft + chartWidth, baselineY -
                    tempToY(targetTemp), paint);
            canvas.drawText(targetTemp + "°", (marginLeft + chartWidth), (baselineY - tempToY(targetTemp) - 5), paint);
        }
    }

    private void drawCurve(Canvas canvas) {
        paint.setColor(Color.rgb(255, 0, 0));
        for (int i = 1; i < records.size(); i++) {
            // A time gap above 10 s times timeScale between neighbouring samples draws that
            // segment dotted; at timeScale 3 the gap must exceed 30 s.
            if ((records.get(i).getTimestamp() - records.get(i - 1).getTimestamp()) > 10000 * timeScale) {
                paint.setPathEffect(dottedEffect);
                Log.e(tag, "previous time: " + records.get(i - 1).getTimestamp() + "");
                Log.e(tag, "this time: " + records.get(i).getTimestamp() + "");
            } else {
                paint.setPathEffect(null);
            }

            // Each value is converted when fahrenheit is set and truncated to int before scaling,
            // so 72.9 plots as 72.
            canvas.drawLine(
                    (marginLeft + timeToX(records.get(i - 1).getTimestamp())),
                    baselineY - tempToY(
                            (int) (fahrenheit ? AppUtils2.celsiusToFahrenheit(records.get(i - 1).getValue()) : records.get(i - 1).getValue())),
                    (marginLeft + timeToX(records.get(i).getTimestamp())),
                    baselineY - tempToY(
                            (int) (fahrenheit ? AppUtils2.celsiusToFahrenheit(records.get(i).getValue()) : records.get(i).getValue())),
                    paint
            );
        }
    }

    private float tempToY(int temp) {
        // Linear scale with zero at the axis and gridTemps[2] at the top tick; yStep 100 and top
        // grid 300 give 1 px per degree.
        return (yStep * 3 / gridTemps[2]) * temp;
    }

    private float timeToX(long time) {
        // Pixels per second: three x steps cover 600 × timeScale seconds, so xStep 200 gives 1
        // px/s at timeScale 1 and a third of that at timeScale 3.
        float xScale = xStep * 3 / (600 * timeScale);
        // Offset from the first sample in whole seconds, since the long division drops
        // milliseconds.
        return ((time - records.get(0).getTimestamp()) / 1000) * xScale;
    }

    /**
     * Chooses timeScale and the label step in minutes from how long ago the first sample was
     * taken. From timeScale 3 upward, step equals the minutes one x tick spans (200 × timeScale
     * seconds); a first sample 40 minutes old gives scale 6 and labels 20 minutes apart.
     */
    private void updateTimeScale(Long startTime) {
        long currentTime = System.currentTimeMillis();
        int step;
        Log.e(tag, "getTimeText");
        if ((currentTime - records.get(0).getTimestamp()) < 600000) {
            timeScale = 1;
            step = 3;
        } else if ((currentTime - records.get(0).getTimestamp()) < 1800000) {
            step = 10;
            timeScale = 3;
        } else if ((currentTime - records.get(0).getTimestamp()) < 3600000) {
            step = 20;
            timeScale = 6;
        } else if ((currentTime - records.get(0).getTimestamp()) < 7200000) {
            step = 40;
            timeScale = 12;
        } else if ((currentTime - records.get(0).getTimestamp()) < 10800000) {
            step = 60;
            timeScale = 18;
        } else if ((currentTime - records.get(0).getTimestamp()) < 14400000) {
            step = 80;
            timeScale = 24;
        } else if ((currentTime - records.get(0).getTimestamp()) < 18000000) {
            step = 100;
            timeScale = 30;
        } else if ((currentTime - records.get(0).getTimestamp()) < 21600000) {
            step = 120;
            timeScale = 36;
        } else if ((currentTime - records.get(0).getTimestamp()) < 25200000) {
            step = 140;
            timeScale = 42;
        } else if ((currentTime - records.get(0).getTimestamp()) < 28800000) {
            step = 160;
            timeScale = 48;
        } else if ((currentTime - records.get(0).getTimestamp()) < 32400000) {
            step = 180;
            timeScale = 54;
        } else if ((currentTime - records.get(0).getTimestamp()) < 36000000) {
            step = 200;
            timeScale = 60;
        } else if ((currentTime - records.get(0).getTimestamp()) < 39600000) {
            step = 220;
            timeScale = 66;
        } else if ((currentTime - records.get(0).getTimestamp()) < 43200000) {
            step = 240;
            timeScale = 72;
        } else if ((currentTime - records.get(0).getTimestamp()) < 46800000) {
            step = 260;
            timeScale = 78;
        } else if ((currentTime - records.get(0).getTimestamp()) < 50400000) {
            step = 280;
            timeScale = 84;
        } else if ((currentTime - records.get(0).getTimestamp()) < 54000000) {
            step = 300;
            timeScale = 90;
        } else if ((currentTime - records.get(0).getTimestamp()) < 57600000) {
            step = 320;
            timeScale = 96;
        } else if ((currentTime - records.get(0).getTimestamp()) < 61200000) {
            step = 340;
            timeScale = 102;
        } else if ((currentTime - records.get(0).getTimestamp()) < 64800000) {
            step = 360;
            timeScale = 108;
        } else if ((currentTime - records.get(0).getTimestamp()) < 68400000) {
            step = 380;
            timeScale = 114;
        } else if ((currentTime - records.get(0).getTimestamp()) < 72000000) {
            step = 400;
            timeScale = 120;
        } else if ((currentTime - records.get(0).getTimestamp()) < 75600000) {
            step = 420;
            timeScale = 126;
        } else if ((currentTime - records.get(0).getTimestamp()) < 79200000) {
            step = 440;
            timeScale = 132;
        } else if ((currentTime - records.get(0).getTimestamp()) < 82800000) {
            step = 460;
            timeScale = 138;
        } else if ((currentTime - records.get(0).getTimestamp()) < 86400000) {
            step = 480;
            timeScale = 144;
        } else {
            // From 24 hours on, timeScale keeps its last value, and the first such call freezes
            // the window size to the current sample count.
            if (firstLoad) {

                windowFull = true;
                firstLoad = false;
                pointCount = records.size();
            }
            step = 480;
        }
        // Four labels at startTime plus 0, 1, 2 and 3 steps; with step 10 and a first sample at
        // 12:00 they read 12:00, 12:10, 12:20, 12:30.
        for (int i = 0; i < 4; i++) {
            timeLabels.add(timeFormat.format(new Date(startTime + 60000 * i * step)));
        }
    }
}
