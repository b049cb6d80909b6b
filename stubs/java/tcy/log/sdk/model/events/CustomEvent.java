package tcy.log.sdk.model.events;

import java.util.HashMap;

/**
 * Stand-in for the maker's event log library's custom event (see tcy.log.sdk.EventHandle): who
 * reported it, the event id, the channel, the app and the event's own values.
 */
public class CustomEvent {
	private int uid;
	private String event;
	private int promchann;
	private String appcode;
	private HashMap<String, String> map = new HashMap<String, String>();

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public int getPromchann() {
		return promchann;
	}

	public void setPromchann(int promchann) {
		this.promchann = promchann;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
