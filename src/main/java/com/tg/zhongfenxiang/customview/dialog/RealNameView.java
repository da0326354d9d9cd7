/*
 * A dialog in two modes, real-name verification and Alipay binding, chosen by showRealName or
 * showBindAlipay. The mode is read back from the visibility of the Alipay field when the commit
 * button is tapped. Real-name mode needs an SMS code. That code is requested with an image captcha
 * whose key is the current time: the same key is used in the image URL and in the code request, so
 * the two stay paired. The final submit requests go to the HttpCallbackListener passed to the
 * constructor, with request ids 7 and 8 telling them apart, while the SMS-code request is handled
 * inside the dialog.
 */
package com.tg.zhongfenxiang.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tg.zhongfenxiang.R;
import com.tg.zhongfenxiang.http.HttpHelper;
import com.tg.zhongfenxiang.http.api.Apis;
import com.tg.zhongfenxiang.http.api.ResultCode;
import com.tg.zhongfenxiang.http.core.HttpCallbackListener;
import com.tg.zhongfenxiang.http.core.RequestInfo;
import com.tg.zhongfenxiang.model.base.BaseResponse;
import com.tg.zhongfenxiang.util.AppSpUtils;
import com.tg.zhongfenxiang.util.DisplayImageUtil;
import com.tg.zhongfenxiang.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class RealNameView extends Dialog implements TextView.OnEditorActionListener{

    private EditText etName, etAlipay, etCode, etImgCode;
    private Context mContext;
    private HttpCallbackListener httpCallbackListener;
    private TextView tvCommit, tvTitle, tvGetCode;
    /**
     * Used as the request tag for every HTTP call made here.
     */
    private String TAG = "RealName";
    private ImageView ivClear, imgClear, imgCode;
    private LoadView loadView;
    /**
     * Key of the captcha image currently shown; it is replaced on each image fetch and sent with
     * the SMS-code request.
     */
    private String key = "";

    public RealNameView(@NonNull Context context, HttpCallbackListener httpCallbackListener) {
        super(context);
        this.mContext = context;
        this.httpCallbackListener = httpCallbackListener;
        init(context);
    }

    private void init(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_realname, null);
        etName = view.findViewById(R.id.et_dialog_realname_name);
        etName.setOnEditorActionListener(this);
        etAlipay = view.findViewById(R.id.et_dialog_realname_bindalipay);
        etAlipay.setOnEditorActionListener(this);
        tvCommit = view.findViewById(R.id.tv_dialog_realname_commit);
        tvTitle = view.findViewById(R.id.tv_realname_title);
        etCode = view.findViewById(R.id.realname_et_code);
        tvGetCode = view.findViewById(R.id.realname_tv_getcode);
        ivClear = view.findViewById(R.id.realname_iv_clear);
        etImgCode = view.findViewById(R.id.imgcode_et_code);
        imgClear = view.findViewById(R.id.imgcode_iv_clear);
        imgCode = view.findViewById(R.id.realname_iv_code);

        setContentView(view);

        // The dialog window wraps its content in both directions.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Clear icons start hidden to match the empty fields, and the first captcha is loaded
        // while the dialog is being built.
        hideCode();
        hideImgCode();
        getImageCode();

        tvCommit.setOnClickListener(v -> {
            //实名提交
            if (etAlipay.getVisibility() == View.GONE) {
                // The name is trimmed before the check, so "  A " becomes "A" with length 1 and is
                // rejected.
                if (etName.getText().toString().trim().length()<2){
                    ToastUtils.showToast("姓名最少输入两个字！");
                }
                else if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.showToast("请输入验证码！");
                }
                else{
                    // The dialog closes before the request; its result goes only to the outer
                    // listener.
                    dismiss();
                    getData();
                }
            }
            //绑定支付宝
            if (etAlipay.getVisibility() == View.VISIBLE) {
                // Unlike the real-name branch, this check counts the untrimmed name; a length of 1
                // or less is rejected.
                if (etName.getText().toString().length()<=1){
                    Toast.makeText(mContext,"姓名最少输入两个字！",Toast.LENGTH_SHORT).show();
                }else if (etAlipay.getText().toString().length() <= 0) {
                    Toast.makeText(mContext,"支付宝账号不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    getDataForBalipay();
                }
            }
        });
        tvGetCode.setOnClickListener(v -> {
            // An image code is required before an SMS code can be requested.
            if (TextUtils.isEmpty(etImgCode.getText().toString())) {
                ToastUtils.showToast("请输图形入验证码！");
            } else {
                // Created on first use and reused; the SMS-code callbacks dismiss it in every
                // outcome.
                if (loadView == null) {
                    loadView = new LoadView(mContext);
                }
                loadView.show();
                getDataForCode();
            }

        });
        // Tapping the captcha image fetches a new one with a new key.
        imgCode.setOnClickListener(v -> {
            getImageCode();
        });
        ivClear.setOnClickListener(v -> {
            etCode.setText("");
        });
        imgClear.setOnClickListener(v -> {
            etImgCode.setText("");
        });
        // The watchers keep each clear icon in step with its field after every edit.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hideCode();
            }
        });
        etImgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hideImgCode();
            }
        });
    }

    public void getImageCode() {
        // The millisecond timestamp makes each image URL distinct, so every call fetches a new
        // captcha.
        key = "" + System.currentTimeMillis();
        DisplayImageUtil.displayImageNoCash(imgCode, Apis.IMAGE_VERIFICATION + key);
    }

    public void getDataForCode() {
        HashMap<String, String> map = new HashMap<>();
        // The phone number comes from the stored user, not from user input.
        map.put("mobile", AppSpUtils.getUser().getMobile());
        map.put("vcode", etImgCode.getText().toString());
        map.put("key", key);
        HttpHelper.getInstance(mContext).request(TAG, new RequestInfo(0), Apis.LOGIN_GET_CODE, map, new HttpCallbackListener() {
            @Override
            public void onSuccess(RequestInfo info, Object result) {
                loadView.dismiss();
                BaseResponse response = (BaseResponse) result;
                ToastUtils.showToast(response.getMessage());
                // Runs for 60 s with 1 s ticks, locking the button and showing whole seconds left
                // by integer division; for example, 45300 ms left shows "(45) 秒". onFinish
                // restores the label, the color and clickability.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long l) {
                        tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_text_gray_qian));
                        tvGetCode.setClickable(false);
                        tvGetCode.setText("(" + l / 1000 + ") 秒");
                    }

                    @Override
                    public void onFinish() {
                        tvGetCode.setText("重新获取验证码");
                        tvGetCode.setClickable(true);
                        tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_text_gray_shen));
                    }
                }.start();

            }

            @Override
            public void onFailure(RequestInfo info, Object result) {
                loadView.dismiss();
                BaseResponse response = (BaseResponse) result;
                ToastUtils.showToast(response.getMessage());
                // When the server rejects the code with STATUS_FAIL, a new captcha is loaded so
                // the next attempt uses a fresh key.
                if (response.getStatusCode() == ResultCode.STATUS_FAIL) {
                    getImageCode();
                }
            }

            @Override
            public void onTokenInvalid(RequestInfo info, String message) {
                loadView.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onError(RequestInfo info, String message) {
                loadView.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onTimeOut(RequestInfo info, String message) {
                loadView.dismiss();
                ToastUtils.showToast(message);
            }
        });

    }

    /**
     * Shows the clear icon only while the SMS code field has text.
     */
    private void hideCode() {

        if (etCode.getText().length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule for the image code field and its clear icon.
     */
    private void hideImgCode() {
        if (etImgCode.getText().length() > 0) {
            imgClear.setVisibility(View.VISIBLE);
        } else {
            imgClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Switches to Alipay mode by making the field visible, clearing the name and account, and
     * setting the title before showing. The code fields are left as they were.
     */
    public void showBindAlipay() {
        etAlipay.setVisibility(View.VISIBLE);
        etAlipay.setText("");
        etName.setText("");
        tvTitle.setText("绑定支付宝");
        show();
    }

    /**
     * Switches to real-name mode by hiding the Alipay field; that hidden state is what the commit
     * handler checks.
     */
    public void showRealName() {
        etAlipay.setVisibility(View.GONE);
        etAlipay.setText("");
        etName.setText("");
        tvTitle.setText("系统验证");
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public void getDataForBalipay() {
        try {
            HashMap<String, String> map = new HashMap<>();
            // The name is URL-encoded as UTF-8 before it goes into the form, while the account is
            // sent as typed. Encoding errors are caught below and no request is sent.
            map.put("realName", URLEncoder.encode(etName.getText().toString(), "utf-8"));
            map.put("alipayAccount", etAlipay.getText().toString());

            // Request id 8 lets the shared outer listener tell this result apart from the
            // real-name submit (id 7).
            HttpHelper.getInstance(mContext).request(TAG, new RequestInfo(8), Apis.USER_BIND_ALIPAY, map, httpCallbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getData() {
        try {
            HashMap<String, String> map = new HashMap<>();
            // Same UTF-8 encoding of the name as in the Alipay request; the SMS code is trimmed.
            map.put("realName", URLEncoder.encode(etName.getText().toString(), "utf-8"));
            map.put("verificationCode", etCode.getText().toString().trim());
            map.put("mobile", AppSpUtils.getUser().getMobile());

            HttpHelper.getInstance(mContext).request(TAG, new RequestInfo(7), Apis.USER_WITHDRAW_REALNAME, map, httpCallbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Fires for the name and Alipay fields and submits as the commit button does, in either
        // mode. Returning true consumes the action.
        tvCommit.performClick(); // 提交
        return true;
    }
}
