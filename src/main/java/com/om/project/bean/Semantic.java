/*
 * Holds one slots value as an unparsed string, with accessors.
 */
package com.om.project.bean;

public class Semantic {

	private String slots;

	public void setSlots(String slots) {
		this.slots = slots;
	}

	public String getSlots() {
		return slots;
	}
}
