/*
 * Sends profile changes to IdentityManager: login name, gender, birthday, ID-card real name,
 * nickname and area. Each update stores the requested value in a field, registers a new result
 * listener on CT108SDKReceiver, and then sends the request. When the result notification arrives,
 * an inner callback decodes it with IntentUtil. On result 0 it writes the stored value into the
 * local profile, then reports a status code to TcyListenerWrapper and tells the caller's listener.
 * There is one field per kind of change, so a second update of the same kind sent before the first
 * reply overwrites the value that the first reply will write. The nickname permission check shares
 * a static waiting list and a three-state flag on UserIdentity, so concurrent callers share one
 * request.
 */
package com.ct108.sdk.identity.logic;

import android.content.Intent;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnModifySexListener;
import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.listener.OnUpdateAreaListener;
import com.ct108.sdk.identity.listener.OnUpdateBirthdayListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.sdk.util.IntentUtil;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoHelper {
    public static final int SEX_MALE = 0;
    public static final int SEX_FEMALE = 1;
    
    private OnModifyUsernameListener nameListener;
    private OnModifySexListener sexListener;
    private OnUpdateBirthdayListener updateBirthdayListener;
    private OnUpdateAreaListener updateAreaListener;
    private OnRealNameListener onRealNameListener;
    private OnModifyNicknameListener nicknameListener;
    
    /**
     * Static, so it is shared by all instances; whichever CanModifyNickNameCallBack handles the
     * reply notifies and then clears the listeners queued by every caller.
     */
    private static ArrayList<OnNicknameCanUpdateListener> nicknameCanUpdateListeners = new ArrayList<OnNicknameCanUpdateListener>();

    /**
     * These requested values are held only until the matching reply arrives, and the callbacks
     * copy them into the profile on success.
     */
    private String name;
    private String nickName;
    private int sex;
    private String area;
    private String birthday;
    private String realName;
    private String cardID;
    
    /**
     * updateArea accepts an area code only if it has exactly this many characters.
     */
    private final static int AREA_STRING_LENGTH = 6;
    
    public UserInfoHelper() {
    }

    public void updateUsername(String username, OnModifyUsernameListener listener) {
        this.name = username;
        this.nameListener = listener;
        // The listener is registered before the request is sent, so the receiver already has a
        // handler when the reply comes in; each call replaces the previous handler of that kind.
        CT108SDKReceiver.getInstance().setUserNameUpdateNotificationListener(new UserNameCallBack());
        IdentityManager.getInstance().modifyUserName(username);
    }
    
    public void updateUserGender(int sex, OnModifySexListener listener)
    {
        this.sexListener = listener;
        this.sex = sex;
        CT108SDKReceiver.getInstance().setGenderUpdateNotificationListener(new SexCallBack());
        IdentityManager.getInstance().modifySex(sex);
    }
    
    /**
     * The birthday and area listeners are set separately from the update call, so they must be set
     * before updating if the caller wants the result.
     */
    public void setOnUpdateBirthdayListener(OnUpdateBirthdayListener listener)
    {
        this.updateBirthdayListener = listener;
    }
    
    public void updateBirthday(String birthday)
    {
        this.birthday = birthday;
        CT108SDKReceiver.getInstance().setUpdateBirthdayNotificationListener(new BirthdayCallBack());
        IdentityManager.getInstance().updateBirthday(birthday);
    }

    public void cardIDTrueName(String name, String ID, OnRealNameListener l) {
        this.onRealNameListener = l;
        this.realName = name;
        this.cardID = ID;
        CT108SDKReceiver.getInstance().setTrueNameNotificationListener(new TrueNameCallBack());
        IdentityManager.getInstance().addIDCardTrueName(name, ID);
    }
    
    public void updateNickName(String nickname, OnModifyNicknameListener listener)
    {
        this.nickName = nickname;
        this.nicknameListener = listener;
        CT108SDKReceiver.getInstance().setNickNameUpdateNotificationListener(new NickNameCallBack());
        IdentityManager.getInstance().nickNameUpdate(nickname);
    }

    public void canUpdateNickName(OnNicknameCanUpdateListener l)
    {
        if(!IdentityManager.getInstance().getUserIdentity().isLogined())
        {
            l.onModifyNickinameCompleted(-1, "用户未登录", null);
            return;
        }
        
        // 状态：0 未查询，1 查询中，2 已查询
        if(IdentityManager.getInstance().getUserIdentity().getCanUpdateState() == UserIdentity.HAD_SEND)
        {
            // A cached answer: 0 when the nickname may still be changed, 31707 when it may not,
            // which is the same code the server uses in CanModifyNickNameCallBack.
            int retCode = 0;
            if(!IdentityManager.getInstance().getUserIdentity().isNickNameCanModify())
            {
                retCode = 31707;
            }
            
            l.onModifyNickinameCompleted(retCode, "", null);
        }
        else if(IdentityManager.getInstance().getUserIdentity().getCanUpdateState() == UserIdentity.SENDING)
        {
            // A query is already in flight, so this caller just waits in the shared list for its
            // reply.
            nicknameCanUpdateListeners.add(l);
        }
        else
        {
            if(l != null)
            {
                nicknameCanUpdateListeners.add(l);
            }
            // State moves to SENDING only after the request is sent, and callers arriving after
            // that point are queued instead of sending again.
            CT108SDKReceiver.getInstance().setNickNameCanModifyListener(new CanModifyNickNameCallBack());
            IdentityManager.getInstance().nickNameCanUpdate();
            IdentityManager.getInstance().getUserIdentity().setCanUpdateState(UserIdentity.SENDING);
        }
        
    }

    public void setOnUpdateAreaListener(OnUpdateAreaListener listener)
    {
        this.updateAreaListener = listener;
    }
    
    public void updateArea(String area)
    {
        // For example, "33010" has five characters, so it is rejected locally with StatusCode -3
        // and wrapper code 40, and no request is sent; the stored area is left as it was.
        if(area.length() != AREA_STRING_LENGTH)
        {
            if(updateAreaListener != null)
            {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("StatusCode", -3);
                updateAreaListener.onUpdateAreaCompleted(false, "请求数据不合法", data);
            }
            TcyListenerWrapper.getInstance().onCallback(40, "请求数据不合法", null);
            return;
        }
        this.area = area;
        CT108SDKReceiver.getInstance().setUpdateAreaNotificationListener(new UpdateAreaCallBack());
        IdentityManager.getInstance().updateArea(area);
    }
    
    private class UpdateAreaCallBack implements InterNotificationListener
    {
        
        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    // Built from the value saved in updateArea, since the reply itself does not
                    // carry the area.
                    UserArea userArea = new UserArea();
                    userArea.setUserArea(area);
                    if (result == 0)
                    {
                        ProfileManager.getInstance().getUserProfile().setUserArea(userArea);
                        TcyListenerWrapper.getInstance().onCallback(39, "修改地区成功", null);
                    }
                    else
                    {
                        TcyListenerWrapper.getInstance().onCallback(40, "修改地区失败", null);
                    }
                    if (updateAreaListener!= null  )
                    {
                        updateAreaListener.onUpdateAreaCompleted(result == 0, msg, data);
                    }
                }
            });
        }
    }

    private class CanModifyNickNameCallBack implements InterNotificationListener
    {

        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    // Only 0 and 31707 are definite answers and get cached as HAD_SEND. Any other
                    // result resets to NO_SEND, so the next canUpdateNickName sends a new query.
                    if (result == 0)
                    {
                        IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(true);
                        IdentityManager.getInstance().getUserIdentity().setCanUpdateState(UserIdentity.HAD_SEND);
                    }
                    else if(result == 31707)
                    {
                        IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(false);
                        IdentityManager.getInstance().getUserIdentity().setCanUpdateState(UserIdentity.HAD_SEND);
                    }
                    else
                    {
                        IdentityManager.getInstance().getUserIdentity().setCanUpdateState(UserIdentity.NO_SEND);
                    }
                    for(int i = 0; i < nicknameCanUpdateListeners.size(); i++)
                    {
                        if(nicknameCanUpdateListeners.get(i) != null)
                        {
                            // Each listener is isolated so that one throwing does not stop the
                            // rest from being told.
                            try
                            {
                                nicknameCanUpdateListeners.get(i).onModifyNickinameCompleted(result, msg, data);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }   
                    }
                    // Cleared after the loop, so each queued listener is called once for this
                    // reply.
                    nicknameCanUpdateListeners.clear();
                }
            });
        }
    }
    
    private class NickNameCallBack implements InterNotificationListener
    {
        
        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    if (result == 0)
                    {
                        ProfileManager.getInstance().getUserProfile().setNickName(nickName);
                        // When the server config allows only one change, the cached permission is
                        // turned off, so later canUpdateNickName calls in the HAD_SEND state
                        // answer 31707 without asking the server.
                        if(CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce())
                        {
                            IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(false);
                        }
                        TcyListenerWrapper.getInstance().onCallback(46, "昵称修改成功", null);
                    }
                    else
                    {
                        TcyListenerWrapper.getInstance().onCallback(47, "昵称修改失败", null);
                    }
                    
                    if (nicknameListener!= null  )
                    {
                        nicknameListener.onModifyNicknameCompleted(result, msg, data);
                    }
                }
            });
        }
    }
    
    private class TrueNameCallBack implements InterNotificationListener
    {
        
        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    if (result == 0)
                    {
                        // 修改本地关联信息
                        IdentityManager.getInstance().getUserIdentity().setRealNameApprove(true);
                        // Marking the profile verified makes RealNameHelper's login flow and
                        // realNameRegister skip the verification prompt from then on.
                        ProfileManager.getInstance().getUserProfile().setRealNameAuthention(true);
                        ProfileManager.getInstance().getUserProfile().setRealName(realName);
                        ProfileManager.getInstance().getUserProfile().setCardID(cardID);
                        TcyListenerWrapper.getInstance().onCallback(17, "实名登记完成", null);
                    }
                    
                    // Failure has no wrapper status code, unlike the other updates; only this
                    // listener learns of it, through the raw result code.
                    if (onRealNameListener != null)
                    {
                        onRealNameListener.onRealNameCompleted(result, msg, data);
                    }
                }
            });
        }
    }
    
    private class BirthdayCallBack implements InterNotificationListener
    {
        
        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    if (result == 0)
                    {
                        ProfileManager.getInstance().getUserProfile().setBirthday(birthday);
                        TcyListenerWrapper.getInstance().onCallback(37, "修改生日成功", null);
                    }
                    else
                    {
                        TcyListenerWrapper.getInstance().onCallback(38, "修改生日失败", null);
                    }
                    if (updateBirthdayListener != null)
                    {
                        updateBirthdayListener.onUpdateBirthdayCompleted(result == 0, msg, data);
                    }
                }
            });
        }
    }

    private class SexCallBack implements InterNotificationListener
    {

        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    // The caller gets only a success flag and message here, not the reply data.
                    boolean issucceed = false;
                    if (result == 0)
                    {
                        // 修改本地关联信息
                        issucceed = true;
                        ProfileManager.getInstance().getUserProfile().setGender(sex);
                        TcyListenerWrapper.getInstance().onCallback(20, "修改性别成功", null);
                    }
                    else
                    {
                        TcyListenerWrapper.getInstance().onCallback(21, "修改性别失败", null);
                    }
                    
                    if (sexListener != null)
                    {
                        sexListener.onModifySexCompleted(issucceed, msg);
                    }
                }
            });
        }

    }
    
    private class UserNameCallBack implements InterNotificationListener
    {

        @Override
        public void onReceiveNotification(Intent intent)
        {
            IntentUtil.getOpeationResult(intent, new MCallBack()
            {
                @Override
                public void onCompleted(int result, String msg, HashMap<String, Object> data)
                {
                    boolean issucceed = false;
                    if (result == 0)
                    {
                        // 修改本地账号数据
                        issucceed = true;
                        int userid = ProfileManager.getInstance().getUserProfile().getUserId();
                        // The stored account record is renamed only if one exists for this user
                        // id; the in-memory profile is updated either way.
                        UserInfo userInfo = UserContext.getUserByUserID(userid);
                        if (userInfo != null)
                        {
                            userInfo.setName(name);
                            Ct108UserUtils.setUserNameAndPassword(userInfo);
                        }
                        ProfileManager.getInstance().getUserProfile().setUsername(name);
                        TcyListenerWrapper.getInstance().onCallback(18, "修改登录名成功", null);
                    }
                    else
                    {
                        TcyListenerWrapper.getInstance().onCallback(19, "修改登录名失败", null);
                    }
                    
                    if (nameListener != null)
                    {
                        nameListener.onModifyUsernameCompleted(issucceed, msg);
                    }
                }
            });
        }

    }

}
