package com.example.bbqtemperature.model;

import java.io.Serializable;

/**
 * A temperature preset with a target, an optional tolerance and a duration.
 */
public class TempPreset implements Serializable{

	private int duration;

    private float targetTemp;

	private float tolerance;

	private String name;
	/**
	 * Index is never set by either argument constructor, so it stays 0 unless setIndex is called.
	 */
	private int index;
	private String iconName;
	private int stepSize;

	/**
	 * The no-argument constructor leaves name and iconName null, and index and stepSize at 0.
	 */
	public TempPreset(){}
	
	/**
	 * This constructor leaves tolerance at 0.
	 */
	public TempPreset(String name, float targetTemp, int duration) {
		this.name = name;
		this.targetTemp = targetTemp;
		this.duration = duration;
	}

	public TempPreset(String name, float targetTemp, float tolerance, int duration) {
		this.name = name;
		this.targetTemp = targetTemp;
		this.tolerance = tolerance;
		this.duration = duration;
	}

	public float getTolerance() {
		return tolerance;
	}

	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public float getTargetTemp() {
		return targetTemp;
	}
	public void setTargetTemp(float targetTemp) {
		this.targetTemp = targetTemp;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getStepSize() {
		return stepSize;
	}

	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
