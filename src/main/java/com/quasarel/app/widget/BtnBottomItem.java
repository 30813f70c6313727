/*
 * Bottom action bar view that inflates one layout into itself and keeps four of its child views in
 * fields. Callers change those views' text, colour, size, visibility and background through
 * setters. Each constructor stores the Context and then runs init, which fills the fields. Every
 * setter forwards to one child and does nothing when that child was not found in the layout.
 * getBtnOrderNow hands out the order button so a caller can attach its own listeners.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class BtnBottomItem extends RelativeLayout {
    private Context mContext;
    private TextView tv_cost, tv_pay_enable;
    private NumberWedget tv_filter_people;
    private LinearLayout btn_order_now;

    public BtnBottomItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BtnBottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public BtnBottomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Public, so a second call would inflate and add another copy and repoint all four fields at
     * it; each constructor calls it once.
     */
    public void init() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the root's XML layout params are dropped and the
        // wrap-content params below stand in before addView.
        View baseView = mLayoutInflater.inflate(R.layout.btn_bottom_item, null);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        baseView.setLayoutParams(mLayoutParams);
        // findViewById returns null when the layout lacks an id, which is why every setter checks
        // its field first.
        tv_cost = (TextView) baseView.findViewById(R.id.tv_cost);
        tv_filter_people = (NumberWedget) baseView.findViewById(R.id.tv_filter_people);
        btn_order_now = (LinearLayout) baseView.findViewById(R.id.btn_order_now);
        tv_pay_enable = (TextView) baseView.findViewById(R.id.tv_pay_enable);
        addView(baseView);
    }

    public void setTv_wei_detail(int number) {
        if (tv_filter_people != null) {
            tv_filter_people.setNumberResouce(number);
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, as do the other visibility setters.
     */
    public void setTvCostVisiable(int visiable) {
        if (tv_cost != null) {
            tv_cost.setVisibility(visiable);
        }

    }

    public void setTvCostText(String text) {
        if (tv_cost != null) {
            tv_cost.setText(text);
        }
    }

    public void setTvPeopleCountVisiable(int visiable) {
        if (tv_filter_people != null) {
            tv_filter_people.setVisibility(visiable);
        }
    }

    public void setBtnOrderNowVisiable(int visiable) {
        if (btn_order_now != null) {
            btn_order_now.setVisibility(visiable);
        }
    }

    public void setTvPayEnableVisiable(int visiable) {
        if (tv_pay_enable != null) {
            tv_pay_enable.setVisibility(visiable);
        }
    }

    public void setTvCostColor(int color) {
        if (tv_cost != null) {
            tv_cost.setTextColor(color);
        }
    }

    public void setTvPeopleCountColor(int color) {

    }

    public void setTvPayEnableColor(int color) {
        if (tv_pay_enable != null) {
            tv_pay_enable.setTextColor(color);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, so 14 means 14sp.
     */
    public void setTvCostSize(float size) {
        if (tv_cost != null) {
            tv_cost.setTextSize(size);
        }
    }

    public void setTvPeopleCountSize(float size) {
    }

    public void setTvPeopleCount(String people) {
        if (tv_filter_people != null) {
        }
    }

    public void setTvPayEnableSize(float size) {
        if (tv_pay_enable != null) {
            tv_pay_enable.setTextSize(size);
        }
    }

    public void setBtnOrderNowBackground(int resouce) {
        if (btn_order_now != null) {
            btn_order_now.setBackgroundResource(resouce);
        }
    }

    public void setTvPayEnableText(String text) {
        if (tv_pay_enable != null) {
            tv_pay_enable.setText(text);
        }
    }

    /**
     * Null if the layout has no btn_order_now.
     */
    public LinearLayout getBtnOrderNow() {
        return btn_order_now;
    }
}
