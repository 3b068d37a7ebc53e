/*
 * Checks how the timer service maps the fraction of time left to a clock step from 1 to 11; a full
 * timer and a zero fraction both give 11.
 */
package com.example.bbqtemperature.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerStepTest {

    @Test
    public void theTimeLeftPicksOneOfElevenClockSteps() {
        TimerService timers = new TimerService();
        assertEquals(11, timers.fractionToIndex(1f));
        assertEquals(11, timers.fractionToIndex(0.92f));
        // 0.9091, just above 10/11, already gives step 10, while 0.92 still gives 11.
        assertEquals(10, timers.fractionToIndex(0.9091f));
        assertEquals(6, timers.fractionToIndex(0.5f));
        assertEquals(2, timers.fractionToIndex(0.1f));
        assertEquals(1, timers.fractionToIndex(0.05f));
        assertEquals(11, timers.fractionToIndex(0f));
    }
}
