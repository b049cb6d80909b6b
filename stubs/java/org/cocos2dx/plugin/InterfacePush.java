package org.cocos2dx.plugin;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Stand-in for the game engine's push plugin interface (Cocos2d-x plugin framework).
 */
public interface InterfacePush {
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();

	public void startPush();

	public void closePush();

	public void setAlias(String aliasName);

	public void delAlias(String aliasName);

	public void setTags(ArrayList<String> tagsName);

	public void delTags(ArrayList<String> tagsName);
}
