/*
 * Runs the phone registration screen: a verification-code request with a countdown on the code
 * button, and a submit that checks phone, code and password before posting them. The Handler posts
 * MESSAGE to itself each second while count is above zero; get_verify resets count and starts it.
 * On a success code the returned token is saved to preferences and ConstantRequest.token, the
 * account and login flag are stored, and USER_REG_RESULTCODE is returned so the opening login
 * screen refreshes MainActivity and closes. Server fail codes show the server's desc text as a
 * toast.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private String             TAG = UserRegisterActivity.class.getSimpleName();
    private Context            mContext;
    private String             verify;
    private EditText           ed_phone, ed_verify, ed_password;
    private Button             btn_verify, btn_register;
    private CheckBox           check_box_rule;
    private TextView           tv_agree_clause;
    /**
     * These are static, so the last phone and password are shared by every instance of this class;
     * both get_verify and getRegister overwrite phone.
     */
    private static String      phone, password;
    /**
     * This is the what value of the countdown messages; the handler ignores any other value.
     */
    private final int          MESSAGE = 10001;
    /**
     * This is the number of seconds left on the code button. Starting at 61 means the first tick
     * shows 60.
     */
    private int                count   = 61;
    /**
     * Created without a Looper, the Handler binds to the thread that builds the activity, so
     * handleMessage can touch btn_verify directly.
     */
    private Handler            handler = new Handler() {
                                           @Override
                                           public void handleMessage(Message msg) {
                                               switch (msg.what) {
                                                   case MESSAGE:
                                                       // Trace: count 61 becomes 60 and shows "60秒". Each
                                                       // tick removes one second, and the step from 1 to 0
                                                       // shows "0秒" and posts once more. That last message
                                                       // sees 0 and restores the button, about 61 seconds
                                                       // after the start.
                                                       if (count > 0) {
                                                           // 验证码按钮倒计时，期间不可点击
                                                           count--;
                                                           btn_verify.setEnabled(false);
                                                           btn_verify.setClickable(false);
                                                           btn_verify.setText(count + "秒");
                                                           // The message posts itself again after 1000 ms,
                                                           // which keeps the countdown going without a timer.
                                                           handler.sendEmptyMessageDelayed(MESSAGE, 1000);
                                                       } else {
                                                           // At zero the button is enabled again and gets back
                                                           // its get-code label, ending the chain of messages.
                                                           btn_verify.setEnabled(true);
                                                           btn_verify.setClickable(true);
                                                           btn_verify.setText("获取验证码");
                                                       }
                                                       break;
                                               }
                                           }
                                       };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.userinfo_register);
        mContext = this;
        findViews();
    }

    private void findViews() {
        getTitle_back_tv().setVisibility(View.VISIBLE);
        getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }
        });
        getTitleCenter().setText("注册");
        // The next button in the title bar is hidden because this screen has only a back action.
        getTitle_next_tv().setVisibility(View.GONE);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        // All three fields start empty; unlike the login screen, nothing is prefilled from
        // preferences.
        ed_phone.setText("");
        ed_verify = (EditText) findViewById(R.id.ed_verity);
        ed_verify.setText("");
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_password.setText("");
        btn_verify = (Button) findViewById(R.id.btn_verify);
        check_box_rule = (CheckBox) findViewById(R.id.check_box_rule);
        tv_agree_clause = (TextView) findViewById(R.id.tv_agree_clause);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_verify.setOnClickListener(this);
        tv_agree_clause.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                get_verify();
                break;
            case R.id.tv_agree_clause:
                startActivity(new Intent(this, UserAgreementActivity.class));
                overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                break;
            case R.id.btn_register:
                // Registration is submitted only when the agreement checkbox is ticked; otherwise
                // a toast asks the user to tick it.
                if (check_box_rule.isChecked()) {
                    getRegister();
                } else {
                    ToastUtils.showShort(mContext, "请勾选同意条款");
                }
                break;
        }
    }

    /** 请求发送验证码 */
    private void get_verify() {
        phone = ed_phone.getText().toString().trim();
        // When isPhone rejects the number, no countdown starts and no request is sent.
        if (VerifyUtils.getInstanse().isPhone(mContext, phone)) {
            // count is reset to 61 before the first message, so each accepted tap gets a full
            // countdown. The button is disabled during the countdown, so taps do not restart it.
            count = 61;
            // The countdown starts before the request is posted and runs whatever the request
            // returns.
            handler.sendEmptyMessage(MESSAGE);
            RequestParams verify_params = new RequestParams();
            verify_params.put("cell", phone);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(ContantUtils.VERIFYCODE, verify_params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responese = new String(responseBody, "UTF-8");
                        MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responese);
                        if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
                            BaseModel baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {
                            }.getType());
                            if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
                                // On success the data field is parsed as a String and shown as a
                                // toast.
                                BaseModel<String> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<String>>() {
                                }.getType());
                                ToastUtils.showLong(mContext, model.getData() + "");
                            } else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
                                ToastUtils.showLong(mContext, baseModel.getDesc() + "");
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // A null body or one of five bytes or fewer ends the failure handling
                        // silently.
                        if (responseBody != null && responseBody.length > 5) {
                            MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + new String(responseBody, "UTF-8"));
                            // The network-failure toast appears only when RequestUtils.statusCode
                            // accepts the code.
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

    /** 提交注册信息到服务器 */
    private void getRegister() {
        phone = ed_phone.getText().toString().trim();
        verify = ed_verify.getText().toString().trim();
        password = ed_password.getText().toString().trim();
        if (VerifyUtils.getInstanse().isPhone(mContext, phone)) {
            // The code needs at least one character after trimming. The password needs at least
            // six, so "abc12" (5) is rejected with the password toast.
            if (verify != null && verify.length() >= 1) {
                if (password != null && password.length() >= 6) {
                    // The user_register key is passed to judgeCount before isFlagUserBehavior is
                    // read; when the flag is set, MainActivity.getUserBehavior runs.
                    RequestContants.judgeCount("user_register");
                    if (RequestContants.isFlagUserBehavior) {
                        MainActivity.getInstance().getUserBehavior();
                    }
                    // The progress toast appears before the request is posted.
                    ToastUtils.showShort(mContext, "注册中...");
                    RequestParams register_params = new RequestParams();
                    register_params.put("cell", phone);
                    register_params.put("code", verify);
                    register_params.put("password", password);
                    AsyncHttpClient client = new AsyncHttpClient();
                    MyLog.d(TAG, "apiurl_参数__cell=" + phone);
                    client.post(ContantUtils.REGISTER, register_params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String responese = new String(responseBody, "UTF-8");
                                MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responese);
                                // The body is parsed as in the verify request: first only the
                                // code, then BaseModel<LoginModel> only when that code equals
                                // REQUEST_SUCCESS.
                                if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
                                    BaseModel baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {
                                    }.getType());
                                    if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
                                        BaseModel<LoginModel> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<LoginModel>>() {
                                        }.getType());
                                        // Storing the account lets the login screen's findViews
                                        // prefill this number next time.
                                        SharedPreferencesUtils.putAccount(mContext, phone);
                                        SharedPreferencesUtils.putLoginFlag(mContext, true);
                                        SharedPreferencesUtils.putAccessToken(mContext, model.getData().getToken());
                                        // The token is kept both in preferences and in the static
                                        // ConstantRequest.token, the same two places the login
                                        // screen writes.
                                        ConstantRequest.token = model.getData().getToken();
                                        ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_register));
                                        // UserLogoinActivity.onActivityResult matches
                                        // USER_REG_RESULTCODE and then refreshes MainActivity and
                                        // closes itself as well.
                                        setResult(ConstantRequest.USER_REG_RESULTCODE);
                                        finish();
                                    } else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
                                        ToastUtils.showLong(mContext, baseModel.getDesc() + "");
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Failures are logged and shown only when RequestUtils.statusCode
                            // accepts the code; any other failure is silent.
                            if (RequestUtils.statusCode(statusCode)) {
                                try {
                                    MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + new String(responseBody, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
                            }
                        }
                    });
                } else {
                    ToastUtils.showShort(mContext, "请输入有效的密码");
                }
            } else {
                ToastUtils.showShort(mContext, "请输入有效的验证码");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same left_in/rigt_out slide as the title back button,
        // then passes the event to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
