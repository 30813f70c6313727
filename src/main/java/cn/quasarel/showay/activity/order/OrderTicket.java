/*
 * Builds one ticket line by inflating a layout into this LinearLayout and offering null-checked
 * setters for its image and four text views. The count text gets an "x" prefix. Both price fields
 * are prefixed with the costRMB string and show 0 when given an empty value.
 */
package cn.quasarel.showay.activity.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class OrderTicket extends LinearLayout {
	private Context mContext;
	private TextView tv_ora_text, tv_ora_count, tv_single_price, tv_order_cost;
	private ImageView img_ora;
	public OrderTicket(Context context) {
		super(context);
		mContext = context;
		InintModule();
	}
	public OrderTicket(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		InintModule();
	}
	public OrderTicket(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		InintModule();
	}
	
	public void InintModule(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root drops the layout's root params, so wrap-content with weight 1 is set here
		// before addView.
		View view = inflater.inflate(R.layout.order_buy_ticker, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		img_ora = (ImageView) view.findViewById(R.id.img_ora);
		tv_ora_text = (TextView) view.findViewById(R.id.tv_ora_text);
		tv_ora_count = (TextView) view.findViewById(R.id.tv_ora_count);
		tv_single_price = (TextView) view.findViewById(R.id.tv_single_price);
		tv_order_cost = (TextView) view.findViewById(R.id.tv_order_cost);
		addView(view);
	}
	
	public void setImgOraResouce(int resouce){
		if(img_ora != null){
			img_ora.setBackgroundResource(resouce);
		}
	}
	
	public void setTvOraTextVisiable(int visiable){
		if(tv_ora_text != null){
			tv_ora_text.setVisibility(visiable);
		}
	}
	
	public void setTvOraText(String text){
		if(tv_ora_text != null){
			tv_ora_text.setText(text);
		}
	}
	
	public void setTvOraCount(String text){
		if(tv_ora_count != null){
			// Plain concatenation: for example, "3" shows as x3.
			tv_ora_count.setText("x"+text);
		}
	}
	
	public void setTvSinglePriceText(String text){
		if(tv_single_price != null){
			String price="";
			price += mContext.getResources().getString(R.string.costRMB);
			// Null or empty gives the costRMB string followed by 0; otherwise the text follows it,
			// so "12.5" becomes that prefix plus 12.5.
			price = TextUtils.isEmpty(text) ? ( price +"0" ): (price+text);
			tv_single_price.setText(price);
		}
	}
	
	public void setTvOrderCost(String text){
		if(tv_order_cost != null){
			String cost="";
			cost += mContext.getResources().getString(R.string.costRMB);
			// Applies the same prefix-and-zero rule as the unit price, here to the order total.
			cost = TextUtils.isEmpty(text) ? ( cost +"0" ) : ( cost+text);
			tv_order_cost.setText(cost);
		}
	}

}
