package tcy.log.sdk;

import java.util.ArrayList;
import java.util.List;

import tcy.log.sdk.model.events.CustomEvent;

/**
 * Stand-in for the maker's event log library (EventHandle), which stores the events an app reports
 * until they are sent on. This one keeps each saved event in the order saved, where getCustomLogs
 * reads it.
 */
public class EventHandle {
	private static final List<CustomEvent> customLogs = new ArrayList<CustomEvent>();

	public static synchronized void saveCustomLog(CustomEvent event) {
		customLogs.add(event);
	}

	/** The events saved so far, oldest first. */
	public static synchronized List<CustomEvent> getCustomLogs() {
		return new ArrayList<CustomEvent>(customLogs);
	}
}
