package com.example.bbqtemperature.model;

import java.io.Serializable;

/**
 * A meat preset as the meat tables hold it: a target, an optional low temperature, the type (1 meat,
 * 2 smoke range), the doneness and the meat group.
 */
public class TempPreset implements Serializable{

	private int type;

    private float targetTemp;

	private float lowTemp;

	private String name;
	/**
	 * The id is never set by either argument constructor, so it stays 0 unless setId is called.
	 */
	private int id;
	private String doneness;
	private int groupId;

	/**
	 * The no-argument constructor leaves name and doneness null, and id and groupId at 0.
	 */
	public TempPreset(){}
	
	/**
	 * This constructor leaves lowTemp at 0.
	 */
	public TempPreset(String name, float targetTemp, int type) {
		this.name = name;
		this.targetTemp = targetTemp;
		this.type = type;
	}

	public TempPreset(String name, float targetTemp, float lowTemp, int type) {
		this.name = name;
		this.targetTemp = targetTemp;
		this.lowTemp = lowTemp;
		this.type = type;
	}

	public float getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(float lowTemp) {
		this.lowTemp = lowTemp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getDoneness() {
		return doneness;
	}

	public void setDoneness(String doneness) {
		this.doneness = doneness;
	}
}
