/*
 * Groups the place fields of a voice map result: a single location, a start and an end location,
 * and a type string, all stored as given through plain get and set pairs.
 */
package com.om.project.bean;

public class VoiceMapSlots {
	
	private VoiceLocation location;
	
	private VoiceLocation startLoc;
	
	private VoiceLocation endLoc;
	
	private String type;
	 
	public VoiceLocation getLocation() {
		return location;
	}

	public void setLocation(VoiceLocation location) {
		this.location = location;
	}

	public VoiceLocation getStartLoc() {
		return startLoc;
	}

	public void setStartLoc(VoiceLocation startLoc) {
		this.startLoc = startLoc;
	}

	public VoiceLocation getEndLoc() {
		return endLoc;
	}

	public void setEndLoc(VoiceLocation endLoc) {
		this.endLoc = endLoc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
