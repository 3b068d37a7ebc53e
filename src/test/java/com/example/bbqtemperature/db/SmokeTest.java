package com.example.bbqtemperature.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void presets() {
        assertEquals(23, new MeatDao(RuntimeEnvironment.getApplication()).getMeats().size());
        assertEquals("com.example.bbqtemperature.service.BbqThermometer", RuntimeEnvironment.getApplication().getClass().getName());
    }
}
