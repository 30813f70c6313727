/*
 * Collects a merchant application (shop name, address, contact and phone) and posts it to
 * ContantUtils.REQUEST_MERCHANTAPPLY. The four fields are prefilled from a draft returned by
 * SharedPreferencesUtils.getMertText. The back key writes the current text back as that draft, and
 * a successful submission clears it. Submission runs onClick, then send, then an AsyncHttpClient
 * callback, with isFinishRequest blocking a second request until one of the callbacks resets it.
 * Only the shop name is required; the other three are sent as empty strings when blank.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import cn.quasarel.showay.utils.BtnUtils;
import com.quasarel.app.common.utils.ContantUtils;
import cn.quasarel.showay.utils.CustomToast;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.widget.DialogLoadCommon;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * <p>
 * Title:CollaborationActivity
 * </p>
 * <p>
 * Description:商户申请页面
 * </p>
 */
public class CollaborationActivity extends BaseActivity implements
		OnClickListener {
	private String TAG = CollaborationActivity.class.getSimpleName();
	private EditText edit_shopname;// 店面名字
	private EditText edit_shopaddress;// 店面所在地
	private EditText edit_shopattn;// 联系人
	private EditText edit_shopphone;// 联系电话
	private Button tijiaobtn;// 提交

	private String shopname, shopaddress, shopattn, shopphone;

	private Context mContext;

	/**
	 * Static reference set in onCreate; showLoading reads it to build the loading dialog.
	 */
	public static CollaborationActivity collaborationActivity = null;

	/**
	 * True while a submit request is in flight: set in send just before posting, and cleared first
	 * in both onSuccess and onFailure.
	 */
	private boolean isFinishRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.user_collaboration);
		collaborationActivity = this;
		mContext = this;
		findViews();
		register();
	}

	private void findViews() {
		getTitleCenter().setText("商户申请");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

			}
		});

		// The draft array is indexed 0 name, 1 address, 2 contact, 3 phone, the same order
		// putMertText receives in onKeyDown. Each non-empty value is restored with the cursor
		// placed at its end.
		String[] mert_text = SharedPreferencesUtils.getMertText(this);

		edit_shopname = (EditText) findViewById(R.id.edit_shopname);
		if (TextUtils.isEmpty(mert_text[0])) {
			edit_shopname.setText("");
		} else {
			edit_shopname.setText(mert_text[0]);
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

		tijiaobtn = (Button) findViewById(R.id.tijiaobtn);

	}

	private void register() {
		tijiaobtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaobtn:
			// Ignored when BtnUtils.isFastDoubleClickSpecial flags the tap as coming too soon
			// after the last one; send adds its own in-flight guard.
			if (!BtnUtils.isFastDoubleClickSpecial()) {
				send(edit_shopname, edit_shopaddress, edit_shopattn,
						edit_shopphone);
			}
			break;

		default:
			break;
		}
	}

	private void send(EditText edit_shopname, EditText edit_shopaddress,
			EditText edit_shopattn, EditText edit_shopphone) {

		// While a request is outstanding, further taps do nothing, not even the empty-name prompt.
		if (!isFinishRequest) {

			shopname = edit_shopname.getText().toString().trim();
			shopaddress = edit_shopaddress.getText().toString().trim();
			shopattn = edit_shopattn.getText().toString().trim();
			shopphone = edit_shopphone.getText().toString().trim();

			edit_shopname.isFocusable();
			// An empty or all-blank name shows a prompt and returns without setting
			// isFinishRequest, so the user can retry at once.
			if (TextUtils.isEmpty(shopname)) {
				CustomToast.showShort(mContext, "请输入您的商店名");
			} else {
				isFinishRequest = true;
				RequestParams params = new RequestParams();
				params.put("name", shopname);
				params.put("contact",
						TextUtils.isEmpty(shopattn) ? "" : shopattn);
				params.put("telephone",
						TextUtils.isEmpty(shopphone) ? "" : shopphone);
				params.put("address",
						TextUtils.isEmpty(shopaddress) ? "" : shopaddress);

				MyLog.d(TAG, "apiurl_参数__"
						+ params.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.post(ContantUtils.REQUEST_MERCHANTAPPLY, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String apiUrl, int statusCode,
									Header[] headers, byte[] response) {

								try {
									isFinishRequest = false;

									String responese = new String(response,
											"UTF-8");
									MyLog.d(TAG, "apiUrl=" + apiUrl
											+ "\nstatusCode=" + statusCode
											+ "\nonSuccess=" + responese);
									// The body is parsed only when RequestUtils.statusCode accepts
									// the status and RequestUtils.isHtml5ToString returns false
									// for the decoded text.
									if (RequestUtils.statusCode(statusCode)) {
										if (!RequestUtils
												.isHtml5ToString(responese)) {
											// The anonymous TypeToken subclass keeps the String
											// type argument at runtime, so Gson can build a
											// BaseModel<String>.
											Type type = new TypeToken<BaseModel<String>>() {
											}.getType();
											BaseModel<String> model = WuTaiApplication
													.getInstance().getGson()
													.fromJson(responese, type);
											// On success the draft is reset to four empty strings,
											// so the next visit starts blank. A REQUEST_FAIL code
											// shows the server description, printed as "null" if
											// it is missing. Any other code shows nothing.
											if (model.getCode().equals(
													ConstantRequest.REQUEST_SUCCESS)) {
												ToastUtils.showLong(mContext,
														getResources().getString(R.string.wait_check));
												SharedPreferencesUtils
														.putMertText(
																CollaborationActivity.this,
																"", "", "", "");
												finish();
											} else if (model.getCode().equals(
													ConstantRequest.REQUEST_FAIL)) {
												ToastUtils.showLong(mContext, model.getDesc()+"");
											}

										}
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(String apiUrl, int statusCode,
									Header[] headers, byte[] errorResponse,
									Throwable e) {
								try {
									isFinishRequest = false;
									MyLog.d(TAG, "apiUrl=" + apiUrl
											+ "\nstatusCode=" + statusCode
											+ "\nonFailure="
											+ new String(errorResponse,
													"UTF-8"));
									// The network failure toast appears only when
									// RequestUtils.statusCode accepts the failing status.
									if (RequestUtils.statusCode(statusCode)) {
										ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}

							}
						});
			}
		}

	}

	/**
	 * Shows a success toast, clears the saved draft and closes with the reverse transition.
	 */
	public void finishActivity() {
		CustomToast.showShort(mContext, "申请已发送成功");

		SharedPreferencesUtils.putMertText(this, "", "", "", "");
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

	}

	/**
	 * Shows or dismisses the shared "提交中..." dialog through DialogLoadCommon; does nothing while
	 * no instance has been stored.
	 */
	public void showLoading(boolean isShow) {
		if (collaborationActivity != null) {
			if (isShow) {
				DialogLoadCommon.getInstanse(collaborationActivity).setTitle(
						"提交中...");
				DialogLoadCommon.getInstanse(collaborationActivity).onShow();
			} else {
				DialogLoadCommon.getInstanse(collaborationActivity).onDismess();
			}
		}
	}

	// 关闭
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Saves the trimmed text of all four fields as the draft before closing, in the order
			// getMertText reads them back.
			SharedPreferencesUtils.putMertText(CollaborationActivity.this,
					edit_shopname.getText().toString().trim(), edit_shopaddress
							.getText().toString().trim(), edit_shopattn
							.getText().toString().trim(), edit_shopphone
							.getText().toString().trim());

			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
