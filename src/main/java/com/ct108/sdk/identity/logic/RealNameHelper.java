/*
 * Fetches the server's real-name verification settings for one scene and turns the answer's
 * AllowDefault, IsForce and IsOpen flags into a RealNameConfigInfo for the caller. For the
 * after-login and before-pay scenes it also copies those flags into the CertificationInfo held by
 * CT108SDKManager. The login entry points request one scene and then fire a second, callback-less
 * request so the pay-scene flags get filled too. realNameRegister later reads the cached
 * after-login flags to decide whether to open the verification dialog. reporteData sends custom
 * log events tagged with the user and the id from getChannelId.
 */
package com.ct108.sdk.identity.logic;

import android.util.Log;

import com.ct108.bean.CertificationInfo;
import com.ct108.bean.RealNameConfigInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.RequestListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.callback.ObtainRealNameConfigCallBack;
import com.ct108.sdk.identity.listener.OnGetRealNameConfigListener;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.events.CustomEvent;

public class RealNameHelper
{

    /**
     * Scene codes are sent to the server, and they decide which CertificationInfo flags a reply
     * overwrites; a scene other than 1 or 2, such as this default one, only returns the parsed
     * info.
     */
    public static final int SCENE_BEFORE_DEFAULT = 0;

    public static final int SCENE_AFTER_LOGIN = 1;
    public static final int SCENE_BEFORE_PAY = 2;
    /**
     * Static, so one value is shared by every instance; nothing in this class reads it besides its
     * getter.
     */
    public static int userId = 0;
    
    public static int getUserId()
    {
        return userId;
    }
    
    public static void setUserId(int userId)
    {
        RealNameHelper.userId = userId;
    }

