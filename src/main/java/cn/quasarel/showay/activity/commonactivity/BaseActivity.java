/*
 * Gives subclasses a shared screen with a title bar and a content container, both taken from one
 * common layout. onCreate removes the window title, installs that layout and caches the bar's
 * views. Subclasses therefore call super.onCreate first, then add their own layout with
 * BaseSetContentView. The setters style the bar through the cached views, and a handler delays
 * showing a loading stub so that short waits never display it.
 */
package cn.quasarel.showay.activity.commonactivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class BaseActivity extends Activity {

	private LinearLayout common_title; // common container
	private RelativeLayout common_title_relative;// title bar container
	private ImageView common_back_img; // back image on the left
	private TextView common_back_tv;
	private TextView common_center_tv; // center title
	private ImageView common_next_img; // right image
	private TextView common_next_tv; // right text
	private ViewStub viewstub; // lazily inflated loading view

	/**
	 * The handler is bound to the looper of the thread that constructs the activity, the main
	 * thread, so view changes run there. Message 1 shows the loading stub and message 2 hides it;
	 * other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Setting a ViewStub visible inflates its layout the first time and replaces the
				// stub in the hierarchy.
				getTitle_Viewstub().setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				getTitle_Viewstub().setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// window features must be requested before setContentView
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commonacitvity);
		// This must follow setContentView, because each lookup in Baseinit reads the layout just
		// set. Until it runs, every title field is null.
		Baseinit();
	}

	public LinearLayout getCommon_title() {
		return common_title;
	}

	// title bar container
	public RelativeLayout getTitle_relative() {
		return common_title_relative;
	}

	// back image
	public ImageView getTitle_back_img() {
		return common_back_img;
	}

	public TextView getTitle_back_tv() {
		return common_back_tv;
	}

	public TextView getTitleCenter() {
		return common_center_tv;
	}

	public ImageView getTitle_next_img() {
		return common_next_img;
	}

	public TextView getTitle_next_tv() {
		return common_next_tv;
	}

	public ViewStub getTitle_Viewstub() {
		return viewstub;
	}

	private ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	private TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	private RelativeLayout findRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	private LinearLayout findLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	private ViewStub findViewStub(int id) {
		return (ViewStub) findViewById(id);
	}

	/**
	 * This tints the whole shared container, not just the bar, and does nothing while common_title
	 * is null.
	 */
	public void setBackgroundColor(int color) {
		if (common_title != null) {
			common_title.setBackgroundColor(color);
		}
	}

	public void setBackgroundResource(int resource) {
		if (common_title != null) {
			common_title.setBackgroundResource(resource);
		}
	}

	// init all title bar components at once
	public void Baseinit() {

		common_title = findLinearLayout(R.id.common_title);
		common_title_relative = findRelativeLayout(R.id.title_relative);
		common_back_img = findImageView(R.id.title_back_img);
		common_back_tv = findTextView(R.id.title_back_tv);
		common_center_tv = findTextView(R.id.title_center_tv);
		common_next_img = findImageView(R.id.title_next_img);
		common_next_tv = findTextView(R.id.title_next_tv);
		viewstub = findViewStub(R.id.title_viewstub);
	}

	// inflate the given layout and append it below the title bar
	public void BaseSetContentView(int layoutID) {
		// Inflating with no parent drops the root's layout_ attributes, so the new view gets the
		// container's default layout parameters. It is added as the last child of common_title.
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutID, null);
		LinearLayout container = findLinearLayout(R.id.common_title);
		container.addView(view);
	}

	// title container background color
	public void setTitleBarBackgrountColor(int color) {
		// Like the other title setters, this uses the cached view directly and so needs onCreate
		// to have run first.
		getTitle_relative().setBackgroundColor(color);
	}

	// title bar visibility
	public void setTitleBarVisible(int visibility) {
		getTitle_relative().setVisibility(visibility);
	}

	// title bar back, image
	public void setTitleBarBackImgVisible(int visibility) {
		getTitle_back_img().setVisibility(visibility);
	}

	public void setTitleBarBackImgResource(int resId) {
		getTitle_back_img().setImageResource(resId);
	}

	// title bar back, text
	public void setTitleBarBackTvVisible(int visibility) {
		getTitle_back_tv().setVisibility(visibility);
	}

	public void setTitleBarBackTvText(String text) {
		getTitle_back_tv().setText(text);
	}

	public void setTitleBarBackTvSize(Float size) {
		// setTextSize takes scaled pixels, and the Float is unboxed here.
		getTitle_back_tv().setTextSize(size);
	}

	public void setTitleBarBackTvColor(int color) {
		getTitle_back_tv().setTextColor(color);
	}

	// title bar a vector image drawable on the left hand side
	public void setTitleBarBackTvLeftDrable(int id) {
		Resources res = getResources();
		Drawable drawable = res.getDrawable(id);
		// setCompoundDrawables draws with whatever bounds are already set, so they are first fixed
		// to the drawable's minimum size. With empty bounds the drawable would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		getTitle_back_tv().setCompoundDrawables(drawable, null, null, null);
	};

	// title bar center text
	public void setTitleBarCenterVisible(int visibility) {
		getTitleCenter().setVisibility(visibility);
	}

	public void setTitleBarCenterText(String text) {
		getTitleCenter().setText(text);
	}

	public void setTitleBarCenterSize(Float size) {
		getTitleCenter().setTextSize(size);
	}

	public void setTitleBarCenterColor(int color) {
		getTitleCenter().setTextColor(color);
	}

	// delay viewstub visibility
	public void setViewStubLoadingVisible(int visibility) {
		// A show is posted 500 ms ahead. A GONE within that window removes the pending show and
		// then hides the stub anyway. For example, loading that ends after 300 ms shows nothing,
		// while loading that lasts 800 ms shows the stub at 500 ms. Values other than VISIBLE and
		// GONE are ignored.
		if (visibility == View.VISIBLE) {
			handler.sendEmptyMessageDelayed(1, 500);
		} else if (visibility == View.GONE) {
			handler.removeMessages(1);
			handler.sendEmptyMessage(2);
		}
	}
}
