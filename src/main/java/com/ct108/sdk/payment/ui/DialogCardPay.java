/*
 * Card top-up dialog: init inflates the layout by resource name and wires the buttons and the
 * clear icons beside the card number and password fields. show displays the dialog and requests a
 * verify-code image; that image's callback stores the verify_code_key used at pay time. Tapping
 * pay validates the three fields, stores a PayCardInfo in PaymentManager, and starts the card pay
 * way through PayCenter with this dialog as the PayResponse. onPayed then closes the dialog on
 * success; on failure it shows the message, fetches a new image and clears the code field.
 */
package com.ct108.sdk.payment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.common.PackageUtils;
import com.ct108.sdk.common.UnicodeHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.ct108.sdk.util.IntentUtil;

import java.util.HashMap;

public class DialogCardPay extends DialogBaseLogic implements View.OnClickListener, PayCenter.PayResponse {
    private LinearLayout paylayout;
    private ImageView verifyImage;
    private Activity payActivity;
    private Dialog dialog;
    private TextView errortext;
    private EditText cardId;
    private EditText cardPassword;
    private EditText cardVerifyCode;
    private ImageButton cardIDClear;
    private ImageButton cardPasswordClear;
    private int id_cardIDclear;
    private int id_cardPasswordclear;
    /**
     * Pay way passed to PayCenter; it is built once by setCardPayWayInfo.
     */
    private PayWayInfo info;
    /**
     * Set by the verify-image callback. It stays null until an image request succeeds, so paying
     * before that stores a null key in the card info.
     */
    private String verifyCodeKey = null;

    public DialogCardPay(Activity activity) {
        payActivity = activity;
        init();
    }

