package com.example.bbqtemperature.service;

import android.app.Application;
import android.content.SharedPreferences;

import com.example.bbqtemperature.d.AlarmController;

/**
 * The application: holds the link state to the thermometer (disconnected, seen advertising, or
 * connected) and the stored device address, and is the context the rest of the app shares.
 */
public class BbqThermometer extends Application {
    /**
     * Set in onCreate; getInstance() returns null before the Application is created.
     */
    private static BbqThermometer instance;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Both isConnected() and isDisconnected() are false while the state is connecting.
     */
    private int linkState = STATE_DISCONNECTED;
    private boolean foreground;
    private boolean alarming;
    private int targetProbe;
    private int targetStatus;
    private SharedPreferences prefs;

    public static BbqThermometer getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The service opens the same preferences file by name, so keys written here are read
        // there.
        prefs = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE);
    }

    public boolean isConnected() {
        return linkState == STATE_CONNECTED;
    }

    public void setConnected(boolean connected) {
        // setConnected(false) also ends a connecting state.
        linkState = connected ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    /**
     * The stored thermometer is seen advertising, but no link is up.
     */
    public void setConnecting() {
        linkState = STATE_CONNECTING;
    }

    public boolean isDisconnected() {
        return linkState == STATE_DISCONNECTED;
    }

    /**
     * True until the first authenticated connection after the main screen opened.
     */
    public boolean isReady() {
        // Returns false until setReady() has stored a value.
        return prefs.getBoolean("is_first_connect", false);
    }

    public void setReady(boolean ready) {
        // commit() writes synchronously, so the value is stored before the call returns.
        prefs.edit().putBoolean("is_first_connect", ready).commit();
    }

    public String getAddress() {
        // "NO_ADDRESS" means no stored thermometer; isAddressEmpty() compares against the same
        // text, so the two must stay equal.
        return prefs.getString("MOREN_STR", "NO_ADDRESS");
    }

    public void saveAddress(String address) {
        prefs.edit().putString("MOREN_STR", address).commit();
    }

    public boolean isAddressEmpty() {
        return "NO_ADDRESS".equals(getAddress());
    }

    /**
     * True while the alarm list is on screen.
     */
    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setAlarming(boolean alarming) {
        this.alarming = alarming;
    }

    public void setTemperature(int probe, int status) {
        this.targetProbe = probe;
        this.targetStatus = status;
    }

    /**
     * The link answers again: the alarm in the given slot is cleared (slot 0 is the disconnect
     * alarm).
     */
    public void setStatus(int alarmSlot) {
        AlarmController.getInstance(this).cancelAlarm(alarmSlot);
    }

    public void setState(int alarmSlot) {
        setStatus(alarmSlot);
    }

    /**
     * The thermometer was reset to its factory state, so the stored pairing key no longer holds.
     */
    public void handleReset() {
        // -1 is the value verifyPair() treats as having no key, so the next connection asks the
        // thermometer for a new one.
        prefs.edit().putInt("MIYAO", -1).commit();
    }
}
