/*
 * Stand-in for the game engine's helper (cocos2d-x, org.cocos2dx.lib.Cocos2dxHelper): the engine's
 * writable folder and its launch mode. The game's activity calls init() at its start, as with the engine.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	/** 1: the game runs alone, not launched by the platform app; set by the game. */
	public static int sLaunchMode = 0;

	private static String sFileDirectory = null;

	public static void init(Context context) {
		sFileDirectory = context.getFilesDir().getAbsolutePath();
	}

	public static String getCocos2dxWritablePath() {
		return sFileDirectory;
	}
}
