package com.example.bbqtemperature.activity;

/**
 * Posted with a 2000 ms delay from the welcome screen.
 */
class NavigationRunnable implements Runnable {
    final WelcomeActivity activity;

    NavigationRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
    }
}
