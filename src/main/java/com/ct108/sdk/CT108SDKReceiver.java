/*
 * Routes SDK result broadcasts to caller callbacks. One shared instance registers an inner
 * BroadcastReceiver with LocalBroadcastManager, and each incoming intent carries an endpoint
 * string that selects which stored InterNotificationListener receives the intent. Callers must
 * call initializeReceiver before results can arrive, then set the listener for the request they
 * are about to make; a result that arrives while the matching field is null is dropped. Most
 * listeners are one-shot and are set to null right after they run, so each request needs a fresh
 * setter call, while three stay registered across broadcasts. All state lives in the listener
 * fields of the single instance, which the setters write and the inner receiver reads and clears.
 */
package com.ct108.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ct108.sdk.common.InterNotificationListener;

/**
 * Holds one listener slot per SDK operation. A slot keeps at most one listener, so calling a
 * setter again replaces the earlier callback even if that callback has not yet been notified.
 */
public class CT108SDKReceiver {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * lazy-creation check. Every caller shares these same listener slots.
     */
    private static CT108SDKReceiver only = new CT108SDKReceiver();
    /**
     * Null until initializeReceiver runs and replaced on each later call. No other code in this
     * class creates an SDKReceiver, so before the first call nothing here dispatches to the
     * listeners.
     */
    private SDKReceiver sdkReceiver;
    /**
     * Fed by two endpoints, login/authorizeandcurrentuser and Login/ReCheck. As a one-shot slot,
     * it is cleared by whichever of them arrives first.
     */
    private InterNotificationListener signInNotificationListener;//登录操作广播监听
    /**
     * Never cleared by the receiver, so it keeps getting NickName/IsCanUpdate results until it is
     * replaced or set to null.
     */
    private InterNotificationListener nickNameNotificationListener;//昵称检测广播监听
    private InterNotificationListener getUserInfoByUserNameNotificationListener;//根据用户名获取用户信息广播监听
    private InterNotificationListener emailVerifyNotificationListener;//邮箱校验广播监听
    private InterNotificationListener modifyUserNameAndPassWordNotificationListener;//用户名和密码修改广播监听
    /**
     * Shared by three password endpoints. The first result from any of them consumes the listener.
     */
    private InterNotificationListener modifyPassWordNotificationListener;//密码修改广播监听
    private InterNotificationListener isBindMobileNotificationListener;//用户是否绑定了手机广播监听
    /**
     * Serves both thirdpay/createtrade.aspx and /cardpay/chargecard.aspx, and the first of these
     * results to arrive consumes it.
     */
    private InterNotificationListener createOrderNotificationListener;//创建充值订单广播监听
    private InterNotificationListener getRandomKeyNotificationListener;//动态密钥获取广播监听
    private InterNotificationListener signInByQRCodeNotificationListener;//二维码登录广播监听
    private InterNotificationListener checkMobileExistNotificationListener;//手机号存在检测广播监听
    private InterNotificationListener checkUserNameExistNotificationListener;//用户名存在检测广播监听
    /**
     * Never cleared by the receiver, so every Register/Register result reaches it until it is
     * replaced.
     */
    private InterNotificationListener signUpNotificationListener;//注册用户广播监听
    /**
     * Shared by Register/SendSmsCode, User/SendSmsCode and User/SendSmsCodeNoLogin, with one-shot
     * clearing after the first match.
     */
    private InterNotificationListener sendSmsCodeNotificationListener;//发送验证码广播监听
    private InterNotificationListener sendSignInOrSignUpSmsCodeNotificationListener;//发送手机快捷注册或登录验证码广播监听
    private InterNotificationListener isOpenMobileLoginNotificationListener;//是否开启手机快捷登录广播监听
    private InterNotificationListener openMobileLoginNotificationListener;//开启手机快捷登录广播监听
    private InterNotificationListener verifyHadBindMobileNotificationListener;//校验原手机号广播监听
    private InterNotificationListener updateMobileLoginNotificationListener;//修改绑定手机广播监听
    private InterNotificationListener unBindMobileNotificationListener;//解绑手机广播监听
    private InterNotificationListener getVerifyImageNotificationListener;//获取验证码图片广播监听
    private InterNotificationListener signInImageCodeNotificationListener;//登录返回验证码广播监听
    /**
     * Never cleared by the receiver, unlike the other third-party slots below it.
     */
    private InterNotificationListener getThirdUserInfoNotificationListener;//第三方登录获取用户信息广播监听
    private InterNotificationListener queryThirdAccountBindInfoNotificationListener;//第三方登录查询绑定信息广播监听
    private InterNotificationListener addThirdAccountBindInfoNotificationListener;//第三方登录绑定广播监听
    private InterNotificationListener nickNameUpdateNotificationListener;//修改昵称广播监听
    private InterNotificationListener genderUpdateNotificationListener;//修改性别广播监听
    private InterNotificationListener userNameUpdateNotificationListener;//修改用户名广播监听
    private InterNotificationListener getSignInAccessTokenNotificationListener;//调用第三方接口获取AccessToken
    private InterNotificationListener trueNameNotificationListener;//添加真实姓名和证件号广播监听
    private InterNotificationListener updateAreaNotificationListener;//修改地区广播监听
    private InterNotificationListener updateBirthdayNotificationListener;//修改生日广播监听
    private InterNotificationListener pluginLoginNotificationListener;//插件登录广播监听

