package com.ct108.bean;

/**
 * The account server's real-name settings for one scene: whether the real-name form opens, whether
 * it is forced (cannot be closed) and whether a default is allowed.
 */
public class RealNameConfigInfo {
	/**
	 * All three are false until set, so an unfilled config reads as not open, not forced and no
	 * default.
	 */
	private boolean allowDefault;
	private boolean force;
	private boolean open;

	public boolean isAllowDefault() {
		return allowDefault;
	}

	public void setAllowDefault(boolean allowDefault) {
		this.allowDefault = allowDefault;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
