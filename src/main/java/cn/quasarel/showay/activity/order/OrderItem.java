/*
 * Builds an order card by inflating a layout into this LinearLayout, then offers null-checked
 * setters for its texts, colours, visibility and backgrounds. It also runs a once-per-second mm:ss
 * timer on four digit views by posting one shared Runnable to a Handler. setCountDownTime seeds
 * the counter and setFlagCount chooses counting down or up. setCountCownListener supplies the
 * callback that the down count needs at zero, and startCountDown(true) starts the posting. Each
 * tick reposts itself until the down count passes zero or the up count reaches an hour.
 */
package cn.quasarel.showay.activity.order;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.utils.DateUtils;

import com.quasarel.app.R;

public class OrderItem extends LinearLayout {
	private Context mContext;
	private TextView tv_shop_name, tv_user_people, tv_countdown_text,
			tv_user_ora, tv_no_ora, minuteTens, minuteUnits, secondTens, secondUnits,tv_divide;
	private TextView tv_text_notice, tv_text_notice_1,tv_text_notice_2, tv_get_date,
			tv_get_time, tv_order_number;
	private ImageView img_ora;
	private RelativeLayout relative_verify_number;
	// 时间
	private long startSeconds = 1;
	/**
	 * Live counter in seconds; each tick changes it and renders it into the four digit views.
	 */
	private long countSeconds = 1;
	/**
	 * Built on the constructing thread's Looper, so every tick runs on that thread and may touch
	 * the views directly.
	 */
	private Handler handler = new Handler();
	/**
	 * One shared instance lets a single removeCallbacks call cancel any pending tick.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			CountDownTime();
		}
	};
	/**
	 * false counts countSeconds down toward zero, true counts it up toward the one-hour cap.
	 */
	private boolean flagCount = false;// 默认是倒计时
	/**
	 * Ten labels in five pairs; each _g value is its _r value plus a trailing underscore, and
	 * setImg_Ora picks the drawable with the same suffix.
	 */
	public static final String ORA_morning_r = "早市";
	public static final String ORA_morning_g = "早市_";
	public static final String ORA_noon_r = "午市";
	public static final String ORA_noon_g = "午市_";
	public static final String ORA_afternoon_r = "下午茶";
	public static final String ORA_afternoon_g = "下午茶_";
	public static final String ORA_night_r = "晚市";
	public static final String ORA_night_g = "晚市_";
	public static final String ORA_supper_r = "夜市";
	public static final String ORA_supper_g = "夜市_";

	/**
	 * Every constructor inflates the layout at once, so the views exist as soon as the object is
	 * built.
	 */
	public OrderItem(Context context) {
		super(context);
		mContext = context;
		findViewAll();
	}

