/*
 * Builds one order card by inflating a layout into itself and offering setters that fill its text,
 * notice and visibility views, plus a four-digit minutes:seconds timer. To use the timer,
 * setCountDownTime loads the seconds, setFlagCount picks counting up or down, and
 * setCountCownListener registers the end callback. startCountDown(true) then starts a chain in
 * which the runnable calls CountDownTime once per second on the view's Handler. Each tick updates
 * the digits and reposts itself until a limit is hit. The timer state lives in countSeconds,
 * startSeconds, flagCount and isStart, all read and written on the Handler's thread.
 */
package com.quasarel.app.orderlistfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.common.utils.DateUtilsCal;
import com.quasarel.app.common.MyLog;

public class OrderItem extends LinearLayout {
    private Context mContext;
    /**
     * Views are looked up from the inflated layout in findViewAll. Any of them is null if the
     * layout lacks that id, which is why the setters check for null before touching them.
     */
    private TextView tv_shop_name, tv_people_count, tv_buy, tv_share_money,
            tv_order_number, tv_get_date, tv_get_time, tv_text_notice,
            tv_text_notice_1, tv_text_notice_2, tv_countdown_text, minuteTens,
            minuteUnits, tv_divide, secondTens, secondUnits;
    private LinearLayout linear_voucher;
    private ProgressBar progressBar_load;
    /**
     * true makes the timer count up from countSeconds toward one hour; false makes it count down
     * toward zero.
     */
    private boolean flagCount = false;// 开关
    /**
     * Holds the seconds passed to setCountDownTime and stays unchanged while counting, so the end
     * callback reports the value the timer started from.
     */
    private long startSeconds = 1;// 原时间记录
    /**
     * Holds the seconds the timer is now at and changes by one on each tick. With the default 1, a
     * count-down started without setCountDownTime shows the value for 0 on its first tick and ends
     * on its second.
     */
    private long countSeconds = 1;// 时间
    /**
     * Created on the thread that constructs the view, so ticks run on that thread's looper,
     * normally the UI thread, where the digit views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * Set by startCountDown; the runnable checks it, so a tick that runs after a stop does
     * nothing.
     */
    private boolean isStart = false;
    OnCountDowmListener onCountDowmListener;

    /**
     * Holds one tick. CountDownTime reposts this same runnable, so a single removeCallbacks call
     * cancels the whole chain.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isStart) {
                CountDownTime();
            }
        }
    };

    /**
     * Each constructor stores the context before findViewAll runs, because findViewAll needs it to
     * get the inflater.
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

    /**
     * Resets both the current and the starting value. Call it before startCountDown, since a
     * running chain carries on from whatever countSeconds holds.
     */
    public void setCountDownTime(long time) {
        startSeconds = time;
        countSeconds = time;
    }

    public void setCountCownListener(OnCountDowmListener onCountDowmListener) {
        this.onCountDowmListener = onCountDowmListener;
    }

    /**
     * Inflating with a null parent drops the root's layout attributes. WRAP_CONTENT params with
     * weight 1 are therefore set by hand before the layout is added as a child of this view.
     */
    public void findViewAll() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.order_item, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tv_shop_name = (TextView) layout.findViewById(R.id.tv_shop_name);
        tv_people_count = (TextView) layout.findViewById(R.id.tv_people_count);
        tv_buy = (TextView) layout.findViewById(R.id.tv_buy);
        tv_share_money = (TextView) layout.findViewById(R.id.tv_share_money);

        linear_voucher = (LinearLayout) layout
                .findViewById(R.id.linear_voucher);
        tv_countdown_text = (TextView) layout
                .findViewById(R.id.tv_countdown_text);

        minuteTens = (TextView) layout.findViewById(R.id.minute_1);
        minuteUnits = (TextView) layout.findViewById(R.id.minute_2);
        tv_divide = (TextView) layout.findViewById(R.id.tv_divide);
        secondTens = (TextView) layout.findViewById(R.id.second_1);
        secondUnits = (TextView) layout.findViewById(R.id.second_2);

