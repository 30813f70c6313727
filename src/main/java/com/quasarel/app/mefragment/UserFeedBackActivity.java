/*
 * Collects free-text feedback and keeps an unsent draft in SharedPreferences, restoring it when
 * the screen opens. Leaving by the title back arrow or the hardware back key saves the trimmed
 * text as the draft. send checks that the text is not empty, that the tap is not a rapid repeat
 * and that it has at most 300 characters, then posts it as "remark". A success code clears the
 * draft, toasts and closes; a fail code toasts desc. A static field keeps the latest instance for
 * showLoading's dialog.
 */
package com.quasarel.app.mefragment;

import android.app.Activity;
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

import org.apache.http.Header;

public class UserFeedBackActivity extends BaseActivity implements OnClickListener{

	private Button tv_feedbtn;
	/**
	 * Set to the newest instance in onCreate and not reset in this class; showLoading uses it as
	 * the dialog's context.
	 */
	public static UserFeedBackActivity userFeedBackActivity=null;
	private EditText tv_feedback;
	private String TAG=UserFeedBackActivity.class.getSimpleName();
	private String idea;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.user_feedback);
		mContext=this;
		userFeedBackActivity=this;
		findViews();
		register();
	}

	private void findViews() {
		getTitleCenter().setText("用户反馈");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the trimmed text as the draft before closing, so it is restored the next
				// time this screen opens.
				SharedPreferencesUtils.putFeedBackText(UserFeedBackActivity.this, tv_feedback.getText().toString().trim());
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}

		});
		getTitle_next_tv().setVisibility(View.GONE);
		tv_feedbtn = (Button) findViewById(R.id.tv_feedbtn);
		tv_feedback = (EditText) findViewById(R.id.tv_feedback);
		String text =SharedPreferencesUtils.getFeedBackText(this);
		// An empty draft leaves the field blank; otherwise the cursor is placed at the end, e.g. a
		// 12-character draft gets selection index 12.
		if(TextUtils.isEmpty(text)){
			tv_feedback.setText("");
		}else{
			tv_feedback.setText(text);
			tv_feedback.setSelection(text.length());//光标位置
		}
	}
	
	
	

	private void register() {

		tv_feedbtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.tv_feedbtn:
				
             send();
             
			 break;
		 }

	}
    /**
     * 请求用户反馈数据
     */
	public void send() {
		idea = tv_feedback.getText().toString().trim();
		// The emptiness check runs on the trimmed text, so input made only of whitespace counts as
		// empty.
		if (TextUtils.isEmpty(idea)) {
			ToastUtils.showShort(mContext, "请输入您的反馈意见");
		} else {
			// A rapid repeat tap is dropped silently; this runs after the empty check, so empty
			// taps still show the prompt.
			if (BtnUtils.isFastDoubleClick()) {
				return;
			} else {
				// Counts characters of the trimmed text: 300 passes, 301 gets the limit toast.
				if (idea.length() > 300) {
					ToastUtils.showShort(mContext, "字数限制在300字以内");
				} else {
					// feedbacksave
					RequestParams params = new RequestParams();
					params.put("remark", idea);
					MyLog.d(TAG, "apiurl_参数__" + params.toString());
					AsyncHttpClient client = new AsyncHttpClient();
					// This post adds no token header, unlike the logout and password requests.
					client.post(ContantUtils.REQUEST_FEEDBACKSAVE,params, new AsyncHttpResponseHandler() {

						
						@Override
						public void onSuccess(String reqUrl, int statusCode,Header[] headers, byte[] responseBody) {
		                     String responese;
							try {
								responese = new String(responseBody, "UTF-8");
								MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode+ "\nonSuccess=" + responese);
								// 1. 响应码验证
								if (RequestUtils.statusCode(statusCode)&& !RequestUtils.isHtml5ToString(responese)) {
									BaseModel<String> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<String>>() {}.getType());
									// Only REQUEST_SUCCESS and REQUEST_FAIL are handled; other
									// codes leave the screen unchanged.
									if (model.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
										// 清除意见
										SharedPreferencesUtils.putFeedBackText(UserFeedBackActivity.this, "");
										ToastUtils.showLong(mContext, getResources().getString(
												R.string.feedback_success));
										finish();
										
									} else if (model.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
										ToastUtils.showLong(mContext,model.getDesc() + "");
									}
									}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
		                }

						@Override
						public void onFailure(String reqUrl, int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
						try{
							MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode
			                        + "\nonFailure=" + new String(responseBody, "UTF-8"));
							// The network-failure toast appears only when RequestUtils accepts the
							// status code.
							if (RequestUtils.statusCode(statusCode)) {
								ToastUtils.showLong(mContext, mContext
										.getResources().getString(
												R.string.request_fail_network));
								
							}
							} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
							}

					});

				}
			}

		}
	}
	
	/**
	 * 关闭页面
	 */
	public void finishActivity(){
		// Toasts a sent message, clears the draft and closes with the exit animation; the casts
		// work because mContext is this activity.
		ToastUtils.showShort(mContext, "您的意见已发送成功");
		SharedPreferencesUtils.putFeedBackText(this, "");
		((Activity)mContext).finish();
		((Activity)mContext).overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
	}

	/**
	 * Does nothing while the static instance is null; true shows DialogLoadCommon titled 提交中,
	 * false dismisses it.
	 */
	public void showLoading(boolean flag){
		if(userFeedBackActivity==null){
			return ;
		}
		if (flag) {
			DialogLoadCommon.getInstanse(userFeedBackActivity).setTitle("提交中...");
			DialogLoadCommon.getInstanse(userFeedBackActivity).onShow();
		} else {
			DialogLoadCommon.getInstanse(userFeedBackActivity).onDismess();
		}
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // The draft is saved before finishing, and the key is then still passed to super.
			 SharedPreferencesUtils.putFeedBackText(this, tv_feedback.getText().toString().trim());
			 finish();
			 overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		 
		 return super.onKeyDown(keyCode, event);
	 }
}
