package com.syvitia.libstatistics.control.model;

/**
 * One route event: an event id and when it happened.
 */
public class LocalEvent {
	public long time;
	public String eventId;

	public LocalEvent(long time, String eventId) {
		this.time = time;
		this.eventId = eventId;
	}

	@Override
	public String toString() {
		// One record "id*timeMillis+", in the style of the other event files.
		return eventId + "*" + time + "+";
	}
}