        tv_order_number = (TextView) layout.findViewById(R.id.tv_order_number);
        tv_get_date = (TextView) layout.findViewById(R.id.tv_get_date);
        tv_get_time = (TextView) layout.findViewById(R.id.tv_get_time);

        tv_text_notice = (TextView) layout.findViewById(R.id.tv_text_notice);
        tv_text_notice_1 = (TextView) layout
                .findViewById(R.id.tv_text_notice_1);
        tv_text_notice_2 = (TextView) layout
                .findViewById(R.id.tv_text_notice_2);

        progressBar_load = (ProgressBar) layout
                .findViewById(R.id.progressBar_load);
        addView(layout);
    }

    /**
     * true shows the spinner; false hides it with GONE, so it takes no space in the layout.
     */
    public void setProgressBar_load(boolean flag) {
        if (progressBar_load != null) {
            if (flag)
                progressBar_load.setVisibility(View.VISIBLE);
            else
                progressBar_load.setVisibility(View.GONE);
        }

    }

    public void setTvShopNameText(String text) {
        if (tv_shop_name != null) {
            tv_shop_name.setText(text);
        }
    }

    public void setTvUserPeopleText(String text) {
        if (tv_people_count != null) {
            tv_people_count.setText(text);
        }
    }

    public void settv_buyText(String text) {
        if (tv_buy != null) {
            tv_buy.setText(text);
        }
    }

    public void setlinear_voucherVisiable(int visibility) {
        if (linear_voucher != null) {
            linear_voucher.setVisibility(visibility);
        }
    }

    public void settv_share_moneyText(String text) {
        if (tv_share_money != null) {
            tv_share_money.setText(text);
        }
    }

    public void setTv_countdown_text(String txt) {
        if (tv_countdown_text != null) {
            tv_countdown_text.setText(txt);
        }
    }

    public void setTv_countdown_textcolor(int color) {
        if (tv_countdown_text != null) {
            tv_countdown_text.setTextColor(color);
        }
    }

    /**
     * setCompoundDrawables draws the icon at its current bounds, so the bounds are first set to
     * the drawable's minimum size; without that the icon would have zero size.
     */
    public void setTvTextNotice(String text) {
        if (tv_text_notice != null) {
            Drawable icon = getResources().getDrawable(R.drawable.sigh_g);
            icon.setBounds(0, 0, icon.getMinimumWidth(),
                    icon.getMinimumHeight());
            tv_text_notice.setCompoundDrawables(icon, null, null, null);
            tv_text_notice.setText(text);
        }
    }

    public void setTvTextNotice_1Visiable(int visiable) {
        if (tv_text_notice_1 != null) {
            tv_text_notice_1.setVisibility(visiable);
        }

    }

    /**
     * Uses the same icon setup as setTvTextNotice, here for the second notice view.
     */
    public void setTvTextNotice_1(String text) {
        if (tv_text_notice_1 != null) {
            Drawable icon = getResources().getDrawable(R.drawable.sigh_g);
            icon.setBounds(0, 0, icon.getMinimumWidth(),
                    icon.getMinimumHeight());
            tv_text_notice_1
                    .setCompoundDrawables(icon, null, null, null);
            tv_text_notice_1.setText(text);
        }
    }

    public void setTvTextNotice_2Visiable(int visiable) {
        if (tv_text_notice_2 != null) {
            tv_text_notice_2.setVisibility(visiable);
        }
    }

    /**
     * Uses the same icon setup as setTvTextNotice, here for the third notice view.
     */
    public void setTvTextNotice_2(String text) {
        if (tv_text_notice_2 != null) {
            Drawable icon = getResources().getDrawable(R.drawable.sigh_g);
            icon.setBounds(0, 0, icon.getMinimumWidth(),
                    icon.getMinimumHeight());
            tv_text_notice_2.setCompoundDrawables(icon, null, null, null);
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

    public void setTvOrderNumberText(String text) {
        if (tv_order_number != null) {
            tv_order_number.setText(text);
        }
    }

    /**
     * 计数count down
     */

    private void CountDownTime() {
        // Runs one tick. A positive count steps up or down and reposts itself after 1000 ms. A
        // count at or below zero shows 00:00, stops and calls the listener with the start value.
        // Example counting down from 2: tick one shows the value for 1, tick two shows the value
        // for 0, tick three finds 0 and ends. The listener is called without a null check, so one
        // must be set before the count can end.
        if (countSeconds > 0) {
            if (flagCount) {
                countSeconds++;
                // Counting up stops at one hour: reaching 3600 seconds shows 59:59 rather than
                // rolling over, and the listener fires with the start value.
                if (countSeconds >= 60 * 60) {
                    minuteTens.setText("5");
                    minuteUnits.setText("9");
                    secondTens.setText("5");
                    secondUnits.setText("9");
                    onCountDowmListener.OnCountDowmListener(startSeconds, true);
                    handler.removeCallbacks(runnable);
                } else {
                    // Entries 2 to 5 of getDayHourMin fill the minute-tens, minute-units,
                    // second-tens and second-units views, in that order.
                    minuteTens.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[2]);
                    minuteUnits.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[3]);
                    secondTens.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[4]);
                    secondUnits.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[5]);
                    MyLog.d("apiurl__tiime————1= "
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[0]
                            + " "
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[1]
                            + "__"
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[2]
                            + " "
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[3]
                            + "__"
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[4]
                            + " "
                            + DateUtilsCal.getInstanse().getDayHourMin(countSeconds)[5]);
                    // Reposting is what keeps the count going; the stopping branches don't repost,
                    // and that ends the chain.
                    handler.postDelayed(runnable, 1000);
                }
            } else {
                // A count-down given more than an hour is not shown at all. The chain stops at
                // once, the digits keep whatever they showed, and no callback is made.
                if (countSeconds > 60 * 60) {
                    handler.removeCallbacks(runnable);
                } else {
                    // The decrement happens before the display. The first tick therefore already
                    // shows one second less than the start, and zero is shown one tick before the
                    // zero branch ends the count.
                    countSeconds--;
                    minuteTens.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[2]);
                    minuteUnits.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[3]);
                    secondTens.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[4]);
                    secondUnits.setText(""
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[5]);
                    MyLog.d("apiurl__tiime= "
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[0]
                            + " "
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[1]
                            + "__"
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[2]
                            + " "
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[3]
                            + "__"
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[4]
                            + " "
                            + DateUtilsCal.getInstanse().getDayHourMin_n(countSeconds)[5]);
                    handler.postDelayed(runnable, 1000);
                }

            }
        } else {
            // Reached when countSeconds is zero or below. This includes a start value of zero or a
            // negative one, which ends on the very first tick.
            minuteTens.setText("0");
            minuteUnits.setText("0");
            secondTens.setText("0");
            secondUnits.setText("0");
            handler.removeCallbacks(runnable);
            onCountDowmListener.OnCountDowmListener(startSeconds, true);
        }
    }

    /**
     * Read on every tick, so changing it while the timer runs switches direction from the current
     * count onward.
     */
    public void setFlagCount(boolean flag) {
        this.flagCount = flag;
    }

    /**
     * digitBackground is used for the four digit backgrounds and divideBackground for the divider
     * between minutes and seconds.
     */
    public void setCountDownBackground(int digitBackground, int divideBackground) {
        // The divider's background is set only when all four digit views were found.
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
     * 倒计时
     *
     * @param start
     */
    public void startCountDown(Boolean start) {
        // handler is assigned at construction; this line re-creates it only if it has become null.
        if (handler == null) {
            handler = new Handler();
        }
        if (runnable != null) {
            // isStart is set before posting, so the posted tick passes the runnable's check.
            isStart = start;
            if (start) {
                // post, not postDelayed, so the first tick and the first display update happen
                // right away on the next loop pass; a chain already running is replaced, not
                // doubled.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            } else {
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Called by CountDownTime when a count ends. It receives the value from setCountDownTime, and
     * flag is true in both places it is called.
     */
    public interface OnCountDowmListener {

        public void OnCountDowmListener(long startSeconds, boolean flag);

    }
}
