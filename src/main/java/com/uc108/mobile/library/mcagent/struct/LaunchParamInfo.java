/*
 * A mutable record of launch parameters: four int codes plus content and extra strings.
 */
package com.uc108.mobile.library.mcagent.struct;

public class LaunchParamInfo {
	public int type;
	public int subtype;
	public int source;
	public int destination;
	public String content;
	public String extra;

	public LaunchParamInfo() {
		// Defaults are zeros and empty strings, so a default instance holds no nulls.
		this(0, 0, 0, 0, "", "");
	}

	public LaunchParamInfo(int type, int subtype, int source, int destination, String content, String extra) {
		this.type = type;
		this.subtype = subtype;
		this.source = source;
		this.destination = destination;
		this.content = content;
		this.extra = extra;
	}
}