    public void obtainRealNameConfig(final int scene, final ObtainRealNameConfigCallBack obtainRealNameConfigCallBack)
    {
        IdentityManager.getInstance().obtainRealNameConfig(scene, new RequestListener()
        {
            @Override
            public void onSuccess(String command, Map<String, Object> request, JSONObject response
                    , Map<String, Object> nativeRequest)
            {
                // A single instance shared through CT108SDKManager, so the writes below are seen
                // by realNameRegister and any other reader of the certification flags.
                CertificationInfo mCertificationInfo = CT108SDKManager.getInstance().getCertificationInfo();
                RealNameConfigInfo mRealNameConfigInfo = new RealNameConfigInfo();
                JSONObject data = null;
                // When "Data" is absent or not an object, data stays null and the answer is
                // reported as unparsable.
                if(JsonUtil.reallyHas(response, "Data"))
                {
                    data = response.optJSONObject("Data");
                }

                try
                {
                    if(data == null)
                    {
                        throw new JSONException("no Data");
                    }
                    // getBoolean throws when a key is missing or not a boolean, which lands in the
                    // catch and reports -3. All three keys are read here before the scene branch
                    // runs, so CertificationInfo is only written once every flag has parsed.
                    mRealNameConfigInfo.setAllowDefault(data.getBoolean("AllowDefault"));
                    mRealNameConfigInfo.setForce(data.getBoolean("IsForce"));
                    mRealNameConfigInfo.setOpen(data.getBoolean("IsOpen"));

                    if(scene == SCENE_AFTER_LOGIN)
                    {
                        mCertificationInfo.setAllowDefaultAfterLogin(data.getBoolean("AllowDefault"));
                        // Closing is allowed exactly when the setting is not forced: IsForce true
                        // gives allowClose false.
                        mCertificationInfo.setAllowCloseAfterLogin(data.getBoolean("IsForce") ? false : true);
                        mCertificationInfo.setShowRealNameDialogAfterLogin(data.getBoolean("IsOpen"));
                    }
                    else if (scene == SCENE_BEFORE_PAY)
                    {
                        mCertificationInfo.setAllowDefaultBeforePay(data.getBoolean("AllowDefault"));
                        mCertificationInfo.setAllowCloseBeforePay(data.getBoolean("IsForce") ? false : true);
                        mCertificationInfo.setShowRealNameDialogBeforePay(data.getBoolean("IsOpen"));
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    // The callback may be null for prefetch calls, so each path checks it before
                    // reporting.
                    if(obtainRealNameConfigCallBack != null)
                    {
                        obtainRealNameConfigCallBack.onFailed(-3, "数据解析失败");
                    }
                    return;
                }

                if(obtainRealNameConfigCallBack != null)
                {
                    obtainRealNameConfigCallBack.onSuccess(mRealNameConfigInfo);
                }
            }

            @Override
            public void onFailure(String command, Map<String, Object> request, JSONObject response
                    , Map<String, Object> nativeRequest)
            {
                if(obtainRealNameConfigCallBack != null)
                {
                    try
                    {
                        // The caller receives the server's own StatusCode and Message; if either
                        // is missing, the catch reports -3 instead.
                        obtainRealNameConfigCallBack.onFailed(response.getInt("StatusCode")
                                , response.getString("Message"));
                    }
                    catch(JSONException e)
                    {
                    	e.printStackTrace();
                    	obtainRealNameConfigCallBack.onFailed(-3, "数据解析失败");
                    }
                }
            }

            @Override
            public void onNetworkFailure(String command, Map<String, Object> request
                    , Map<String, Object> nativeRequest)
            {
                if(obtainRealNameConfigCallBack != null)
                {
                    // -1 marks a transport failure, kept apart from the -3 used for unparsable
                    // replies.
                    obtainRealNameConfigCallBack.onFailed(-1, "网络请求失败");
                }
            }
        });
    }

    public void obtainRealNameConfigForLogin(final int scene, final OnGetRealNameConfigListener onGetRealNameConfigListener)
    {
        // If the channel forbids this registration or the profile is already verified, nothing is
        // requested: the listener never fires and the pay-scene prefetch is skipped too.
        if(ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()
                || ProfileManager.getInstance().getUserProfile().isRealNameAuthention())
            return;

        obtainRealNameConfig(scene, new ObtainRealNameConfigCallBack()
        {
            @Override
            public void onSuccess(RealNameConfigInfo realNameConfigInfo)
            {
                // onShow fires on success and on failure alike, so the listener must read the
                // cached flags itself to decide what to show.
                if(onGetRealNameConfigListener != null)
                {
                    onGetRealNameConfigListener.onShow();
                }
            }

            @Override
            public void onFailed(int code, String msg)
            {
                if(onGetRealNameConfigListener != null)
                {
                    onGetRealNameConfigListener.onShow();
                }
            }
        });

        //缓存支付场景的实名配置信息
        obtainRealNameConfig(SCENE_BEFORE_PAY, null);
    }

    /**
     * Unlike the login variant, there is no channel or verification check here, so a request is
     * always sent.
     */
    public void obtainRealNameConfigForOnekeyDialog(int scene, final OnGetRealNameConfigListener onGetRealNameConfigListener)
    {
        obtainRealNameConfig(scene, new ObtainRealNameConfigCallBack()
        {
            @Override
            public void onSuccess(RealNameConfigInfo realNameConfigInfo)
            {
                if(onGetRealNameConfigListener != null)
                {
                    onGetRealNameConfigListener.onShow();
                }
            }

            @Override
            public void onFailed(int code, String msg)
            {
                if(onGetRealNameConfigListener != null)
                {
                    onGetRealNameConfigListener.onShow();
                }
            }
        });

        //缓存支付场景的实名配置信息
        obtainRealNameConfig(SCENE_BEFORE_PAY, null);
    }

    /**
     * 数据上报
     *
     * @param event 埋点ID
     * @param map   数据
     */
    public static void reporteData(String event, HashMap<String, String> map)
    {

        // Every exception, including a NumberFormatException from getChannelId, is swallowed so
        // that reporting cannot break the caller.
        try
        {
            Log.i("RealNameHelper", "reporteData");
            CustomEvent builder = new CustomEvent();
            builder.setUid(ProfileManager.getInstance().getUserProfile().getUserId());
            builder.setEvent(event);
            builder.setPromchann(getChannelId());
            builder.setAppcode("tcyapp");
            if (map != null)
            {
                builder.setMap(map);
            }
            EventHandle.saveCustomLog(builder);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Once the after-login fetch finishes, whether it succeeded or failed, realNameRegister runs
     * and checks the cached IsOpen flag. If the fetch failed, that flag keeps whatever value it
     * held before.
     */
    public static void obtainRealNameConfigAndRegister(){
        RealNameHelper mRealNameHelper = new RealNameHelper();
        mRealNameHelper.obtainRealNameConfigForLogin(RealNameHelper.SCENE_AFTER_LOGIN,new OnGetRealNameConfigListener()
        {
            @Override
            public void onShow()
            {
                realNameRegister();
            }
        });
    }

    public static void realNameRegister()
    {
        // Conditions are checked again here because this method can be called on its own, outside
        // the login flow.
        if(!ChannelConfigHelper.getInstance().isFromTcyApp()
                && !ChannelConfigHelper.getInstance().isForbidTcyRealnameRegister()
                && !ProfileManager.getInstance().getUserProfile().isRealNameAuthention())
        {
            if(CT108SDKManager.getInstance().getCertificationInfo().isShowRealNameDialogAfterLogin())
            {
                // The top context from CT108SDKManager is used so the dialog attaches to the
                // current screen.
                RealNameAuthenticationDialog dialog = new RealNameAuthenticationDialog(CT108SDKManager.getInstance().getTopContext() ,null);
                dialog.setSceneType(SCENE_AFTER_LOGIN);
                dialog.show();
            }
        }
    }

    /**
     * Prefers ChannelID from the app's ext info and falls back to the recommender id. For example,
     * ExtInfo ChannelID "1001" gives 1001. Either value must parse as an integer, otherwise
     * Integer.valueOf throws.
     */
    public static int getChannelId()
    {
        int toReturn = 0;
        if(CT108SDKManager.getInstance().getAppInfo().getExtInfo().containsKey("ChannelID"))
        {
            toReturn = Integer.valueOf(CT108SDKManager.getInstance().getAppInfo().getExtInfo().get("ChannelID").toString());
        }
        else
        {
            toReturn = Integer.valueOf(CT108SDKManager.getInstance().getAppInfo().getRecommenderId());
        }
        return toReturn;
    }
}
