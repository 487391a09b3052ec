/*
 * Keeps in-memory statistics in one eagerly created instance and flushes them to files through
 * FileStorage. Per-event counts gather in eventCounts, and saveEventCounts writes them as one
 * "id*count+" record. Timestamped route events queue in routeEvents. saveRouteEvents writes them,
 * either when called directly or once more than ten are queued. Both save methods leave their
 * collection empty whether or not the write succeeds.
 */
package com.syvitia.libstatistics.control;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.control.model.FrameEvent;
import com.syvitia.libstatistics.control.model.LocalEvent;
import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.util.Logger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class EventController {
	/**
	 * Created at class load, so getInstance returns the same object on every call.
	 */
	private static EventController instance = new EventController();
	
	public Hashtable<String, Integer> 	eventCounts 	= new Hashtable<String, Integer>();
	public LinkedList<LocalEvent> 		routeEvents 	= new LinkedList<LocalEvent>();
	public Hashtable<String, FrameEvent>frameEvents 		= new Hashtable<String, FrameEvent>();

	public static synchronized EventController getInstance() {
		return instance;
	}
	
	private EventController() {
		
	}
	
	public final void addRouteEvent(Context context, String eventId) {
		// Locking routeEvents makes the append and the size check one step for callers of this
		// method. An empty or null id appends nothing but still runs the size check.
		synchronized (routeEvents) {
			if (!TextUtils.isEmpty(eventId)) {
				routeEvents.offer(new LocalEvent(System.currentTimeMillis(), eventId));					
			}
			// The eleventh queued event triggers a flush, and the flush clears the list.
			if (routeEvents.size() > 10) {
				saveRouteEvents(context);
			}
		}
	}
	
	
	public final void saveEventCounts(Context context) {
		try {
			
			int 	count   = 0;
			String 	eventId = null;
			StringBuilder sb = new StringBuilder();
			
			Iterator<Map.Entry<String, Integer>> it = eventCounts.entrySet().iterator();
			
			while (it.hasNext()) {
				Map.Entry<String , Integer> entry = it.next();
				eventId = entry.getKey();
				count = entry.getValue();
				// Each entry becomes "id*count+". For example, an id with count 3 yields "id*3+",
				// and entries follow the Hashtable's iteration order.
				sb.append(eventId).append("*").append(count).append("+");
				it.remove();
				eventCounts.remove(eventId);
			}
			
			FileStorage.writeFile(context, sb.toString(), "EVENT_PATH.txt");
			
		} catch (Exception e) {
			e.printStackTrace();
			eventCounts.clear();
		}
	}
	
	
	public final void saveRouteEvents(Context context) {
		try {
			StringBuilder sb = new StringBuilder();
			
			Iterator<LocalEvent> it = routeEvents.iterator();
			while (it.hasNext()) {
				LocalEvent en = it.next();
				sb.append(en.toString());
			}
			sb.append("\n");
			
			
			boolean backup = FileStorage.backupIfTooLarge(context, 1048576, "EVENT_ROUTE_PATH.txt", "EVENT_ROUTE_PATH.bak");
			if (backup) {
				Logger.debugLog("EventController:", "backup event route");
			}
			
			FileStorage.writeFile(context, sb.toString(), "EVENT_ROUTE_PATH.txt");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing in finally drops the queued events even when the write failed, so they are
			// not written again later.
			routeEvents.clear(); 
		}
	}
	
}
