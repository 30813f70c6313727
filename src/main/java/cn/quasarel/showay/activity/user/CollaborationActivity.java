/*
 * Shows the merchant cooperation ("商户合作") form for shop name, address, contact person and phone.
 * The fields are refilled from a draft that SharedPreferencesUtils keeps, and leaving by either
 * back path saves the trimmed text as the new draft. The submit button and the "完成" header button
 * both call send, which requires only the shop name and passes all four values to
 * MertAppleysRequest. The public methods finishActivity and showLoading clear the draft and close
 * the form, and show or hide the shared loading dialog. The static collaborationActivity field is
 * the instance that showLoading passes to DialogLoadCommon.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.showay.request.mertapply.MertAppleysRequest;
import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.KeyBoradUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.widget.DialogLoadCommon;

/**
 * 商户合作界面
 */

public class CollaborationActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	// 商户合作界面的控件
	private TextView tv_back;// 返回
	private TextView centertitile;
	private TextView tv_right; // 完成

	private EditText edit_shopname, edit_shopaddress; // 商户名称地址
	private EditText edit_shopattn, edit_shopphone; // 申请者姓名联系方式

	private Button tijiaobtn;

	private String shopname, shopaddress, shopattn, shopphone; // 商户名称,地址,申请者姓名,联系方式
	/**
	 * Assigned in onCreate and never reset in this class; showLoading does nothing while it is
	 * null.
	 */
	public static CollaborationActivity collaborationActivity = null;// 当前实例，供加载框使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collaboration);
		collaborationActivity = this;
		mContext = this;
		findViews();
		register();
	}

	// 商户合作界面的控件初始化
	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("商户合作");
		centertitile.setTextColor(getResources().getColor(R.color.white));
		tv_right = (TextView) findViewById(R.id.right_icon_build_pay);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");

		// The draft array is read by position: 0 shop name, 1 address, 2 contact person, 3 phone,
		// the same order putMertText takes. This code assumes the array has at least four entries.
		String[] mert_text = SharedPreferencesUtils.getMertText(this);
		edit_shopname = (EditText) findViewById(R.id.edit_shopname);
		if (TextUtils.isEmpty(mert_text[0])) {
			edit_shopname.setText("");
		} else {
			edit_shopname.setText(mert_text[0]);
			// Moves the cursor to the end of the restored text; for a saved name "面馆" the length
			// is 2, so the cursor sits after the second character.
			edit_shopname.setSelection(mert_text[0].length());
		}

		edit_shopaddress = (EditText) findViewById(R.id.edit_shopaddress);
		if (TextUtils.isEmpty(mert_text[1])) {
			edit_shopaddress.setText("");
		} else {
			edit_shopaddress.setText(mert_text[1]);
			edit_shopaddress.setSelection(mert_text[1].length());
		}

		edit_shopattn = (EditText) findViewById(R.id.edit_shopattn);
		if (TextUtils.isEmpty(mert_text[2])) {
			edit_shopattn.setText("");
		} else {
			edit_shopattn.setText(mert_text[2]);
			edit_shopattn.setSelection(mert_text[2].length());
		}

		edit_shopphone = (EditText) findViewById(R.id.edit_shopphone);
		if (TextUtils.isEmpty(mert_text[3])) {
			edit_shopphone.setText("");
		} else {
			edit_shopphone.setText(mert_text[3]);
			edit_shopphone.setSelection(mert_text[3].length());
		}

		tijiaobtn = (Button) findViewById(R.id.tijiaobtn); // 点击提交发送信息

	}

	// 注册商户合作界面的控件
	private void register() {
		tv_back.setOnClickListener(this);
		tijiaobtn.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	// 直接实现OnClickListener接口，重写onClick事件，捕获界面控件的动作事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:// 返回
			tv_back.setVisibility(View.VISIBLE);
			// 保存已输入的内容
			SharedPreferencesUtils.putMertText(CollaborationActivity.this, edit_shopname.getText().toString().trim(),
					edit_shopaddress.getText().toString().trim(), edit_shopattn.getText().toString().trim(), edit_shopphone.getText().toString().trim());
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;
		case R.id.tijiaobtn:
			send(edit_shopname, edit_shopaddress, edit_shopattn, edit_shopphone);
			break;
		case R.id.right_icon_build_pay:

			// This header button calls KeyBoradUtils.showInputMethod before it submits; the
			// tijiaobtn path goes straight to send.
			KeyBoradUtils.showInputMethod(this);
			send(edit_shopname, edit_shopaddress, edit_shopattn, edit_shopphone);
			break;
		default:
			break;
		}

	}

	/**
	 * 作用:发送商户注册申请 参数:shopnameEdit 商家名称 shopaddressEdit 商家地址 shopattnEdit 申请人
	 * shopphoneEdit 电话号码
	 */
	private void send(EditText shopnameEdit, EditText shopaddressEdit, EditText shopattnEdit, EditText shopphoneEdit) {
		// Values are trimmed before they are checked and sent, so text made only of spaces counts
		// as empty.
		shopname = shopnameEdit.getText().toString().trim();
		shopaddress = shopaddressEdit.getText().toString().trim();
		shopattn = shopattnEdit.getText().toString().trim();
		shopphone = shopphoneEdit.getText().toString().trim();
		shopnameEdit.isFocusable();
		// Only the shop name is required: a name of "  " trims to "" and shows a toast with no
		// request, while an empty address, contact or phone still goes to getMertApplys.
		if (TextUtils.isEmpty(shopname)) {
			CustomToast.showShort("请输入您的商店名");
		} else {

			MertAppleysRequest.getInstanse(mContext).getMertApplys(shopname, shopaddress, shopattn, shopphone);
		}
	}

	/**
	 * Writes four empty strings as the draft, so the next visit opens with blank fields instead of
	 * the text just submitted.
	 */
	public void finishActivity() {
		CustomToast.showShort("申请已发送成功");
		SharedPreferencesUtils.putMertText(CollaborationActivity.this, "", "", "", "");
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
	}

	/**
	 * true sets the dialog title to "提交中..." and then shows it, false dismisses it; both use the
	 * static instance rather than this, and nothing happens while that instance is null.
	 */
	public void showLoading(boolean flag) {
		if (collaborationActivity != null) {

			if (flag) {
				DialogLoadCommon.getInstanse(collaborationActivity).setTitle("提交中...");
				DialogLoadCommon.getInstanse(collaborationActivity).onShow();
			} else {
				DialogLoadCommon.getInstanse(collaborationActivity).onDismess();
			}
		}
	}

	// 返回键处理：保存已输入的内容后退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same save-then-close steps as the header back button, so a hardware back press also
			// keeps the draft.
			SharedPreferencesUtils.putMertText(CollaborationActivity.this, edit_shopname.getText().toString().trim(),
					edit_shopaddress.getText().toString().trim(), edit_shopattn.getText().toString().trim(), edit_shopphone.getText().toString().trim());
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
