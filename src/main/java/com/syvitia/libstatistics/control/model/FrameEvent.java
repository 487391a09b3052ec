/*
 * Holds a frame-skip value and a sample count for one event. New samples are folded into a
 * count-weighted integer average, e.g. skip 4 over 2 samples plus 1 sample of 1 gives (1*1+4*2)/3
 * = 3, and the value prints as "id*skip*count+".
 */
package com.syvitia.libstatistics.control.model;

import java.util.Locale;

public class FrameEvent {
	public String eventId;
	public int skipFrame = 0;
	public int aveCount;	
	
	public FrameEvent(String eventId) {
		this.eventId = eventId;
	}
	
	public void combineFrameEvent(int count, int skip) {
		skipFrame =(count * skip + skipFrame * aveCount) / (aveCount + count);
		aveCount += count;
	}
	
	@Override
	public String toString() {
		return String.format(Locale.US,"%s*%d*%d+", eventId,skipFrame,aveCount);
	}
}