	public OrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViewAll();
	}

	public OrderItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		findViewAll();
	}

	// 添加布局
	public void findViewAll() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout's own root params, so wrap-content with
		// weight 1 inside this LinearLayout is set here instead.
		View view = inflater.inflate(R.layout.order_item, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		img_ora = (ImageView) view.findViewById(R.id.img_ora);
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
		tv_user_people = (TextView) view.findViewById(R.id.tv_user_people);
		tv_countdown_text = (TextView) view
				.findViewById(R.id.tv_countdown_text);
		tv_no_ora = (TextView) view.findViewById(R.id.tv_no_ora);
		minuteTens = (TextView) view.findViewById(R.id.minute);
		minuteUnits = (TextView) view.findViewById(R.id.minute2);
		tv_divide=(TextView) view.findViewById(R.id.tv_divide);
		secondTens = (TextView) view.findViewById(R.id.second);
		secondUnits = (TextView) view.findViewById(R.id.second2);
		tv_text_notice = (TextView) view.findViewById(R.id.tv_text_notice);
		tv_text_notice_1 = (TextView) view
				.findViewById(R.id.tv_text_notice_1);
		tv_text_notice_2 = (TextView) view
				.findViewById(R.id.tv_text_notice_2);
		tv_get_date = (TextView) view.findViewById(R.id.tv_get_date);
		tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);
		relative_verify_number = (RelativeLayout) view
				.findViewById(R.id.relative_verify_number);
		tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);

		tv_user_ora = (TextView) view.findViewById(R.id.tv_user_ora);

		// Lookups happen before addView; a field stays null only if the layout lacks that id,
		// which is what the setters' null checks cover.
		addView(view);
	}

	/**
	 * Null or empty hides the image. A matching label only sets the background and never makes the
	 * image visible again, so after hiding it a caller must call setImgOraVisiable(View.VISIBLE).
	 * Matching is exact, and an unmatched label leaves the image as it was.
	 */
	public void setImg_Ora(String str) {
		if (TextUtils.isEmpty(str)) {
			setImgOraVisiable(View.GONE);
		} else {
			switch (str) {
			case ORA_morning_r:
				setImgOraBackground(R.drawable.morning_r);
				break;
			case ORA_morning_g:
				setImgOraBackground(R.drawable.morning_g);
				break;
			case ORA_noon_r:
				setImgOraBackground(R.drawable.noon_r);
				break;
			case ORA_noon_g:
				setImgOraBackground(R.drawable.noon_g);
				break;
			case ORA_afternoon_r:
				setImgOraBackground(R.drawable.afternoon_r);
				break;
			case ORA_afternoon_g:
				setImgOraBackground(R.drawable.afternoon_g);
				break;
			case ORA_night_r:
				setImgOraBackground(R.drawable.night_r);
				break;
			case ORA_night_g:
				setImgOraBackground(R.drawable.night_g);
				break;
			case ORA_supper_r:
				setImgOraBackground(R.drawable.supper_r);
				break;
			case ORA_supper_g:
				setImgOraBackground(R.drawable.supper_g);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The int goes straight to setTextColor, so it must be a colour value such as 0xFFFF0000, not
	 * a resource id.
	 */
	public void setTvOraTextColor(int resId) {
		if (tv_user_ora != null) {
			tv_user_ora.setTextColor(resId);
		}
	}

	public void setTvOraText(String text) {
		if (tv_user_ora != null) {
			text = TextUtils.isEmpty(text) ? "" : text;
			tv_user_ora.setText(text);
		}
	}

	public void setTvCountText(String text) {
		if (tv_countdown_text != null) {
			text = TextUtils.isEmpty(text) ? "" : text;
			tv_countdown_text.setText(text);
		}
	}

	public void setImgOraVisiable(int visiable) {
		if (img_ora != null) {
			img_ora.setVisibility(visiable);
		}
	}

	public void setImgOraBackground(int resouce) {
		if (img_ora != null) {
			img_ora.setBackgroundResource(resouce);
		}
	}

	public void setTvShopNameText(String text) {
		if (tv_shop_name != null) {
			tv_shop_name.setText(text);
		}
	}

	public void setTvUserPeopleText(String text) {
		if (tv_user_people != null) {
			tv_user_people.setText(text);
		}
	}

	public void setTvUserPeopleTextColor(int col) {
		if (tv_user_people != null) {
			tv_user_people.setTextColor(col);
		}
	}

	public void setTvTextNoticeVisiable(int visiable) {
		if (tv_text_notice != null) {
			tv_text_notice.setVisibility(visiable);
		}
	}

	public void setTvTextNotice(String text) {
		if (tv_text_notice != null) {
			// The icon is loaded on each call and given bounds from its minimum size, because
			// setCompoundDrawables draws a drawable with the bounds it already has; the two other
			// notice setters repeat this.
			Drawable left = getResources().getDrawable(R.drawable.sigh_r);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tv_text_notice.setCompoundDrawables(left, null, null, null);
			tv_text_notice.setText(text);
		}
	}

	public void setTvTextNotice_1Visiable(int visiable) {
		if (tv_text_notice_1 != null) {
			tv_text_notice_1.setVisibility(visiable);
		}
	}

	public void setTvTextNotice_1(String text) {
		if (tv_text_notice_1 != null) {
			Drawable left = getResources().getDrawable(R.drawable.sigh_r);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tv_text_notice_1.setCompoundDrawables(left, null, null, null);
			tv_text_notice_1.setText(text);
		}
	}
	
	public void setTvTextNotice_2Visiable(int visiable){
		if (tv_text_notice_2 != null) {
			tv_text_notice_2.setVisibility(visiable);
		}
	}
	
	public void setTvTextNotice_2(String text){
		if (tv_text_notice_2 != null) {
			Drawable left = getResources().getDrawable(R.drawable.sigh_r);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tv_text_notice_2.setCompoundDrawables(left, null, null, null);
			tv_text_notice_2.setText(text);
		}
	}

	public void setTvGetDateText(String text) {
		if (tv_get_date != null) {
			tv_get_date.setText(text);
		}
	}

	public void setTvGetTimeText(String text) {
		if (tv_get_time != null) {
			tv_get_time.setText(text);
		}
	}

	public void setVerifyNumberVisiable(int visiable) {
		if (tv_order_number != null) {
			tv_order_number.setVisibility(visiable);
		}
	}

	public void setTvOrderNumberText(String text) {
		if (tv_order_number != null) {
			tv_order_number.setText(text);
		}
	}

	public void setTvNoOraVisiable(int visiable) {
		if (tv_no_ora != null) {
			tv_no_ora.setVisibility(visiable);
		}
	}

	public void setTvNoOraText(String text) {
		if (tv_no_ora != null) {
			tv_no_ora.setText(text);
		}
	}

	public void setTvNoOraTextColor(int color) {
		if (tv_no_ora != null) {
			tv_no_ora.setTextColor(color);
		}
	}

	// 倒计时的回调
	OnCountDowmListener onCountDowmListener;

	/**
	 * Called only from the down count on reaching zero, with startSeconds and true; the up count
	 * never calls it.
	 */
	public interface OnCountDowmListener {
		void OnCountDowmListener(long startSeconds, boolean flag);
	}

	/**
	 * Runs once per posted tick on the handler's thread. Only the two postDelayed calls keep the
	 * timer alive, so any path without them ends it.
	 */
	private void CountDownTime() {
		// Reaching zero is checked before the step, so the down count shows 00:00 one tick after
		// countSeconds hits 0; e.g. starting at 2 the shown values are 1, 0, then 00:00 with the
		// listener called.
		// Counting up (the hold has run out) goes on from 0: a hold that ended just now, or an
		// order closed before its hold ran out, starts at 00:00.
		if (countSeconds > 0 || flagCount) {
			if (flagCount) {
				countSeconds = Math.max(countSeconds, 0) + 1;
				// The cap is 3600 seconds. For example, at 3599 the next tick makes 3600, shows
				// 59:59 and removes the runnable without reposting, so the display holds there.
				if (countSeconds >= (1 * 60 * 60)) {// 最大的计时只能到59分59秒
					minuteTens.setText("5");
					minuteUnits.setText("9");
					secondTens.setText("5");
					secondUnits.setText("9");
					handler.removeCallbacks(runnable);
				} else {
					// Entries 2 to 5 of the getDayHourMin array fill minute tens, minute units,
					// second tens and second units; the array is fetched again for each digit.
					minuteTens.setText(""
							+ DateUtils.getInstanse().getDayHourMin(countSeconds)[2]);
					minuteUnits.setText(""
							+ DateUtils.getInstanse().getDayHourMin(countSeconds)[3]);
					secondTens.setText(""
							+ DateUtils.getInstanse().getDayHourMin(countSeconds)[4]);
					secondUnits.setText(""
							+ DateUtils.getInstanse().getDayHourMin(countSeconds)[5]);
					// Reposting one second later keeps the loop going; startCountDown(false) stops
					// it by removing this pending post.
					handler.postDelayed(runnable, 1000);
				}
			} else {
				countSeconds--;
				minuteTens.setText(""
						+ DateUtils.getInstanse().getDayHourMin(countSeconds)[2]);
				minuteUnits.setText(""
						+ DateUtils.getInstanse().getDayHourMin(countSeconds)[3]);
				secondTens.setText(""
						+ DateUtils.getInstanse().getDayHourMin(countSeconds)[4]);
				secondUnits.setText(""
						+ DateUtils.getInstanse().getDayHourMin(countSeconds)[5]);
				handler.postDelayed(runnable, 1000);
			}

		} else {
			minuteTens.setText("0");
			minuteUnits.setText("0");
			secondTens.setText("0");
			secondUnits.setText("0");
			// Fires on every zero tick with startSeconds and true; a listener must be set first or
			// this throws. No repost follows, so the timer stops.
			onCountDowmListener.OnCountDowmListener(startSeconds, true);
		}
	}

	/**
	 * Takes effect on the next tick. After a down count has stopped at zero, switching to true
	 * also needs another startCountDown(true), because the zero tick does not repost.
	 */
	public void setFlagCount(boolean flag) {
		flagCount = flag;
	}

	/**
	 * digitBackground goes to the four digit views and divideBackground to the separator between
	 * them.
	 */
	public void setCountDownBackground(int digitBackground, int divideBackground) {
		if (minuteTens != null && minuteUnits != null && secondTens != null
				&& secondUnits != null) {
			minuteTens.setBackgroundResource(digitBackground);
			minuteUnits.setBackgroundResource(digitBackground);
			tv_divide.setBackgroundResource(divideBackground);
			secondTens.setBackgroundResource(digitBackground);
			secondUnits.setBackgroundResource(digitBackground);
		}
	}

	/**
	 * Sets both the start value and the live counter; call before startCountDown, since when
	 * counting down a value of 0 or less ends the timer on its first run.
	 */
	public void setCountDownTime(long time) {
		startSeconds = time;
		countSeconds = time;
	}

	/**
	 * true restarts the ticking from the current countSeconds, removing any pending run first so two
	 * loops never stack; false only stops it. A null flag throws on unboxing.
	 */
	public void startCountDown(Boolean flag) {
		if (handler == null) {
			handler = new Handler();
		}

		if (runnable != null) {
			if (flag) {
				// Removing first means that calling this twice still leaves only one pending tick;
				// post queues the first tick on the message loop instead of running it inline.
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			} else {
				handler.removeCallbacks(runnable);
			}
		}
	}

	public void setCountCownListener(OnCountDowmListener listener) {
		onCountDowmListener = listener;
	}

}
