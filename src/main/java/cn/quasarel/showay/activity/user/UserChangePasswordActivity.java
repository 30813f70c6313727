/*
 * Password change form. getModifyPassword checks the three fields locally and only then sends the
 * old and new passwords to the auth modify-password endpoint through CommonRequestClient.getInfo.
 * The URL that call returns is kept in modifyUrl, and onSuccess closes the screen only for a
 * matching response. Any failure shows a toast and leaves the form filled in so the user can try
 * again.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogLoadCommon;

import java.util.HashMap;

public class UserChangePasswordActivity extends Activity implements View.OnClickListener, ITextResponseListener {

    private EditText ed_old_password, ed_new_password, ed_new_password_again;
    private Button btn_change;
    private BaseTextResponserHandle baseTextResponserHandle;

    private Context mContext;
    private TextView tv_back, centertitile;
    private String old_password, new_password, new_password_again;

    // 修改密码的接口
    private String modifyUrl;
    private String TAG = UserChangePasswordActivity.class.getSimpleName();
    DialogLoadCommon common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        mContext = this;
        // Created in onCreate, before any click, so getModifyPassword always has a handler to pass
        // to the request.
        baseTextResponserHandle = new BaseTextResponserHandle(this);
        findViews();
        register();

    }

    private void findViews() {
        tv_back = (TextView) findViewById(R.id.tv_left_back);
        tv_back.setVisibility(View.VISIBLE);
        centertitile = (TextView) findViewById(R.id.center_text);
        centertitile.setText("修改密码");
        centertitile.setTextColor(getResources().getColor(R.color.white));
        ed_old_password = (EditText) findViewById(R.id.edit_old_password);
        ed_old_password.setTextColor(getResources().getColor(R.color.black));
        ed_new_password = (EditText) findViewById(R.id.edit_new_password);
        ed_new_password.setTextColor(getResources().getColor(R.color.black));
        ed_new_password_again = (EditText) findViewById(R.id.edit_new_password_again);
        ed_new_password_again.setTextColor(getResources().getColor(R.color.black));
        btn_change = (Button) findViewById(R.id.btn_change);

    }

    private void register() {
        tv_back.setOnClickListener(this);
        btn_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:

                getModifyPassword();

                break;
            case R.id.tv_left_back:
                tv_back.setVisibility(View.VISIBLE);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

                break;

            default:
                break;
        }

    }

    private void getModifyPassword() {
        // Each value is trimmed, so leading and trailing spaces do not count toward the length
        // limits below.
        old_password = ed_old_password.getText().toString().trim();
        new_password = ed_new_password.getText().toString().trim();
        new_password_again = ed_new_password_again.getText().toString().trim();

        // The old password must be 6 to 18 characters long. For example, "abc12" (5) is rejected
        // here. The new password has only the lower limit.
        if (old_password == null || old_password.length() < 6
                || old_password.length() > 18) {
            CustomToast.showShort("请输入正确的旧密码");
            return;
        }

        if (new_password == null || new_password.length() < 6) {
            CustomToast.showShort("请输入正确的新密码");
            return;
        }
        // A confirmation shorter than 6 characters gets the mismatch message, not a length
        // message.
        if (new_password_again == null || new_password_again.length() < 6) {
            CustomToast.showShort("两次新密码不一致");
            return;
        }
        // For example, "abcdef1" against "abcdef2" shows the mismatch toast, and no request is
        // sent.
        if (!new_password.equals(new_password_again)) {
            CustomToast.showShort("两次新密码不一致");
            return;
        }

        CustomToast.showShort("提交中...");

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("old_password", old_password);
        // The confirmation field is sent; the equality check above guarantees it matches
        // new_password.
        map.put("new_password", new_password_again);

        // getInfo returns the URL of this request, and onSuccess uses it to recognise the
        // response.
        modifyUrl = CommonRequestClient.getInfo(mContext, map, "auth", "modify-password",
                baseTextResponserHandle);

    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "statusCode=" + statusCode + "_____onSuccess=" + responseString);
        // Success is judged only by the URL match. The status code and body are logged but not
        // checked.
        if (apiUrl.equals(modifyUrl)) {
            CustomToast.showShort("密码修改成功");
            this.finish();
        }

    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "statusCode=" + statusCode + "______onFailure=" + responseString);
        // The toast is shown whatever the apiUrl is, and the entered fields stay as they were.
        CustomToast.showShort("密码修改失败,请再次尝试");
    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the back animation, then passes the key on to super as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