    public void init() {
        setCardPayWayInfo();
        LayoutInflater inflater = LayoutInflater.from(payActivity);
        paylayout = (LinearLayout) inflater.inflate(PackageUtils.getIdByName(payActivity,"layout","ctyct108_fragment"), null);

        paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "pay_now")).setOnClickListener(this);
        paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "back")).setOnClickListener(this);

        verifyImage = (ImageView)paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "acquire_verify_image"));
        verifyImage.setOnClickListener(this);
        cardId = (EditText)paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "cardId"));
        cardPassword = (EditText)paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "password"));
        cardVerifyCode = (EditText)paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "verify_code"));

        // The clear-button ids are resolved once and kept for onClick; the other ids are looked up
        // by name on each click.
        id_cardIDclear = PackageUtils.getIdByName(payActivity,"id","cardId_clear");
        cardIDClear = (ImageButton) paylayout.findViewById(id_cardIDclear);
        cardIDClear.setOnClickListener(this);
        id_cardPasswordclear = PackageUtils.getIdByName(payActivity,"id","cardPassword_clear");
        cardPasswordClear = (ImageButton) paylayout.findViewById(id_cardPasswordclear);
        cardPasswordClear.setOnClickListener(this);

        errortext = (TextView)paylayout.findViewById(PackageUtils.getIdByName(payActivity,"id", "errorLogin"));

        // The clear icon shows only while the field has focus and holds text; losing focus hides
        // it.
        cardId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1 && !cardId.getText().toString().equals("")) {
                    cardIDClear.setVisibility(View.VISIBLE);
                } else {
                    cardIDClear.setVisibility(View.GONE);
                }
            }
        });
        cardId.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // Typing toggles the icon by text alone, without checking focus.
                if (cardId.getText().toString().equals("")) {
                    cardIDClear.setVisibility(View.GONE);
                } else {
                    cardIDClear.setVisibility(View.VISIBLE);
                }
            }
        });

        cardPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1
                        && !cardPassword.getText().toString()
                        .equals("")) {
                    cardPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    cardPasswordClear.setVisibility(View.GONE);
                }
            }
        });
        cardPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                if (cardPassword.getText().toString().equals("")) {
                    cardPasswordClear.setVisibility(View.GONE);
                } else {
                    cardPasswordClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setCardPayWayInfo() {
        info = new PayWayInfo();
        info.setId(5);
        info.setName("畅唐一卡通");
        // Names CardPayMethod by its fully qualified class name as a string, so the compiler won't
        // catch a move or rename of that class.
        info.setPayMethod("com.ct108.sdk.payment.card.CardPayMethod");
    }

    @Override
    public void show() {
        dialog = PayUtility.createAlertDialog(payActivity, paylayout);
        // Back calls close, which also reports cancellation; returning false leaves the key event
        // unconsumed, so default handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    close();
                }
                return false;
            }
        });
        dialog.show();
        // Every show fetches a new image, so each displayed dialog gets a fresh verify_code_key.
        doGetVerifyImage();
    }

    public boolean checkPayInfo() {
        boolean result = false;

        String cardIdStr = cardId.getText().toString();
        String cardPasswordStr = cardPassword.getText().toString();
        String cardVerifyStr = cardVerifyCode.getText().toString();

        // Empty fields are checked first. Then the card number and password bytes, encoded with
        // the platform default charset, must pass UnicodeHelper.isUTF8. The first failing check
        // sets the error text, and only a full pass hides it and returns true.
        if (cardIdStr.equals("") || cardPasswordStr.equals("")
                || cardVerifyStr.equals("")) {
            this.showErrorMsg("卡号、密码、验证码均不能为空");
        } else {
            if (!UnicodeHelper.isUTF8(cardIdStr.getBytes())) {
                this.showErrorMsg("卡号不合法，请重新输入！");
            } else if (!UnicodeHelper.isUTF8(cardPasswordStr.getBytes())) {
                this.showErrorMsg("密码不合法，请重新输入！");
            } else {
                this.hideErrorMsg();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (PackageUtils.getIdByName(payActivity,"id", "pay_now") == id) {
            if (checkPayInfo()) {
                InputMethodManager imm = (InputMethodManager) payActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cardVerifyCode.getWindowToken(), 0);

                // The card info must be in PaymentManager before startPayWay, because
                // CardPayMethod reads it while building the order.
                PayCardInfo cardInfo = new PayCardInfo();
                cardInfo.cardNumber = cardId.getText().toString();
                cardInfo.cardPwd = cardPassword.getText().toString();
                cardInfo.verifyCode = cardVerifyCode.getText().toString();
                cardInfo.verifyCodeKey = getVerifyCodeKey();
                PaymentManager.getInstance().setPayCardInfo(cardInfo);
                PayCenter.getInstance().startPayWay(payActivity, this.info, this);
            }
        } else if (PackageUtils.getIdByName(payActivity,"id", "acquire_verify_image") == id) {
            doGetVerifyImage();
        } else if (PackageUtils.getIdByName(payActivity,"id", "back") == arg0.getId()) {
            close();
        } else if (id_cardIDclear == id) {
            // Clearing the text fires afterTextChanged, which hides the clear icon.
            cardId.setText("");
        } else if (id_cardPasswordclear == id) {
            cardPassword.setText("");
        }
    }

    public void showErrorMsg(String error) {
        this.errortext.setText(error);
        this.errortext.setVisibility(TextView.VISIBLE);
    }

    private void hideErrorMsg() {
        this.errortext.setText("");
        // INVISIBLE keeps the error line's space in the layout, so showing a message doesn't shift
        // the fields.
        this.errortext.setVisibility(TextView.INVISIBLE);
    }

    private void doGetVerifyImage() {
        // The loading indicator is hidden by the callback; each request installs a new listener on
        // the receiver before PaymentManager is asked for the image.
        showLoading(payActivity);
        CT108SDKReceiver.getInstance().setGetVerifyImageNotificationListener(new OnGetVerifyImageCallback());
        PaymentManager.getInstance().getPayVerifyImage();
    }

    class OnGetVerifyImageCallback implements InterNotificationListener{
        @Override
        public void onReceiveNotification(Intent pParam)
        {
            hideLoading();
            IntentUtil.GetVerifyImage(pParam, new MCallBack(){

                @Override
                public void onCompleted(int pStateCode, String pMessage, HashMap<String, Object> pMap)
                {
                    if ( pStateCode == 0 )
                    {
                        // A null map throws NullPointerException, which is caught to show the same
                        // error as a nonzero state.
                        try {
                            setVerifyCodeKey((String)pMap.get("verify_code_key"));

                            verifyImage.setImageBitmap((Bitmap) pMap.get("VerifyImage"));
                        } catch ( java.lang.NullPointerException e ) {
                            showErrorMsg("获取验证码失败");
                        }
                    }
                    else
                    {
                        showErrorMsg("获取验证码失败");
                    }
                }
            });
        }
    }

    public String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    public void setVerifyCodeKey(String key) {
        this.verifyCodeKey = key;
    }

    @Override
    public void close() {
        // close reports cancellation with callback code 12 every time, even if the dialog is
        // already gone; closeDialog only dismisses, and the success path uses it, so no cancel is
        // reported there.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        TcyListenerWrapper.getInstance().onCallback(12, "支付取消", null);
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    @Override
    public void onPayed(int result, String message, HashMap<String, Object> data) {
        hideLoading();
        // The failure path fetches a new image and clears the typed code, so the next attempt uses
        // a fresh key and code; the card number and password stay filled.
        if (result == 0) {
            closeDialog();
            Ct108Toast.makeText(payActivity, "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            showErrorMsg(message);
            doGetVerifyImage();
            cardVerifyCode.setText("");
        }
    }
}
