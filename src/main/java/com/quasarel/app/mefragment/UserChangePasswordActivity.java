/*
 * Lets a user change their password. Each tap of btn_change reads the old, new and repeated
 * passwords and runs them through nested checks; every failed check shows a toast and stops. When
 * the input is valid and both the account phone and the access token are stored, it posts cell,
 * password and newPassword to the update endpoint with a token header. A success code toasts the
 * server's data string and closes the screen; any other parsed code toasts its desc.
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
import com.quasarel.app.common.utils.ContantUtils;
import cn.quasarel.showay.utils.CustomToast;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;

import org.apache.http.Header;

/**
 * 修改密码
 * 
 */
public class UserChangePasswordActivity extends BaseActivity implements
		OnClickListener {

	private Button btn_change;
	private EditText ed_old_password, ed_new_password, ed_new_password_again;
	private Context mContext;
    /**
     * Trimmed copies of the three inputs, refreshed on every submit.
     */
    private String new_password,new_password_again,old_password;
	private String TAG=UserChangePasswordActivity.class.getSimpleName();
	/**
	 * The account read from SharedPreferences at submit time, sent as "cell".
	 */
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.change_password);
		mContext = this;
		findViews();
	}

	private void findViews() {
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		getTitleCenter().setText("修改密码");
		getTitle_next_tv().setVisibility(View.GONE);

		ed_old_password = (EditText) findViewById(R.id.edit_old_password);
		// Each input's text colour is set to black in code rather than in the layout.
		ed_old_password.setTextColor(getResources().getColor(R.color.black));
		ed_new_password = (EditText) findViewById(R.id.edit_new_password);
		ed_new_password.setTextColor(getResources().getColor(R.color.black));
		ed_new_password_again = (EditText) findViewById(R.id.edit_new_password_again);
		ed_new_password_again.setTextColor(getResources().getColor(R.color.black));
		btn_change = (Button) findViewById(R.id.btn_change);

		btn_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 更改密码
		case R.id.btn_change:
			getModifyPassword();

			break;
		}
	}

	/**
	 * 修改密码
	 */

	private void getModifyPassword() {
		// Inputs are trimmed first, so surrounding spaces do not count toward the lengths; "
		// abc123 " becomes "abc123", length 6, and passes.
		old_password = ed_old_password.getText().toString().trim();
		new_password = ed_new_password.getText().toString().trim();
		new_password_again = ed_new_password_again.getText().toString().trim();

		// The old password must be 6 to 18 characters; a length of 5 or 19 gets 请输入正确的旧密码. The new
		// password below needs at least 6 characters and has no upper bound.
		if (old_password != null&&old_password.length() >= 6&&old_password.length() <= 18) {

			if (new_password != null&&new_password.length() >= 6 ){

				// A confirmation shorter than 6 characters gets the same 两次新密码不一致 toast as two
				// entries that differ.
				if (new_password_again != null&&new_password_again.length() >= 6 ) {
					// 俩次新密码一致，提交请求  。。。
					if (!new_password.equals(new_password_again)) {
						
						CustomToast.showShort(UserChangePasswordActivity.this, "两次新密码不一致");
					}else{
						// The 提交中 toast is shown before the phone and token checks, so it appears
						// even when no request is sent.
						CustomToast.showShort(UserChangePasswordActivity.this, "提交中...");
						phone=SharedPreferencesUtils.getAccount(mContext);
						// Without a stored account, or below without a stored token, the method
						// ends after that toast and sends no request.
						if(!TextUtils.isEmpty(phone)){
							RequestParams updatePassword_params = new RequestParams();
							updatePassword_params.put("cell",phone);
							updatePassword_params.put("password", old_password);
							updatePassword_params.put("newPassword",new_password);
							AsyncHttpClient client = new AsyncHttpClient();
							if(!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))){
								client.addHeader(RequestContants.token,SharedPreferencesUtils.getAccessToken(mContext));
								client.post(ContantUtils.UPDARTEPASSWORD,updatePassword_params, new AsyncHttpResponseHandler(){
									@Override
									public void onSuccess(String reqUrl, int statusCode,Header[] headers, byte[] responseBody) {
										String responese;
										try {
											responese = new String(responseBody, "UTF-8");
											MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode
							                        + "\nonSuccess=" + responese);
											// 1. 响应码验证
											if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
												// Typed as BaseModel<String>, so getData yields the
												// message shown on success.
												BaseModel<String> model=WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<String>>() {}.getType());
								       		    // Unlike logout, every non-success code falls
								       		    // through to the desc toast.
								       		    if(model.getCode().equals(ConstantRequest.REQUEST_SUCCESS)){ 
								       			    
								       			    ToastUtils.showLong(mContext, model.getData()+"");
								       			    
								       			    finish();
								       			    
								       		    }else{
								       		    	
								       		    	ToastUtils.showLong(mContext, model.getDesc()+"");
								       		    	
								       		    }
											}
										} catch (Exception e) {
										e.printStackTrace();
										}
							        }

									@Override
									public void onFailure(String reqUrl, int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
								
										try {
											MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode
							                        + "\nonFailure=" + new String(responseBody, "UTF-8"));
											// The failure toast appears only when RequestUtils
											// accepts the status code.
											if (RequestUtils.statusCode(statusCode)) {
												ToastUtils.showLong(mContext, mContext.getResources().getString(
								                        R.string.request_fail_network));
												
											}
										} catch (Exception e) {
										e.printStackTrace();
										}
										
									}
									
								});
							}
							
						}
						
					}
					
				}else{
					CustomToast.showShort(UserChangePasswordActivity.this, "两次新密码不一致");
				}
				
			}else{
				
				CustomToast.showShort(UserChangePasswordActivity.this, "请输入正确的新密码");
			}
			
		} else {
			CustomToast.showShort(UserChangePasswordActivity.this, "请输入正确的旧密码");
		}
	}
   
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Finishes with the exit animation, then still passes the key to super.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
			 overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		 
		 return super.onKeyDown(keyCode, event);
	 }
}
