package com.baidu.location;

/** Stand-in for Baidu's location listener (com.baidu.location): hears each fix of a LocationClient. */
public abstract class BDAbstractLocationListener {
	public abstract void onReceiveLocation(BDLocation location);
}
