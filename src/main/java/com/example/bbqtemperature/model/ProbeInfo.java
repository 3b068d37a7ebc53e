package com.example.bbqtemperature.model;

import java.io.Serializable;

/**
 * One alarm as the alarm list and the alarm screen show it: the channel (0 for a disconnect), the
 * type (0 disconnect, 1 temperature, 2 timer), its texts and whether it is new (newFlag 1).
 */
public class ProbeInfo implements Serializable{

	private String meat;
	private String doneness;
	private String time;
	/**
	 * With the no-argument constructor every field starts at its default, so total is 0 and newFlag
	 * is 0.
	 */
	private int type;
	private String title;
	private int newFlag;
	private int channel;
	private int id;
	private int total;
	private String hint;

	public ProbeInfo(){}

	public ProbeInfo(int channel, int type, String title, String hint, String time, String meat, String doneness) {

		this.channel = channel;
		this.type = type;
		this.title = title;
		this.hint = hint;
		this.time = time;
		this.meat = meat;
		this.doneness = doneness;
		this.newFlag = 1;
		// A new alarm always starts with newFlag 1. For example, channel 3 and type 2 give a total of 6.
		total = type * channel;
	}
	
	
	public void setId(int id) {
		this.id = id;
	}

	public int getChannel() {
		return channel;
	}
	
	/**
	 * Total is recomputed on every change of channel or type, so it always equals channel times type.
	 */
	public void setChannel(int channel) {
		this.channel = channel;
		this.total = type * channel;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
		this.total = channel * type;
	}
	public int getTotal() {
		return total;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMeat() {
		return meat;
	}

	public void setMeat(String meat) {
		this.meat = meat;
	}

	public String getDoneness() {
		return doneness;
	}

	public void setDoneness(String doneness) {
		this.doneness = doneness;
	}

	public int getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(int newFlag) {
		this.newFlag = newFlag;
	}
}
