/*
 * Shows one channel's temperature chart as an image and redraws it whenever that channel's service
 * broadcast arrives. The constructor takes all the chart inputs and maps channelIndex 1 to 6 to a
 * broadcast action. onAttach keeps the activity, onCreate registers the receiver and reads the
 * screen size, onCreateView draws the first bitmap through a ChartRenderer, and onDestroy
 * unregisters. Each redraw reuses the same renderer and the same dataPoints list reference, so
 * entries the owner adds to that list appear on the next broadcast.
 */
package com.example.mybbq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.bbqtemperature.model.TimedValue;
import com.example.bbqtemperature.util.AppUtils2;

import java.util.LinkedList;
import java.util.List;

import qlnet.com.easybbq.R;

public class GraphFragment extends Fragment {
    private String tag = getClass().getSimpleName();
    private int defaultWindow = 600;
    private int defaultStep = 1;

    /**
     * Holds only the latest broadcast reading as a one-element array, read by getLatestTemp.
     */
    double[] tempValues = null;
    double[] seriesA = null;
    double[] seriesB = null;


    LinkedList<Double> history = new LinkedList<Double>();


    private Activity activity;
    private ImageView graphView;
    private DataReceiver receiver;
    private IntentFilter intentFilter;
    private String action;
    /**
     * One renderer for the fragment's whole life, since ChartRenderer keeps its time scale and
     * sliding window between renders.
     */
    private ChartRenderer renderer;
    private boolean awaitingFirstData = true;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;
    private int gridColor = Color.parseColor("#919191");
    private int graphWidth;
    private int graphHeight;
    private DisplayMetrics metrics;
    private int screenWidth;
    private int halfScreenHeight;
    private int sensorId;
    private long startTime;
    private boolean roundValues;
    private String label;
    private int channelIndex;
    private List<TimedValue> dataPoints;
    private int mode;
    private String startTimeText;


    /**
     * roundValues chooses how the graph size is turned into ints (359.6 becomes 360 rather than
     * 359). It is also passed to the renderer and used in onReceive as the Fahrenheit flag.
     */
    public GraphFragment(int sensorId, boolean roundValues, String startTimeText,
                         long startTime, String label, int channelIndex,
                         List<TimedValue> dataPoints, float width, float height, int mode) {
        this.sensorId = sensorId;
        this.startTime = startTime;
        this.startTimeText = startTimeText;
        this.roundValues = roundValues;
        this.label = label;
        this.channelIndex = channelIndex;
        this.dataPoints = dataPoints;
        this.mode = mode;
        Log.e(tag, "chuTime: " + startTimeText + "");


        if (roundValues) {
            graphWidth = Math.round(width);
            graphHeight = Math.round(height);
        } else {
            graphWidth = (int) width;
            graphHeight = (int) height;
        }

        // Channel indexes 1 to 6 map to actions SERVICE_CH0 to SERVICE_CH5; any other index leaves
        // action null.
        switch (channelIndex) {
            case 1:
                action = "com.example.bbqtemperature.SERVICE_CH0";
                break;
            case 2:
                action = "com.example.bbqtemperature.SERVICE_CH1";
                break;
            case 3:
                action = "com.example.bbqtemperature.SERVICE_CH2";
                break;
            case 4:
                action = "com.example.bbqtemperature.SERVICE_CH3";
                break;
            case 5:
                action = "com.example.bbqtemperature.SERVICE_CH4";
                break;
            case 6:
                action = "com.example.bbqtemperature.SERVICE_CH5";
                break;
        }

        receiver = new DataReceiver();
        intentFilter = new IntentFilter(action);
        renderer = new ChartRenderer();
        // Filled later in onCreate from the default display.
        metrics = new DisplayMetrics();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept so onCreate and onDestroy can register and unregister the receiver; the lifecycle
        // calls both after onAttach.
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Create the inflated UI and cache references to its UI components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_graph, container, false);
        graphView = (ImageView) v.findViewById(R.id.ivGraph);
        // The bitmap size comes from screenWidth and halfScreenHeight, which onCreate fills before
        // this method runs.
        graphView.setImageBitmap(renderer.renderChart(sensorId, roundValues,
                startTimeText, startTime, label, channelIndex, dataPoints, graphWidth, graphHeight, screenWidth, halfScreenHeight, mode));
        return v;
    }

    public int getLatestTemp() {
        // Returns 0 before any broadcast; otherwise the last reading truncated to int, so 98.0
        // gives 98.
        return tempValues == null || tempValues.length == 0 ? 0 :
                (int) tempValues[tempValues.length - 1];
    }

    /**
     * Redraws the graph whenever the channel's service broadcast arrives
     */
    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            awaitingFirstData = false;
            // The temperature sent with the broadcast is converted and kept as the latest reading;
            // the chart is rebuilt from dataPoints.
            short temp = intent.getShortExtra("INTENT_DIANYA", (short) 0);
            String intentAction = intent.getAction();
            // A missing extra reads as 0; the cast back to short drops any fraction of the
            // converted value.
            if (roundValues) {
                temp = (short) AppUtils2.celsiusToFahrenheit(temp);
            }
            tempValues = new double[]{temp};
            // A receiver registered without a handler runs on the main thread, so the ImageView
            // can be updated here.
            graphView.setImageBitmap(renderer.renderChart(sensorId, roundValues,
                    startTimeText, startTime, label, channelIndex, dataPoints, graphWidth, graphHeight,
                    screenWidth, halfScreenHeight, mode));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is balanced by the unregister call in onDestroy().
        activity.registerReceiver(receiver, intentFilter);
        super.onCreate(savedInstanceState);
        // The full display size is read here, and the renderer gets its width and half its height.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // A 1080 × 1920 display gives 1080 and 960.
        halfScreenHeight = metrics.heightPixels / 2;
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate(), so broadcasts stop redrawing a view that is
        // gone.
        activity.unregisterReceiver(receiver);
        super.onDestroy();
    }

}
