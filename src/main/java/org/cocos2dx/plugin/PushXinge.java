/*
 * Adapts the CtPush service to the plugin's InterfacePush. Registering, unregistering, aliases and
 * tags are passed straight to CtPush with the stored context. The constructor initializes CtPush,
 * installs a single global listener and records the object in sInstance. The listener uses
 * sInstance to forward custom text-message content to PushWrapper. Credentials from
 * configDeveloperInfo reach CtPush only while the shared static debug flag is on, whichever of
 * configDeveloperInfo and setDebugMode runs last.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import com.uc108.mobile.ctpush.CtPush;
import com.uc108.mobile.ctpush.listener.CtPushListener;
import com.uc108.mobile.ctpush.model.CtPushClickedResult;
import com.uc108.mobile.ctpush.model.CtPushRegisterResult;
import com.uc108.mobile.ctpush.model.CtPushShowedResult;
import com.uc108.mobile.ctpush.model.CtPushTextMessage;

import java.util.ArrayList;
import java.util.Hashtable;

public class PushXinge implements InterfacePush{
    
    protected static String TAG = "PushXinge";
    /**
     * Static, so it is shared by every instance, and it gates both debug logging and credential
     * forwarding.
     */
    private static boolean isDebug = false;
    private Context mContext;
    // 保存实例
    public static PushXinge sInstance = null;
    
    /**
     * -1 for the id and null for the key mark a value not yet configured.
     */
    private long XG_V2_ACCESS_ID = -1; //AccessId
    private String XG_V2_ACCESS_KEY = null; //AccessKey
    
    public static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Logs whatever the debug mode, unlike LogD.
     */
    public static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    public PushXinge(Context context) {
        mContext = context;
        CtPush.init(context);
        // The listener field initializer runs before this constructor body, so the listener is not
        // null here.
        CtPush.setGlobalListener(ctPushListener);
        // 保存当前
        sInstance = this;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    	if(cpInfo.containsKey("XG_V2_ACCESS_ID")) {
    		// Long.valueOf throws NumberFormatException for a non-numeric id, and the key below is
    		// then not read.
    		XG_V2_ACCESS_ID = Long.valueOf(cpInfo.get("XG_V2_ACCESS_ID"));
    	}
    	if(cpInfo.containsKey("XG_V2_ACCESS_KEY")) {
    		XG_V2_ACCESS_KEY = cpInfo.get("XG_V2_ACCESS_KEY");
    	}

        // With debug off the values are only stored, and a later setDebugMode(true) applies them.
        if(isDebug && XG_V2_ACCESS_ID != -1) {
        	CtPush.setAccessId(mContext, XG_V2_ACCESS_ID);
        }
        if(isDebug && XG_V2_ACCESS_KEY != null) {
        	CtPush.setAccessKey(mContext, XG_V2_ACCESS_KEY);
        }
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Turning debug mode on applies the stored credentials.
        isDebug = debug;
        if(isDebug && XG_V2_ACCESS_ID != -1) {
        	CtPush.setAccessId(mContext, XG_V2_ACCESS_ID);
        }
        if(isDebug && XG_V2_ACCESS_KEY != null) {
        	CtPush.setAccessKey(mContext, XG_V2_ACCESS_KEY);
        }
    }

    @Override
    public String getSDKVersion() {
        // Both version strings are fixed literals and are not queried from the SDK.
        return "0.1.0";
    }

    @Override
    public String getPluginVersion() {
        return "0.1.0";
    }

    @Override
    public void startPush() {
        CtPush.registerPush(mContext);
    }


    @Override
    public void closePush() {
    	CtPush.unregisterPush(mContext);
    }

    @Override
    public void setAlias(String aliasName) {
        CtPush.registerPush(mContext, aliasName);
    }

    @Override
    public void delAlias(String oldAliasName) {
        // The passed name is not used; this re-registers with the fixed alias "*".
        CtPush.registerPush(mContext, "*");
    }
    
    @Override
    public void setTags(ArrayList<String> tagsName) {
    	// Makes one CtPush call per tag. An empty list does nothing, and a null list throws
    	// NullPointerException.
    	for(String tagName : tagsName) {
    		CtPush.setTag(mContext, tagName);
    	}
    }
    
    @Override
    public void delTags(ArrayList<String> tagsName) {
    	for(String tagName : tagsName) {
    		CtPush.deleteTag(mContext, tagName);
    	}
    }

    private CtPushListener ctPushListener = new CtPushListener() {
        @Override
        public void onRegisterResult(Context context, int errorCode, CtPushRegisterResult registerResult) {

        }

        @Override
        public void onUnregisterResult(Context context, int errorCode) {

        }

        @Override
        public void onSetTagResult(Context context, int errorCode, String tagName) {

        }

        @Override
        public void onDeleteTagResult(Context context, int errorCode, String tagName) {

        }

        @Override
        public void onTextMessage(Context context, CtPushTextMessage textMessage) {
            // Reads the static instance rather than the enclosing object, so content goes to the
            // most recently constructed PushXinge and is dropped while sInstance is null.
            PushXinge self = PushXinge.sInstance;
            
            String customContent = textMessage.getCustomContent();
            LogD(customContent);
            
            // Missing or empty custom content is not forwarded, and forwarded content is passed
            // with result code 0.
            if (customContent != null && customContent.length() != 0 && self != null) {
                // 转发自定义内容
                PushWrapper.onActionResult(self, 0, customContent);
            }
        }

        @Override
        public void onNotifactionClickedResult(Context context, CtPushClickedResult clickedResult) {

        }

        @Override
        public void onNotifactionShowedResult(Context context, CtPushShowedResult showedResult) {

        }
    };
}
