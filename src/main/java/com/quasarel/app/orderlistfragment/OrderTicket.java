/*
 * Builds one ticket row of an order by inflating order_buy_ticker into itself and offering setters
 * for its image, label, count and price texts. The views are found once from each constructor
 * through InintModule, and each setter skips a view the layout lacks.
 */
package com.quasarel.app.orderlistfragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class OrderTicket extends LinearLayout {
    private ImageView img_ora;
    private TextView tv_ora_text, tv_ora_count, tv_single_price, tv_order_cost;
    private Context mContext;

    public OrderTicket(Context context) {
        super(context);
        mContext = context;
        InintModule();

    }

    public OrderTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InintModule();

    }

    public OrderTicket(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        InintModule();

    }

    public void InintModule() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent drops the root's layout attributes, so WRAP_CONTENT with weight 1 is set
        // before the layout is added.
        View layout = layoutInflater.inflate(R.layout.order_buy_ticker, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        img_ora = (ImageView) layout.findViewById(R.id.img_ora);
        tv_ora_text = (TextView) layout.findViewById(R.id.tv_ora_text);
        tv_ora_count = (TextView) layout.findViewById(R.id.tv_ora_count);
        tv_single_price = (TextView) layout.findViewById(R.id.tv_single_price);
        tv_order_cost = (TextView) layout.findViewById(R.id.tv_order_cost);
        addView(layout);
    }

    public void setImgOraResouce(int resouce) {
        if (img_ora != null) {
            img_ora.setBackgroundResource(resouce);
        }
    }

    public void setTvOraTextVisiable(int visiable) {
        if (tv_ora_text != null) {
            tv_ora_text.setVisibility(visiable);
        }
    }

    public void setTvOraText(String oraText) {
        if (tv_ora_text != null) {
            tv_ora_text.setText(oraText);
        }
    }

    /**
     * Shows the count with an x prefix, so "3" appears as x3.
     */
    public void setTvOraCount(String count) {
        if (tv_ora_count != null) {
            tv_ora_count.setText("x" + count);
        }
    }

    /**
     * An empty or null amount shows as the R.string.costRMB prefix followed by 0.
     */
    public void setTvSinglePriceText(String money) {
        if (tv_single_price != null) {
            String prefix = mContext.getResources().getString(R.string.costRMB);
            tv_single_price
                    .setText(TextUtils.isEmpty(money) ? prefix + "0" : prefix
                            + money);
        }
    }

    public void setTvOrderCost(String cost) {
        if (tv_order_cost != null) {
            // Puts a total label before the same currency string. "12.5" shows as that prefix plus
            // 12.5, and an empty or null value as the prefix plus 0.
            String prefix = "总价:" + mContext.getResources().getString(R.string.costRMB);
            tv_order_cost.setText(TextUtils.isEmpty(cost) ? prefix + "0"
                    : prefix + cost);
        }
    }
}
