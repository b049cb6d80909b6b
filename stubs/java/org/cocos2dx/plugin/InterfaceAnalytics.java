/*
 * Stand-in for the game engine's analytics plug-in type (cocos2d-x plugin-x,
 * org.cocos2dx.plugin.InterfaceAnalytics): the agent only passes such plug-ins on to the game.
 */
package org.cocos2dx.plugin;

/**
 * This declares no methods, unlike the engine's interface, which declares the analytics calls.
 */
public interface InterfaceAnalytics {
}