    /**
     * Returns the shared instance. Listeners set on it only receive results once
     * initializeReceiver has been called on it.
     */
    public static CT108SDKReceiver getInstance() {
        return only;
    }

    /**
     * Must run before any result is broadcast, because a broadcast sent before registration is not
     * delivered to this receiver afterwards. Each call builds and registers a new receiver without
     * unregistering the earlier one. All of those receivers read the same listener fields, so a
     * one-shot listener is consumed by whichever registered receiver handles the broadcast first.
     */
    public void initializeReceiver(Context context) {

        sdkReceiver = new SDKReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only intents whose action equals this constant reach SDKReceiver. The endpoint that
        // picks a listener travels in an extra, not in the action.
        intentFilter.addAction(CT108SDKManager.SDK_NOTIFICATION_INTENT_FILTER_DEF);
        // Registering through LocalBroadcastManager means only broadcasts sent through the same
        // LocalBroadcastManager in this process are delivered, not system-wide ones.
        LocalBroadcastManager.getInstance(context).registerReceiver(sdkReceiver, intentFilter);
    }

    /**
     * Named after the nick-name check, but fills nickNameNotificationListener, the slot tested
     * against NickName/IsCanUpdate. NickName/Update results go to
     * nickNameUpdateNotificationListener instead.
     */
    public void setNickNameCanModifyListener(InterNotificationListener nickNameCanModifyListener) {

        this.nickNameNotificationListener = nickNameCanModifyListener;
    }

    /**
     * Like every setter here, it only stores the reference. Set it before starting the sign-in
     * request, since a result arriving while the slot is null is ignored. Passing null cancels
     * delivery of the pending result.
     */
    public void setSignInNotificationListener(InterNotificationListener signInNotificationListener) {

        this.signInNotificationListener = signInNotificationListener;
    }

    /**
     * The listener set here fires for either payment endpoint, so a caller starting a card charge
     * and a third-party trade together gets only the first result.
     */
    public void setCreateOrderNotificationListener(InterNotificationListener createOrderNotificationListener) {

        this.createOrderNotificationListener = createOrderNotificationListener;
    }

    public void setEmailVerifyNotificationListener(InterNotificationListener emailVerifyNotificationListener) {

        this.emailVerifyNotificationListener = emailVerifyNotificationListener;
    }

    public void setGetUserInfoByUserNameNotificationListener(InterNotificationListener getUserInfoByUserNameNotificationListener) {

        this.getUserInfoByUserNameNotificationListener = getUserInfoByUserNameNotificationListener;
    }

    public void setModifyUserNameAndPassWordNotificationListener(InterNotificationListener modifyUserNameAndPassWordNotificationListener) {

        this.modifyUserNameAndPassWordNotificationListener = modifyUserNameAndPassWordNotificationListener;
    }

    public void setModifyPassWordNotificationListener(InterNotificationListener modifyPassWordNotificationListener) {

        this.modifyPassWordNotificationListener = modifyPassWordNotificationListener;
    }

    public void setIsBindMobileNotificationListener(InterNotificationListener isBindMobileNotificationListener) {

        this.isBindMobileNotificationListener = isBindMobileNotificationListener;
    }

