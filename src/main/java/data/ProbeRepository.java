package data;

import android.content.Context;

import com.example.bbqtemperature.model.TimedValue;

import java.util.ArrayList;

/**
 * Keeps each probe's temperature history in memory, in °C, one list per probe (index = probe - 1).
 * The BLE callbacks append to it; the graph and the probe screen read the same live lists.
 */
public class ProbeRepository {
    private static ProbeRepository instance;
    /**
     * Six lists are built once and never replaced; index = probe - 1.
     */
    private final ArrayList<ArrayList<TimedValue>> trendData = new ArrayList<ArrayList<TimedValue>>();

    private ProbeRepository() {
        for (int i = 0; i < 6; i++) {
            trendData.add(new ArrayList<TimedValue>());
        }
    }

    /**
     * Synchronized, so two threads cannot create two instances.
     */
    public static synchronized ProbeRepository getInstance() {
        if (instance == null) {
            instance = new ProbeRepository();
        }
        return instance;
    }

    /**
     * Probe numbers run from 1 to 6; the reading is stamped with the current time.
     */
    public synchronized void saveTemperature(Context context, int probe, short temp) {
        // A probe outside 1 to 6 throws IndexOutOfBoundsException.
        trendData.get(probe - 1).add(new TimedValue(temp, System.currentTimeMillis()));
    }

    public ArrayList<ArrayList<TimedValue>> getTrendData() {
        // Returns the live lists: callers see later appends and clears.
        return trendData;
    }

    public ArrayList<ArrayList<TimedValue>> getProbeRecords() {
        return trendData;
    }

    public synchronized void clear() {
        for (ArrayList<TimedValue> values : trendData) {
            values.clear();
        }
    }

    public synchronized void clear(int probe) {
        trendData.get(probe - 1).clear();
    }

    /**
     * The session is over: the history is dropped.
     */
    public void close() {
        // Empties the lists but keeps the singleton and its six lists.
        clear();
    }
}
