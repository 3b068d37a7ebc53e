/*
 * Holds an int reading and its long timestamp with no setters, so UnitConversionTask changes a
 * reading by replacing the whole object.
 */
package com.example.bbqtemperature.model;

import java.io.Serializable;

public class TimedValue implements Serializable{

	private long timestamp;
    private int value;
    
    public TimedValue(int value, long timestamp) {
       this.timestamp = timestamp;
       this.value = value;
    }
    
    public long getTimestamp() {
    	return timestamp;
    }
    
    public int getValue() {
    	return value;
    }

}