    public void setGetRandomKeyNotificationListener(InterNotificationListener getRandomKeyNotificationListener) {

        this.getRandomKeyNotificationListener = getRandomKeyNotificationListener;
    }

    public void setSignInByQRCodeNotificationListener(InterNotificationListener signInByQRCodeNotificationListener) {

        this.signInByQRCodeNotificationListener = signInByQRCodeNotificationListener;
    }

    public void setCheckMobileExistNotificationListener(InterNotificationListener checkMobileExistNotificationListener) {

        this.checkMobileExistNotificationListener = checkMobileExistNotificationListener;
    }

    public void setCheckUserNameExistNotificationListener(InterNotificationListener checkUserNameExistNotificationListener) {

        this.checkUserNameExistNotificationListener = checkUserNameExistNotificationListener;
    }

    /**
     * Because the receiver never clears this slot, one call keeps the listener active for every
     * later registration result, including results of requests started by other callers.
     */
    public void setSignUpNotificationListener(InterNotificationListener signUpNotificationListener) {

        this.signUpNotificationListener = signUpNotificationListener;
    }

    public void setSendSmsCodeNotificationListener(InterNotificationListener sendSmsCodeNotificationListener) {

        this.sendSmsCodeNotificationListener = sendSmsCodeNotificationListener;
    }

    public void setSendSignInOrSignUpSmsCodeNotificationListener(InterNotificationListener sendSignInOrSignUpSmsCodeNotificationListener) {

        this.sendSignInOrSignUpSmsCodeNotificationListener = sendSignInOrSignUpSmsCodeNotificationListener;
    }

    public void setIsOpenMobileLoginNotificationListener(InterNotificationListener isOpenMobileLoginNotificationListener) {

        this.isOpenMobileLoginNotificationListener = isOpenMobileLoginNotificationListener;
    }

    public void setOpenMobileLoginNotificationListener(InterNotificationListener openMobileLoginNotificationListener) {

        this.openMobileLoginNotificationListener = openMobileLoginNotificationListener;
    }

    public void setVerifyHadBindMobileNotificationListener(InterNotificationListener verifyHadBindMobileNotificationListener) {

        this.verifyHadBindMobileNotificationListener = verifyHadBindMobileNotificationListener;
    }

    public void setUpdateMobileLoginNotificationListener(InterNotificationListener updateMobileLoginNotificationListener) {

        this.updateMobileLoginNotificationListener = updateMobileLoginNotificationListener;
    }

    public void setUnBindMobileNotificationListener(InterNotificationListener unBindMobileNotificationListener) {

        this.unBindMobileNotificationListener = unBindMobileNotificationListener;
    }

    public void setSignInImageCodeNotificationListener(InterNotificationListener signInImageCodeNotificationListener) {

        this.signInImageCodeNotificationListener = signInImageCodeNotificationListener;
    }

    /**
     * Like the sign-up and nick-name check slots, this one survives its own callback, so a caller
     * that wants no further results must set null itself.
     */
    public void setGetThirdUserInfoNotificationListener(InterNotificationListener getThirdUserInfoNotificationListener) {

        this.getThirdUserInfoNotificationListener = getThirdUserInfoNotificationListener;
    }

    public void setQueryThirdAccountBindInfoNotificationListener(InterNotificationListener queryThirdAccountBindInfoNotificationListener) {

        this.queryThirdAccountBindInfoNotificationListener = queryThirdAccountBindInfoNotificationListener;
    }

    public void setAddThirdAccountBindInfoNotificationListener(InterNotificationListener addThirdAccountBindInfoNotificationListener) {

        this.addThirdAccountBindInfoNotificationListener = addThirdAccountBindInfoNotificationListener;
    }

    public void setNickNameUpdateNotificationListener(InterNotificationListener nickNameUpdateNotificationListener) {

        this.nickNameUpdateNotificationListener = nickNameUpdateNotificationListener;
    }

    public void setGenderUpdateNotificationListener(InterNotificationListener genderUpdateNotificationListener) {

        this.genderUpdateNotificationListener = genderUpdateNotificationListener;
    }

    public void setUserNameUpdateNotificationListener(InterNotificationListener userNameUpdateNotificationListener) {

        this.userNameUpdateNotificationListener = userNameUpdateNotificationListener;
    }

