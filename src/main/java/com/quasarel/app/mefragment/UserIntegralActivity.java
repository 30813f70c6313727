/*
 * Shows the user's credit balance on a screen that has a payout account field and an amount field.
 * The balance is read once from MainActivity's credit field, both into the amount field and into a
 * label. The commit button does not send anything; it only opens a one-button dialog that closes
 * when its button is tapped.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.widget.DialogOneCommon;

public class UserIntegralActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserIntegralActivity";
    private Button btn_commit;
    private Context mContext;
    private TextView tv_integer;
    private EditText ed_alipay, ed_integer;
    private long integer;
    private String alipay, alipayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.main_user_intager);
        mContext = this;
        findViews();
        register();
    }

    private void findViews() {

        getTitleCenter().setText("我的扫位宝");

        getTitle_back_tv().setVisibility(View.VISIBLE);
        getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UserIntegralActivity.this.overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }
        });

        ed_alipay = (EditText) findViewById(R.id.edit_alipay);
        ed_alipay.setText("");
        ed_alipay.setTextColor(getResources().getColor(R.color.black));
        ed_integer = (EditText) findViewById(R.id.edit_alipay_integer);
        ed_integer.setTextColor(getResources().getColor(R.color.black));
        // The balance is read only here at creation, so changes made to MainActivity.credit while
        // this screen is open are not shown.
        int credit = MainActivity.getInstance().credit;
        ed_integer.setText(credit + "");
        btn_commit = (Button) findViewById(R.id.btn_alipay);
        tv_integer = (TextView) findViewById(R.id.tv_integer);
        tv_integer.setText("*当前剩余" + credit + "扫位宝");

    }


    private void register() {

        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alipay:
                showDialog();
                break;


            default:
                break;

        }

    }

    /**
     * The dialog's only button calls onDimess on that same instance, which is why the dialog is
     * held in a final local variable the listener can capture.
     */
    public void showDialog() {
        final DialogOneCommon dialogOneCommon = new DialogOneCommon(this);
        dialogOneCommon.setTitleText("暂不支持提现，敬请期待");
        dialogOneCommon.setBtnText("我知道了");
        dialogOneCommon.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOneCommon.onDimess();
            }
        });
        dialogOneCommon.onShow();
    }

    /**
     * Like the title back button, the back key finishes with the left_in/rigt_out pair, and the
     * event still reaches the superclass.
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
