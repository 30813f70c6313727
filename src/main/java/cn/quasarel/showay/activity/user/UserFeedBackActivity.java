/*
 * Lets the user write free-text feedback, keeps any unsent draft in shared preferences and hands
 * non-empty text to FeedBackRequest. onCreate fills the field from a saved draft. Leaving by the
 * back arrow or the hardware back key saves the trimmed text as the new draft, while
 * finishActivity clears it. The static userFeedBackActivity, set in onCreate, is the instance that
 * showLoading checks before it shows or dismisses the shared loading dialog.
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

import cn.quasarel.showay.request.feedback.FeedBackRequest;
import cn.quasarel.showay.utils.KeyBoradUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.quasarel.app.R;
import com.quasarel.app.widget.DialogLoadCommon;

/**
 * 意见反馈
 * */
public class UserFeedBackActivity extends Activity implements View.OnClickListener {
	private Button tv_feedbtn;
	private EditText tv_feedback;
	private Context mContext;
	private String idea;
	private TextView centertitile;
	private TextView tv_back;
	private TextView tv_right;
	// 反馈页面
	public static UserFeedBackActivity userFeedBackActivity = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);
		mContext = this;
		// Publishing this instance gives showLoading a non-null target; before any onCreate has
		// run, showLoading does nothing.
		userFeedBackActivity = this;
		findViews();
		register();
	}

	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("意见反馈");
		centertitile.setTextColor(getResources().getColor(R.color.white));
		tv_feedbtn = (Button) findViewById(R.id.tv_feedbtn);
		tv_feedback = (EditText) findViewById(R.id.tv_feedback);
		String sharebackText = SharedPreferencesUtils
				.getFeedBackText(mContext);
		// TextUtils.isEmpty treats a null or empty draft alike and leaves the field blank;
		// otherwise the cursor goes to the end of the restored text, e.g. a 12-character draft
		// gets selection 12.
		if (TextUtils.isEmpty(sharebackText)) {
			tv_feedback.setText("");
		} else {
			tv_feedback.setText(sharebackText);
			tv_feedback.setSelection(sharebackText.length());
		}

		tv_right = (TextView) findViewById(R.id.right_icon_build_pay);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
	}

	private void register() {
		tv_back.setOnClickListener(this);
		tv_feedbtn.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar 完成 button and tv_feedbtn both end in send(), so both apply the same
		// empty-text check.
		case R.id.right_icon_build_pay:
			KeyBoradUtils.showInputMethod(this);
			send();
			break;

		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			// The draft is stored trimmed, so whitespace-only text is saved as an empty string and
			// the next onCreate shows a blank field.
			SharedPreferencesUtils.putFeedBackText(this, tv_feedback
					.getText().toString().trim());
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;

		case R.id.tv_feedbtn:
			send();
			break;

		default:
			break;
		}
	}

	public void send() {
		// Trimming decides the case: whitespace-only input only shows a toast, and anything else
		// is passed to FeedBackRequest with this activity as context.
		idea = tv_feedback.getText().toString().trim();
		if (TextUtils.isEmpty(idea)) {
			ToastUtils.showShort("请输入您的反馈意见");
		} else {
			FeedBackRequest.getInstanse(this).sendFeedBack(idea);
		}
	}

	/**
	 * Clearing the saved draft means a later visit starts blank; the activity is closed through
	 * mContext, which onCreate set to this instance.
	 */
	public void finishActivity() {
		ToastUtils.showShort("您的意见已发送成功");
		SharedPreferencesUtils.putFeedBackText(this, "");
		((Activity) mContext).finish();
		((Activity) mContext).overridePendingTransition(R.anim.left_in,
				R.anim.rigt_out);
	}

	public void showLoading(boolean flag) {
		if (userFeedBackActivity != null) {
			// true sets the 提交中... title and shows the dialog, false dismisses it; each call gets
			// the dialog from DialogLoadCommon.getInstanse with the static instance.
			if (flag) {
				DialogLoadCommon.getInstanse(userFeedBackActivity).setTitle(
						"提交中...");
				DialogLoadCommon.getInstanse(userFeedBackActivity).onShow();
			} else {
				DialogLoadCommon.getInstanse(userFeedBackActivity).onDismess();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Saves the draft the same way as the back arrow before finishing, then still passes
			// the event to the superclass.
			SharedPreferencesUtils.putFeedBackText(this, tv_feedback
					.getText().toString().trim());
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