    public void setGetSignInAccessTokenNotificationListener(InterNotificationListener getSignInAccessTokenNotificationListener) {

        this.getSignInAccessTokenNotificationListener = getSignInAccessTokenNotificationListener;
    }

    public void setTrueNameNotificationListener(InterNotificationListener trueNameNotificationListener) {

        this.trueNameNotificationListener = trueNameNotificationListener;
    }

    public void setUpdateBirthdayNotificationListener(InterNotificationListener updateBirthdayNotificationListener) {

        this.updateBirthdayNotificationListener = updateBirthdayNotificationListener;
    }

    public void setUpdateAreaNotificationListener(InterNotificationListener updateAreaNotificationListener) {

        this.updateAreaNotificationListener = updateAreaNotificationListener;
    }

    public void setPluginLoginNotificationListener(InterNotificationListener pluginLoginNotificationListener) {

        this.pluginLoginNotificationListener = pluginLoginNotificationListener;
    }

    public void setGetVerifyImageNotificationListener(InterNotificationListener getVerifyImageNotificationListener) {

        this.getVerifyImageNotificationListener = getVerifyImageNotificationListener;
    }


    /**
     * A non-static inner class, so it reads and clears the outer instance's listener fields
     * directly. Every if block is tested on each broadcast rather than stopping at the first
     * match. Each matched block hands over the whole intent, so the listener reads the result
     * extras itself.
     */
    private class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The endpoint name must be present. compareTo is called on it directly, so an intent
            // without this extra throws NullPointerException before any listener is reached.
            String endpointBroadcast = intent.getStringExtra("sdk_endpoint_notification");

            // A compareTo result of 0 means plain string equality here, so matching is exact and
            // case-sensitive. For example, Login/ReCheck matches but login/ReCheck would not, even
            // though the first endpoint in this test is lowercase.
            if (endpointBroadcast.compareTo("login/authorizeandcurrentuser") == 0 || endpointBroadcast.compareTo("Login/ReCheck") == 0) {

                if (signInNotificationListener != null) {

                    signInNotificationListener.onReceiveNotification(intent);
                    // Cleared after the callback returns, so a sign-in listener fires once per
                    // setter call. If the callback itself sets a new sign-in listener, this
                    // assignment wipes out that new listener.
                    signInNotificationListener = null;
                }
            }

