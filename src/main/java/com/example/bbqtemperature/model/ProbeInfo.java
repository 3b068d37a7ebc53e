package com.example.bbqtemperature.model;

import java.io.Serializable;

/**
 * Holds rows and cols together with their product in total.
 */
public class ProbeInfo implements Serializable{

	private String alias;
	private String code;
	private String comment;
	/**
	 * With the no-argument constructor every field starts at its default, so total is 0 and mode
	 * is 0.
	 */
	private int cols;
	private String label;
	private int mode;
	private int rows;
	private int slot;
	private int total;
	private String unit;

	public ProbeInfo(){}

	public ProbeInfo(int rows, int cols, String label, String unit, String comment, String alias, String code) {

		this.rows = rows;
		this.cols = cols;
		this.label = label;
		this.unit = unit;
		this.comment = comment;
		this.alias = alias;
		this.code = code;
		this.mode = 1;
		// A new object always starts in mode 1. For example, 3 rows by 4 cols gives a total of 12.
		total = cols * rows;
	}
	
	
	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getRows() {
		return rows;
	}
	
	/**
	 * Total is recomputed on every change of rows or cols, so it always equals rows times cols.
	 */
	public void setRows(int rows) {
		this.rows = rows;
		this.total = cols * rows;
	}
	
	public int getCols() {
		return cols;
	}
	public void setCols(int cols) {
		this.cols = cols;
		this.total = rows * cols;
	}
	public int getTotal() {
		return total;
	}

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
