/*
 * Serializable holder for one probe's settings and state, where every accessor reads or writes a
 * single field with no checks or derived values, so ranges and defaults are left to callers. A new
 * instance starts with active false, numbers at 0 and strings null, so BbqMessageHandler leaves
 * that channel's icon alone until setActive(true) is called.
 */
package com.example.bbqtemperature.model;

import java.io.Serializable;

public class SensorReading implements Serializable{
	
	private int channel;
	/**
	 * DesiredTempItemClickListener fills the title from the chosen preset's name.
	 */
	private String title;
	/**
	 * Copied from TempPreset.getTargetTemp when a preset is chosen.
	 */
	private float peakTemp;
	/**
	 * Copied from the preset's lowTemp, which is 0 for a preset built with the three-argument
	 * constructor.
	 */
	private float lowTemp;
	private String note;
	private String description;
	/**
	 * Copied from the preset's doneness text, which stays null if the preset never had one set.
	 */
	private String doneness;
	private boolean custom;
	private int meatId;
	private int level;
	private int priority;
	private boolean locked;
	private boolean active;
	private long timestamp;
	private boolean notified;
	/**
	 * Takes TempPreset's type, which that class documents as 1 for meat and 2 for a smoke range.
	 */
	private int meatType;
	private int count;
	private int totalSeconds;



    public long getTimestamp() {
		return timestamp;
	}

    public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLowTemp(float lowTemp) {
        this.lowTemp = lowTemp;
    }

    public float getLowTemp(){
        return lowTemp;
    }

	public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setDescription(String s) {
    	this.description = s;
    }
    
    public String getDescription() {
    	return description;
    }

	public void setLevel(int level) {
		this.level = level;
	}
	public int getLevel() {
		return level;
	}


	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setMeatId(int meatId) {
		this.meatId = meatId;
	}

	public int getMeatId(){
		return meatId;
	}

	public boolean isCustom() {
		return custom;
	}
	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public boolean isActive() {
		return active;
	}

	public float getPeakTemp() {
		return peakTemp;
	}

	public void setPeakTemp(float peakTemp) {
		this.peakTemp = peakTemp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDoneness() {
		return doneness;
	}

	public void setDoneness(String doneness) {
		this.doneness = doneness;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getMeatType() {
		return meatType;
	}

	public void setMeatType(int meatType) {
		this.meatType = meatType;
	}
}