            // Plugin sign-in uses its own slot, so a plugin result never reaches
            // signInNotificationListener, and a normal sign-in result never reaches the plugin
            // listener.
            if (endpointBroadcast.compareTo("Login/Plugin") == 0) {

                if (pluginLoginNotificationListener != null) {

                    pluginLoginNotificationListener.onReceiveNotification(intent);
                    pluginLoginNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("NickName/IsCanUpdate") == 0) {

                if (nickNameNotificationListener != null) {

                    // No null assignment follows, so repeated NickName/IsCanUpdate results all
                    // reach the same listener.
                    nickNameNotificationListener.onReceiveNotification(intent);
                }
            }

            // The email-code result is one-shot. A second email request needs its setter called
            // again before the request is sent.
            if (endpointBroadcast.compareTo("User/SendEmailCode") == 0) {

                if (emailVerifyNotificationListener != null) {

                    emailVerifyNotificationListener.onReceiveNotification(intent);
                    emailVerifyNotificationListener = null;
                }
            }

            // The lookup of user info by user name answers under the User/CheckUser2 endpoint
            // name, and only that exact string selects this slot.
            if (endpointBroadcast.compareTo("User/CheckUser2") == 0) {

                if (getUserInfoByUserNameNotificationListener != null) {

                    getUserInfoByUserNameNotificationListener.onReceiveNotification(intent);
                    getUserInfoByUserNameNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/UpdateUserNameAndPassword") == 0) {

                if (modifyUserNameAndPassWordNotificationListener != null) {

                    modifyUserNameAndPassWordNotificationListener.onReceiveNotification(intent);
                    modifyUserNameAndPassWordNotificationListener = null;
                }
            }

            // The middle endpoint only matches with its leading slash, while the other two have
            // none. After the first match clears the slot, any later password result in the same
            // flow finds it null.
            if (endpointBroadcast.compareTo("User/UpdatePassword") == 0 || endpointBroadcast.compareTo("/User/UpdatePasswordByMobileClient") == 0 || endpointBroadcast.compareTo("User/UpdatePasswordByBindMobile") == 0) {

                if (modifyPassWordNotificationListener != null) {

                    modifyPassWordNotificationListener.onReceiveNotification(intent);
                    modifyPassWordNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/IsBindMobile") == 0) {

                if (isBindMobileNotificationListener != null) {

                    isBindMobileNotificationListener.onReceiveNotification(intent);
                    isBindMobileNotificationListener = null;
                }
            }

            // The random-key result is one-shot, so each key request needs a new listener set
            // before it is sent.
            if (endpointBroadcast.compareTo("User/GetUserRandomKey") == 0) {

                if (getRandomKeyNotificationListener != null) {

                    getRandomKeyNotificationListener.onReceiveNotification(intent);
                    getRandomKeyNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("login/GetLoginTokenByQRCode") == 0) {

                if (signInByQRCodeNotificationListener != null) {

                    signInByQRCodeNotificationListener.onReceiveNotification(intent);
                    signInByQRCodeNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("Register/CheckMobileExist") == 0) {

                if (checkMobileExistNotificationListener != null) {

                    checkMobileExistNotificationListener.onReceiveNotification(intent);
                    checkMobileExistNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("Register/CheckUserNameExist") == 0) {

                if (checkUserNameExistNotificationListener != null) {

                    checkUserNameExistNotificationListener.onReceiveNotification(intent);
                    checkUserNameExistNotificationListener = null;
                }
            }

            // Sign-up results are matched on Register/Register alone. The existence checks and SMS
            // sends that share the Register prefix go to their own slots.
            if (endpointBroadcast.compareTo("Register/Register") == 0) {

                if (signUpNotificationListener != null) {

                    // Not cleared after the call, so this listener also sees later sign-up results
                    // without a new setter call.
                    signUpNotificationListener.onReceiveNotification(intent);
                }
            }

            // equals and compareTo behave the same for these non-null strings. A result from any
            // of the three SMS endpoints consumes the single listener.
            if (endpointBroadcast.compareTo("Register/SendSmsCode") == 0 || endpointBroadcast.equals("User/SendSmsCode") || endpointBroadcast.equals("User/SendSmsCodeNoLogin")) {

                if (sendSmsCodeNotificationListener != null) {

                    sendSmsCodeNotificationListener.onReceiveNotification(intent);
                    sendSmsCodeNotificationListener = null;
                }
            }

            // Combined sign-in-or-sign-up SMS codes use a slot separate from
            // sendSmsCodeNotificationListener, so setting one does not catch the other's results.
            if (endpointBroadcast.compareTo("User/SendLoginOrRegisterSmsCode") == 0) {

                if (sendSignInOrSignUpSmsCodeNotificationListener != null) {

                    sendSignInOrSignUpSmsCodeNotificationListener.onReceiveNotification(intent);
                    sendSignInOrSignUpSmsCodeNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/IsOpenMobileLoginByMobile") == 0) {

                if (isOpenMobileLoginNotificationListener != null) {

                    isOpenMobileLoginNotificationListener.onReceiveNotification(intent);
                    isOpenMobileLoginNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/OpenMobileLogon") == 0) {

                if (openMobileLoginNotificationListener != null) {

                    openMobileLoginNotificationListener.onReceiveNotification(intent);
                    openMobileLoginNotificationListener = null;
                }
            }

            // Clearing after the callback means the check of the previously bound mobile reaches
            // its listener once per setter call.
            if (endpointBroadcast.compareTo("User/VerifyHadBindMobile") == 0) {

                if (verifyHadBindMobileNotificationListener != null) {

                    verifyHadBindMobileNotificationListener.onReceiveNotification(intent);
                    verifyHadBindMobileNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/VerifyHadBindMobile") == 0) {

                if (verifyHadBindMobileNotificationListener != null) {

                    verifyHadBindMobileNotificationListener.onReceiveNotification(intent);
                    verifyHadBindMobileNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/UpdateMobileLogon") == 0) {

                if (updateMobileLoginNotificationListener != null) {

                    updateMobileLoginNotificationListener.onReceiveNotification(intent);
                    updateMobileLoginNotificationListener = null;
                }
            }

            // The literal includes a leading slash, so the extra must be exactly
            // /User/UnBindMobile for the unbind listener to fire.
            if (endpointBroadcast.compareTo("/User/UnBindMobile") == 0) {

                if (unBindMobileNotificationListener != null) {

                    unBindMobileNotificationListener.onReceiveNotification(intent);
                    unBindMobileNotificationListener = null;
                }
            }

            // Matched exactly as written here, with a lowercase user prefix. This is the
            // image-code result returned during sign-in, separate from the verify-image fetch
            // below.
            if (endpointBroadcast.compareTo("user/VaildCode") == 0) {

                if (signInImageCodeNotificationListener != null) {

                    signInImageCodeNotificationListener.onReceiveNotification(intent);
                    signInImageCodeNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/GetThirdUserInfo") == 0) {

                if (getThirdUserInfoNotificationListener != null) {

                    // Left in place after the call, so each User/GetThirdUserInfo broadcast is
                    // delivered until the slot is replaced or set to null.
                    getThirdUserInfoNotificationListener.onReceiveNotification(intent);
                }
            }

            // The query of existing third-party bindings and the add-binding request below use
            // separate one-shot slots, so a flow doing both must set both listeners.
            if (endpointBroadcast.compareTo("user/QueryThirdAccountBindInfo") == 0) {

                if (queryThirdAccountBindInfoNotificationListener != null) {

                    queryThirdAccountBindInfoNotificationListener.onReceiveNotification(intent);
                    queryThirdAccountBindInfoNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("user/AddThirdAccount") == 0) {

                if (addThirdAccountBindInfoNotificationListener != null) {

                    addThirdAccountBindInfoNotificationListener.onReceiveNotification(intent);
                    addThirdAccountBindInfoNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("NickName/Update") == 0) {

                if (nickNameUpdateNotificationListener != null) {

                    nickNameUpdateNotificationListener.onReceiveNotification(intent);
                    nickNameUpdateNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/UpdateSex") == 0) {

                if (genderUpdateNotificationListener != null) {

                    genderUpdateNotificationListener.onReceiveNotification(intent);
                    genderUpdateNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/UpdateUserName") == 0) {

                if (userNameUpdateNotificationListener != null) {

                    userNameUpdateNotificationListener.onReceiveNotification(intent);
                    userNameUpdateNotificationListener = null;
                }
            }

            // The access-token listener is separate from signInNotificationListener, so a
            // third-party sign-in that needs both results must set both before issuing the
            // requests.
            if (endpointBroadcast.compareTo("login/GetThirdAccessToken") == 0) {

                if (getSignInAccessTokenNotificationListener != null) {

                    getSignInAccessTokenNotificationListener.onReceiveNotification(intent);
                    getSignInAccessTokenNotificationListener = null;
                }
            }

            // The true name and the ID number arrive together under one endpoint and one listener.
            if (endpointBroadcast.compareTo("Account/AddIDCardTrueName") == 0) {

                if (trueNameNotificationListener != null) {

                    trueNameNotificationListener.onReceiveNotification(intent);
                    trueNameNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/UpdateBirthday") == 0) {

                if (updateBirthdayNotificationListener != null) {

                    updateBirthdayNotificationListener.onReceiveNotification(intent);
                    updateBirthdayNotificationListener = null;
                }
            }

            if (endpointBroadcast.compareTo("User/UpdateArea") == 0) {

                if (updateAreaNotificationListener != null) {

                    updateAreaNotificationListener.onReceiveNotification(intent);
                    updateAreaNotificationListener = null;
                }
            }

            // Matched against a page name rather than a controller-style path. The listener
            // receives whatever extras the sender attached to the intent.
            if (endpointBroadcast.compareTo("verifycode.aspx") == 0) {

                if (getVerifyImageNotificationListener != null) {

                    getVerifyImageNotificationListener.onReceiveNotification(intent);
                    getVerifyImageNotificationListener = null;
                }
            }

            // Either payment endpoint fires the same listener, and the leading slash on the card
            // endpoint is part of the exact match.
            if ((endpointBroadcast.compareTo("thirdpay/createtrade.aspx") == 0) || (endpointBroadcast.compareTo("/cardpay/chargecard.aspx") == 0)) {

                if (createOrderNotificationListener != null) {

                    // The first payment result consumes the listener, so a second order needs the
                    // setter called again before it starts.
                    createOrderNotificationListener.onReceiveNotification(intent);
                    createOrderNotificationListener = null;
                }
            }
        }
    }
}
