/*
 * Host engine hooks for queuing GL-thread work and reporting a ready analytics plugin.
 */
package com.uc108.mobile.library.mcagent;

import org.cocos2dx.plugin.InterfaceAnalytics;

public interface IPluginCallback {
	void runOnGLThread(final Runnable runnable);
	void onPluginReady(InterfaceAnalytics plugin);
}
