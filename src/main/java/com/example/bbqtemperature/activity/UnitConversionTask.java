/*
 * Converts every reading in the six channel histories to the other temperature unit in place,
 * keeping each timestamp, with toFahrenheit picking the direction. historyByChannel holds the
 * activity's own six lists, so writing through it changes channel1History to channel6History
 * themselves. Each converted value is rounded to an int, so 211.6 is stored as 212 and decimals
 * are lost on each run.
 */
package com.example.bbqtemperature.activity;

import android.util.Log;

import com.example.bbqtemperature.model.TimedValue;
import com.example.bbqtemperature.util.AppUtils2;

class UnitConversionTask implements Runnable {
    final BbqMainActivity.ServiceEventReceiver receiver;
    final boolean toFahrenheit;

    UnitConversionTask(BbqMainActivity.ServiceEventReceiver receiver, boolean z) {
        this.receiver = receiver;
        this.toFahrenheit = z;
    }

    @Override
    public void run() {
        // Clearing first keeps the list at six entries, so a later run does not add the lists
        // again and convert each one twice.
        receiver.activity.historyByChannel.clear();
        receiver.activity.historyByChannel.add(receiver.activity.channel1History);
        receiver.activity.historyByChannel.add(receiver.activity.channel2History);
        receiver.activity.historyByChannel.add(receiver.activity.channel3History);
        receiver.activity.historyByChannel.add(receiver.activity.channel4History);
        receiver.activity.historyByChannel.add(receiver.activity.channel5History);
        receiver.activity.historyByChannel.add(receiver.activity.channel6History);
        for (int i = 0; i < receiver.activity.historyByChannel.size(); i++) {
            int length = receiver.activity.historyByChannel.get(i).size();
            for (int i2 = 0; i2 < length; i2++) {
                // When toFahrenheit is true (the new unit is °F), each value is passed through
                // celsiusToFahrenheit; otherwise it goes through fahrenheitToCelsius.
                if (this.toFahrenheit) {
                    // TimedValue has no setters, so each entry is replaced by a new one that keeps
                    // the same timestamp.
                    receiver.activity.historyByChannel.get(i).set(i2, new TimedValue(Math.round(AppUtils2.celsiusToFahrenheit(receiver.activity.historyByChannel.get(i).get(i2).getValue())), receiver.activity.historyByChannel.get(i).get(i2).getTimestamp()));
                } else {
                    receiver.activity.historyByChannel.get(i).set(i2, new TimedValue(Math.round(AppUtils2.fahrenheitToCelsius(receiver.activity.historyByChannel.get(i).get(i2).getValue())), receiver.activity.historyByChannel.get(i).get(i2).getTimestamp()));
                }
            }
        }
        Log.e(receiver.activity.logTag, "Thread 计算完成");
    }
}
