/*
 * Compound row view that inflates the one_sigle_item layout into itself and exposes setters for
 * its left text, right text and background. Each of the three constructors stores the context and
 * inflates immediately, so the setters work right after construction. TradingRecordDetailActivity
 * uses it to render label/value rows.
 */
package cn.quasarel.showay.activity.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class TradingRecordItem extends RelativeLayout {

	private Context mContext;

	RelativeLayout relativeLayout;
	TextView tv_left;
	TextView tv_right;

	public TradingRecordItem(Context context) {
		super(context);
		mContext = context;
		InintModule();
	}

	public TradingRecordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		InintModule();
	}

	public TradingRecordItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		InintModule();
	}

	public void InintModule() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its XML layout params are not applied; params
		// are set by hand before addView.
		View layout = inflater.inflate(R.layout.one_sigle_item, null);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		relativeLayout = (RelativeLayout) layout
				.findViewById(R.id.linear_one_sigle);
		tv_left = (TextView) layout.findViewById(R.id.tv_left);
		tv_right = (TextView) layout.findViewById(R.id.tv_right);

		this.addView(layout);
	}

	public void setrelativeLayoutBackground(int resid) {
		// The null checks cover a layout that lacks the expected ids, in which case the setters do
		// nothing.
		if (relativeLayout != null) {
			relativeLayout.setBackgroundResource(resid);
		}
	}

	public void setrelativeLayoutBackgroundColor(int color) {
		if (relativeLayout != null) {
			relativeLayout.setBackgroundColor(color);
		}
	}

	public void settv_leftText(String leftText) {
		if (tv_left != null) {
			// Null or empty text is shown as an empty string.
			tv_left.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
		}
	}

	public void settv_leftTextColor(int leftColor) {
		if (tv_left != null) {
			tv_left.setTextColor(leftColor);
		}
	}

	public void settv_rightText(String rightText) {
		if (tv_right != null) {
			// Same null/empty rule for the right text.
			tv_right.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
		}
	}

	public void settv_rightTextColor(int rightColor) {
		if (tv_right != null) {
			tv_right.setTextColor(rightColor);
		}
	}

}
