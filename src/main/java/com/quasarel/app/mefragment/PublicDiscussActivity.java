/*
 * Lets the user give a merchant a star rating and a text review, then posts them to the server.
 * The merchant id and name arrive as the intent extras "mertid" and "name". The draft text is
 * saved to shared preferences when leaving by the title back button or the back key, restored in
 * findViews, and cleared only after the server reports success. setJudge checks the rating and the
 * text length, then posts with the stored access token as a header. onCreate also stores this
 * instance in a static field and resets two shared static flags in RequestContants for other code
 * to read.
 */
package com.quasarel.app.mefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import cn.quasarel.showay.utils.BtnUtils;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.DateUtilsCal;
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

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class PublicDiscussActivity extends Activity {

	private String TAG = PublicDiscussActivity.class.getSimpleName();

	private TextView title_back_tv, title_shop_name, title_next_tv;
	private EditText ed_public, ed_aveager;
	private ImageButton img_btn;
	private RatingBar rating_bar_public;
	/**
	 * Stays 0 until the rating listener reports a value, and setJudge treats 0 as "no star
	 * chosen".
	 */
	private float ratingF = 0;
	private String ed_aveger, ed_text;
	private String mertId;
	private String name;
	/**
	 * Points to the most recently created instance and is set in onCreate, so other code can reach
	 * the open screen.
	 */
	public static PublicDiscussActivity discussActivity = null;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_discuss);
		discussActivity = this;
		mContext = this;
		// Both shared flags are reset on each open; the back key later sets FlagDiscuss to true,
		// while the title back button leaves it false.
		RequestContants.publicRequest = false;
		RequestContants.FlagDiscuss = false;
		// Extra keys are lowercase "mertid" and "name"; a missing mertid stays null, and the
		// concatenation in setJudge would then send the string "null".
		mertId = getIntent().getStringExtra("mertid");
		name = getIntent().getStringExtra("name");
		MyLog.d("api___mertid" + mertId + "__name=" + name);
		findViews();

	}

	public void findViews() {
		
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		title_shop_name = (TextView) findViewById(R.id.title_shop_name);
		title_next_tv = (TextView) findViewById(R.id.title_next_tv);
		title_back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the trimmed draft before finishing, so that reopening the screen restores
				// it.
				SharedPreferencesUtils.putPublicDiscussText(PublicDiscussActivity.this, ed_public.getText().toString().trim());
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		title_shop_name.setText(name);
		
		title_next_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps that come too close together, so a double tap does not post the
				// review twice.
				if (BtnUtils.isFastDoubleClickSpecial()) {
					return;
				} else {
					// 发表评论网络数据
					setJudge();
				}

			}
		});

		rating_bar_public = (RatingBar) findViewById(R.id.rating_bar_public);
		img_btn = (ImageButton) findViewById(R.id.img_btn);
		img_btn.setVisibility(View.GONE);
		ed_public = (EditText) findViewById(R.id.ed_public_text);
		
		
		ed_aveager = (EditText) findViewById(R.id.ed_aveager);
		rating_bar_public.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ratingF = rating;
			}
		});
		// Restores the saved draft and moves the cursor to its end; a null or empty draft leaves
		// the field blank.
		String public_text = SharedPreferencesUtils.getPublicDiscussText(this);
		if (TextUtils.isEmpty(public_text)) {
			ed_public.setText("");
		}else{
			ed_public.setText(public_text);
			ed_public.setSelection(public_text.length());
		}

	}

	public void setJudge() {

		if (ratingF == 0) {
			ToastUtils.showShort(this, "请给商户评星级");
			return;

		} else {
			// 获取EditText文本内容
			ed_text = ed_public.getText().toString().trim();
			if (TextUtils.isEmpty(ed_text)) {
				ToastUtils.showShort(this, "亲，您还没有写评论呢~");
				return;
			} else if (ed_text.length() > 300) {
				ToastUtils.showShort(this, "字数超过限制");
				return;
			} else {
				RequestParams params = new RequestParams();
				params.put("merchantId", mertId + "");
				params.put("star", DateUtilsCal.getInstanse().getInt(ratingF) + "");
				params.put("remark", ed_text + "");
				MyLog.d(TAG, "apiurl_参数__" + params.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				// The request is sent only when a non-empty access token is stored; otherwise the
				// method ends with no request and no message.
				if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))) {
					client.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(mContext));
					client.post(ContantUtils.REQUEST_MERCHANT_FEEDBACK, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String reqUrl, int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String responese = new String(responseBody, "UTF-8");
								MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responese);
								// The body is parsed into BaseModel only if the status check
								// passes and isHtml5ToString reports it is not HTML.
								if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
									BaseModel baseModel = WuTaiApplication
											.getInstance()
											.getGson()
											.fromJson(responese,
													new TypeToken<BaseModel>() {
													}.getType());
									// On success, the draft is cleared so the next open starts
									// empty and the screen closes; REQUEST_FAIL shows the server's
									// desc, and any other code shows nothing.
									if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
										ToastUtils.showShort(PublicDiscussActivity.this, "点评成功");
										SharedPreferencesUtils.putPublicDiscussText(PublicDiscussActivity.this, "");
										finish();
									} else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
										ToastUtils.showLong(mContext, "" + baseModel.getDesc());
									}

								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String reqUrl, int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							try {
								// A null body, or one of 5 bytes or fewer, shows nothing; a longer
								// body shows the network-failure toast only when the status check
								// passes.
								if (responseBody != null && responseBody.length > 5) {
									MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonFailure="
											+ new String(responseBody, "UTF-8"));
									if (RequestUtils.statusCode(statusCode)) {
										ToastUtils.showLong(mContext, mContext.getResources().getString(
												R.string.request_fail_network));
									}
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							super.onProgress(bytesWritten, totalSize);
						}
					});
				}

			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Besides saving the draft as the title button does, the back key sets FlagDiscuss to
		// true, and super.onKeyDown still runs after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			RequestContants.FlagDiscuss = true;
			SharedPreferencesUtils.putPublicDiscussText(PublicDiscussActivity.this, ed_public.getText().toString().trim());
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
