/*
 * Lets a user reset a password with a phone number, an SMS verification code and a new password.
 * Tapping the code button checks the phone number, starts a countdown on that button through the
 * Handler, and posts the number to the verification-code endpoint. Tapping the find button checks
 * the inputs and posts phone, code and password. On a success code it stores the account, login
 * flag and token, sets a result and closes. The phone, verify, password and count fields are
 * shared between the click handlers, the Handler and the network callbacks.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.common.utils.VerifyUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.LoginModel;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class UserForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = UserForgetPassActivity.class.getSimpleName();
    private Context mContext;
    private Button btn_get_verfy, btn_find;
    private EditText ed_phone, ed_verify, ed_password;
    private final int MESSAGE = 10001;
    private String phone, verify, password;
    /**
     * Seconds left on the code-button countdown; 0 means the button is enabled again, and
     * get_verify resets it to 61 before each countdown starts.
     */
    private int count = 61;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.userinfo_login_forget_pass);

        mContext = this;

        findViews();

    }

    /**
     * Wires the title bar and the two buttons; both buttons route to this activity's onClick,
     * which dispatches on the view id.
     */
    private void findViews() {

        // The title back button closes with the same left_in/rigt_out pair as the hardware back
        // key, so both exits animate alike.
        getTitle_back_tv().setVisibility(View.VISIBLE);
        getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }
        });
        getTitleCenter().setText("忘记密码");
        getTitle_next_tv().setVisibility(View.GONE);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_verify = (EditText) findViewById(R.id.ed_verify);
        ed_password = (EditText) findViewById(R.id.ed_password);
        btn_get_verfy = (Button) findViewById(R.id.btn_get_verfy);
        btn_find = (Button) findViewById(R.id.btn_find);

        btn_get_verfy.setOnClickListener(this);
        btn_find.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_get_verfy:
                get_verify();
                break;

            case R.id.btn_find:
                PutPhoneVerfy();
                break;

            default:
                break;
        }


    }


    /**
     * 获取 电话验证码
     */
    private void get_verify() {

        phone = ed_phone.getText().toString().trim();
        if (VerifyUtils.getInstanse().isPhone(mContext, phone)) {
            // The countdown starts as soon as the request is sent, not when it succeeds. Resetting
            // to 61 makes the first message show 60, since each message decrements before display.
            count = 61;
            handler.sendEmptyMessage(MESSAGE);

            RequestParams verify_params = new RequestParams();
            verify_params.put("cell", phone);

            AsyncHttpClient client = new AsyncHttpClient();

            MyLog.d(TAG, "apiurl_参数__" + verify_params.toString());
            // On an HTTP status accepted by RequestUtils and a non-HTML body, the JSON is read as
            // BaseModel<String>. A success code shows the data field in a toast, a fail code shows
            // desc, and any other code shows nothing.
            client.post(ContantUtils.VERIFYCODE, verify_params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responese = new String(responseBody, "UTF-8");
                        MyLog.d(TAG, "apiUrl=" + reqUrl + "\n" + "statusCode=" + statusCode + "\nonSuccess=" + responese);
                        if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
                            BaseModel baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<String>>() {
                            }.getType());
                            if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
                                BaseModel<String> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<String>>() {
                                }.getType());
                                ToastUtils.showLong(mContext, "" + model.getData());

                            } else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
                                ToastUtils.showLong(mContext, "" + baseModel.getDesc());
                            }
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // Failures with a null body or one of 5 bytes or fewer are dropped
                        // silently, and a toast appears only when RequestUtils accepts the status
                        // code.
                        if (responseBody != null && responseBody.length > 5) {


                            MyLog.d(TAG, "apiUrl=" + reqUrl + "\n" + "statusCode=" + statusCode + "\nonFailure=" + new String(responseBody, "UTF-8"));

                            if (RequestUtils.statusCode(statusCode)) {
                                ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Runs the countdown by re-posting MESSAGE to itself every 1000 ms. Starting from 61, it shows
     * "60秒" down to "0秒", then the next message, with count at 0, re-enables the button and
     * restores its label. That is about 61 seconds in total.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE:
                    if (count > 0) {
                        count--;
                        // Both enabled and clickable are cleared so the button cannot restart the
                        // countdown while one is running.
                        btn_get_verfy.setEnabled(false);
                        btn_get_verfy.setClickable(false);
                        btn_get_verfy.setText(count + "秒");
                        handler.sendEmptyMessageDelayed(MESSAGE, 1000);
                    } else {
                        btn_get_verfy.setEnabled(true);
                        btn_get_verfy.setClickable(true);
                        btn_get_verfy.setText("获取验证码");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Validates before sending: the phone must pass isPhone, the trimmed code must be non-empty,
     * and the trimmed password must be at least 6 characters. Each failure shows a short toast and
     * returns without a request.
     */
    private void PutPhoneVerfy() {

        phone = ed_phone.getText().toString().trim();
        verify = ed_verify.getText().toString().trim();
        password = ed_password.getText().toString().trim();
        if (VerifyUtils.getInstanse().isPhone(mContext, phone)) {

            if (verify == null || verify.length() < 1) {

                ToastUtils.showShort(mContext, "请输入有效的验证码");
                return;
            }
            if (password == null || password.length() < 6) {

                ToastUtils.showShort(mContext, "请输入有效的密码");
                return;
            }
            // Counts this action under the "user_find_password" key; the behavior report in
            // MainActivity is sent only when RequestContants raises isFlagUserBehavior.
            RequestContants.judgeCount("user_find_password");
            if (RequestContants.isFlagUserBehavior) {
                MainActivity.getInstance().getUserBehavior();
            }

            ToastUtils.showLong(mContext, "密码找回中...");
            RequestParams params = new RequestParams();
            params.put("cell", phone);
            params.put("code", verify);
            params.put("password", password);

            AsyncHttpClient client = new AsyncHttpClient();

            // The params hold the password, so only the phone number is logged
            MyLog.d(TAG, "apiurl_参数__cell=" + phone);
            client.post(ContantUtils.REQUEST_FINDPASSWORD, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responese = new String(responseBody, "UTF-8");
                        // The response carries the access token, so its body is not logged
                        MyLog.d(TAG, "apiUrl=" + reqUrl + "\n" + "statusCode=" + statusCode);
                        // The first parse as raw BaseModel only reads the code. On success it
                        // parses again as BaseModel<LoginModel> to reach the token in the data
                        // field.
                        if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
                            BaseModel baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {
                            }.getType());
                            if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
                                BaseModel<LoginModel> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<LoginModel>>() {
                                }.getType());

                                ToastUtils.showLong(mContext, getResources().getString(R.string.find_password_success));

                                // The token is kept both in SharedPreferences, which persist
                                // across launches, and in the static ConstantRequest.token, which
                                // is read during this run.
                                SharedPreferencesUtils.putAccount(mContext, phone);
                                SharedPreferencesUtils.putLoginFlag(mContext, true);
                                SharedPreferencesUtils.putAccessToken(mContext, model.getData().getToken());
                                ConstantRequest.token = model.getData().getToken();

                                // The result code is set before finish so the calling activity
                                // receives it in onActivityResult.
                                setResult(ConstantRequest.USER_REGISTER_RESULTCODE);
                                finish();
                                UserForgetPassActivity.this.overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
                            } else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
                                ToastUtils.showLong(mContext, "" + baseModel.getDesc());
                            }
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // Unlike the code request, this shows the network toast whenever
                        // RequestUtils accepts the status, whatever the body holds.
                        if (RequestUtils.statusCode(statusCode)) {
                            ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * The back key closes with the slide animation, and the event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }

        return super.onKeyDown(keyCode, event);
    }
}
