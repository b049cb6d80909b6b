/*
 * Stand-in for the game engine's plug-in host (cocos2d-x plugin-x, org.cocos2dx.plugin.PluginWrapper).
 * The stand-in loads no plug-ins, so ending them has nothing to release.
 */
package org.cocos2dx.plugin;

public class PluginWrapper {
	public static void end() {
	}
}
