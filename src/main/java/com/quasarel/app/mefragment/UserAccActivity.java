/*
 * Shows the signed-in account screen: the stored phone number, masked by VerifyUtils, and two
 * rows, one for cancelling the account and one for changing the password. The cancel row opens a
 * confirmation dialog only for a logged-in user. Confirming calls Logout, which posts to the
 * logout endpoint with the stored access token as a header. On a success code it clears the token,
 * saved password, login flag and integral value, refreshes MainActivity's account and order views,
 * and closes. The dialog is created in findViews and reused, so onCreate must run before any click
 * handler.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.quasarel.app.widget.DialogDoubleCommon;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 个人信息
 *
 */
public class UserAccActivity extends BaseActivity implements OnClickListener{

	private RelativeLayout relative_my_canal_accout,relative_my_change_password;
	private TextView phoneNumber;
	private ImageView img_LoginStatus;
	private Context mContext;
	/**
	 * Built once in findViews, and rebuilt by ShowDialog only when null; the success path in
	 * Logout dismisses this same instance.
	 */
	DialogDoubleCommon doubleCommon;
	private String TAG = UserAccActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_user_acc);
		mContext = this;
		findViews();
	}	
	private void findViews() {
		getTitle_next_tv().setVisibility(View.GONE);
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow and the hardware back key both finish with the left_in/rigt_out
				// pair, so every exit animates the same way.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		getTitleCenter().setText("个人信息");
		getTitle_next_tv().setVisibility(View.GONE);
		
		phoneNumber=(TextView) findViewById(R.id.phoneNumber);
		img_LoginStatus = (ImageView) findViewById(R.id.img_LoginStatus);
		// The stored account is shown only after passing through hidePhone, so the raw number is
		// not set on this TextView.
		phoneNumber.setText(VerifyUtils.getInstanse().hidePhone(SharedPreferencesUtils.getAccount(mContext)));
		// The status icon is fixed to select_win and does not depend on the login flag.
		img_LoginStatus.setImageResource(R.drawable.select_win);

		relative_my_canal_accout=(RelativeLayout) findViewById(R.id.relative_my_canal_accout);
		relative_my_change_password=(RelativeLayout) findViewById(R.id.relative_my_change_password);
		
		relative_my_canal_accout.setOnClickListener(this);
		relative_my_change_password.setOnClickListener(this);
		
		doubleCommon = new DialogDoubleCommon(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.relative_my_canal_accout:
           // Goes through confirmLogout, which shows the dialog only for a logged-in user;
           // otherwise the tap does nothing.
           confirmLogout();
			break;
			
		case R.id.relative_my_change_password:
			// 判断是否登录了，
			if(SharedPreferencesUtils.getLoginFlag(this)){
				startActivity(new Intent(this,UserChangePasswordActivity.class));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}else{
				startActivity(new Intent(this,UserLogoinActivity.class));
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			
			break;
		}
	}
	/**
	 * Passing true makes the base class's title ViewStub visible; false sets it to GONE, so it
	 * takes no layout space.
	 */
	public void setLoading(boolean flag) {
		if (flag) {
			getTitle_Viewstub().setVisibility(View.VISIBLE);
		} else {
			getTitle_Viewstub().setVisibility(View.GONE);
		}
	}
	/**
	 * 提示窗
	 */
	private void ShowDialog() {
		if (doubleCommon == null) {
			doubleCommon = new DialogDoubleCommon(this);
		}

		doubleCommon.setTitleText("确定要注销账号吗?");
		// The content line is set to an empty string, so only the title question carries the
		// prompt.
		doubleCommon
				.setContxtText("");
		doubleCommon.setLeftBtnText("取消");
		doubleCommon.setRightBtnText("注销");
		doubleCommon.setRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right button (注销) starts the network logout; the dialog stays open until the
				// success branch dismisses it.
				Logout();
			}
		});
		doubleCommon.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button only dismisses the dialog and changes no stored state.
				doubleCommon.onDimess();
			}
		});
		doubleCommon.onShow();
	}
	
	/**
	 * 注销
	 */
	public void Logout() {
		
		// Counts the "user_logout" event first; if that leaves isFlagUserBehavior set,
		// MainActivity.getUserBehavior runs before the logout request is built.
		RequestContants.judgeCount("user_logout");
		if (RequestContants.isFlagUserBehavior) {
			MainActivity.getInstance().getUserBehavior();
		}
		
		// No body parameters are sent; the token header is what the request carries.
		RequestParams logout_params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// The whole request sits inside this check, so with an empty stored token nothing is
		// posted and the dialog stays open.
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))){
			client.addHeader(RequestContants.token,SharedPreferencesUtils.getAccessToken(mContext));
		client.post(ContantUtils.LOGOUT,logout_params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String reqUrl, int statusCode,Header[] headers, byte[] responseBody) {
				 String responese=null;
				try {
					responese = new String(responseBody, "UTF-8");
					
					MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode
	                        + "\nonSuccess=" + responese);
					 // The body is parsed only when RequestUtils accepts the status and
					 // isHtml5ToString rejects the text; otherwise this callback ends without
					 // feedback.
					 if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
						
						 BaseModel model=WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {}.getType());
		       		    // Only REQUEST_SUCCESS and REQUEST_FAIL are handled; any other code leaves
		       		    // the screen and the dialog as they are.
		       		    if(model.getCode().equals(ConstantRequest.REQUEST_SUCCESS)){
		       		    	ToastUtils.showLong(
									mContext,
									mContext.getResources().getString(R.string.request_logout_success));
		       		    	doubleCommon.onDimess();
							// Clears the session both in memory and in SharedPreferences: the
							// token and saved password become empty, the login flag becomes false
							// and the integral value becomes 0.
							ConstantRequest.token="";
	       			        SharedPreferencesUtils.putAccessToken(mContext,"");
	       			        SharedPreferencesUtils.putLoginPassword(mContext,"");
	       			        SharedPreferencesUtils.putLoginFlag(mContext,false);
	       			        SharedPreferencesUtils.putIntegral(mContext, 0);
	       			        // MainActivity's instance may be null here; the account and order-list
	       			        // refresh is then skipped, but the screen still finishes.
	       			        if(MainActivity.getInstance()!=null){
	       			        	MainActivity.getInstance().setMeFragmetAccount();
	       			        	MainActivity.getInstance().setClearOrderListview();
	       			        }
	       			        finish();
		       		    }else if(model.getCode().equals(ConstantRequest.REQUEST_FAIL)){
		       		    	ToastUtils.showLong(mContext,model.getDesc()+"");
		       		    }
					 }
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(String reqUrl, int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
				// The network-failure toast appears only when RequestUtils accepts the status
				// code; other failures are only logged or silent.
				if (RequestUtils.statusCode(statusCode)) {
					try {
						MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode
		                        + "\nonFailure=" + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					ToastUtils.showLong(mContext, mContext.getResources().getString(
	                        R.string.request_fail_network));
				}
				
			}
			
		});
	}
	}
	/**
	 * Needs both a non-null token and the login flag. An empty token string passes this check, but
	 * Logout then sends nothing.
	 */
	private void confirmLogout(){
		if(SharedPreferencesUtils.getAccessToken(this)!=null&&SharedPreferencesUtils.getLoginFlag(this)){
			  ShowDialog();
		}
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back finishes with the exit animation, and the event is still handed to super
		 // afterwards.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
			 overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		 
		 return super.onKeyDown(keyCode, event);
	 }
}
