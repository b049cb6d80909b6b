package org.cocos2dx.plugin;

/**
 * Stand-in for the game engine's PushWrapper (Cocos2d-x plugin framework), which hands a push
 * plugin's results on to the game; here to the listener the game sets.
 */
public class PushWrapper {
	public interface ActionListener {
		public void onActionResult(InterfacePush plugin, int ret, String msg);
	}

	private static ActionListener listener;

	public static void setActionListener(ActionListener actionListener) {
		listener = actionListener;
	}

	public static void onActionResult(InterfacePush obj, int ret, String msg) {
		if (listener != null) {
			listener.onActionResult(obj, ret, msg);
		}
	}
}
