/*
 * Builds a list row by inflating the mert_detail_item layout into itself and keeping references to
 * its child views, which fall into several sections. Callers drive the row only through the public
 * setters and getters. Visibility setters take a View visibility constant, text setters fill
 * TextViews, and the two count setters pass an int to a NumberWedget that draws it as digit
 * images. Each setter checks its field for null first, so a layout without a given id turns that
 * call into a no-op instead of a crash. The views only exist after init, and every constructor
 * runs it.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class MertDetailItem extends LinearLayout
{
	// -----------第一个条目
	private RelativeLayout relative_item;// 第一个条目父布局容器
	private RoundedImageView img_shop_pic;// 商店图片
	private TextView tv_item_text;// 商店名称
	/**
	 * Draws its count as digit images through setNumberResouce, so 150 appears as 99 and a
	 * negative value as 0.
	 */
	private NumberWedget tv_wei_count;// 商店当前是否排队,如果在排队显示在队列的人数

	// ---------第二个条目
	private LinearLayout linear_item;// 布局
	private TextView tv_detail_text;// 展开按钮

	// ---------第三个条目
	private RelativeLayout relaeive_mert_item;// 商店条目父容器
	private TextView img_ora;// 商店名称
	private TextView tv_message_text;// 详细介绍条目
	private ImageView img_icon_queue;// 取号按钮
	private TextView tv_replay_money;// 让利
	private TextView tv_replay_money_2;// 让利底线
	private NumberWedget tv_wei_detail;// 正在排队的人数

	// -------第四个条目
	private LinearLayout linear_number;// 第一个条目七号和数量
	private TextView tv_grab_text;// 正在抢数
	private LinearLayout liner_price;// flist表格内容
	private RelativeLayout relative_mert_detail;// 条目底部父容器
	private TextView tv_special_text;// 商铺特色
	private TextView tv_special_text_2;// 让利
	private TextView special_text_next;// 详细让利
	private RelativeLayout mert_food;// 商店美食
	private ImageView img_mert_ora;// 商店美食地址

	// ----------上下文语句
	private Context mContext;

	/**
	 * Each of the three constructors, whether called from code or during XML inflation, stores the
	 * context and then builds the child tree.
	 */
	public MertDetailItem(Context context)
	{
		super(context);
		// mContext has to be assigned before init, because init reads it to get the
		// LayoutInflater; with the order swapped, init would throw a NullPointerException.
		this.mContext = context;
		init();
	}

	public MertDetailItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public MertDetailItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化视图
	 */
	public void init()
	{
		// ----------得到视图对象
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the root element's XML layout parameters, so the next
		// line sets them explicitly: wrap content in both directions with weight 1 inside this
		// LinearLayout.
		View mView = inflater.inflate(R.layout.mert_detail_item, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));
		// -----------得到控件
		// ---第一个条目
		relative_item = (RelativeLayout) mView.findViewById(R.id.relative_item);
		// findViewById returns null when the layout has no view with that id; the null checks in
		// the setters below depend on that.
		img_shop_pic = (RoundedImageView) mView
				.findViewById(R.id.img_shop_pic);
		tv_item_text = (TextView) mView.findViewById(R.id.tv_item_text);
		tv_wei_count = (NumberWedget) mView.findViewById(R.id.tv_wei_count);
		// ---第二个条目
		linear_item = (LinearLayout) mView.findViewById(R.id.linear_item);
		tv_detail_text = (TextView) mView.findViewById(R.id.tv_detail_text);
		// ---第三个条目
		relaeive_mert_item = (RelativeLayout) mView
				.findViewById(R.id.relaeive_mert_item);
		img_ora = (TextView) mView.findViewById(R.id.img_ora);
		tv_message_text = (TextView) mView.findViewById(R.id.tv_message_text);
		img_icon_queue = (ImageView) mView.findViewById(R.id.img_icon_queue);
		tv_replay_money = (TextView) mView.findViewById(R.id.tv_replay_money);
		tv_replay_money_2 = (TextView) mView
				.findViewById(R.id.tv_replay_money_2);
		tv_wei_detail = (NumberWedget) mView.findViewById(R.id.tv_wei_detail);
		// --- 第四个条目
		linear_number = (LinearLayout) mView.findViewById(R.id.linear_number);
		tv_grab_text = (TextView) mView.findViewById(R.id.tv_grab_text);
		liner_price = (LinearLayout) mView.findViewById(R.id.liner_price);
		// ---第五个条目
		relative_mert_detail = (RelativeLayout) mView
				.findViewById(R.id.relative_mert_detail);
		tv_special_text = (TextView) mView.findViewById(R.id.tv_special_text);
		tv_special_text_2 = (TextView) mView
				.findViewById(R.id.tv_special_text_2);
		special_text_next = (TextView) mView
				.findViewById(R.id.special_text_next);
		mert_food = (RelativeLayout) mView.findViewById(R.id.mert_food);
		img_mert_ora = (ImageView) mView.findViewById(R.id.img_mert_ora);

		// Adds the inflated tree as this layout's child; the fields were found on the tree before
		// it was attached and still refer to the same views afterwards.
		this.addView(mView);
	}

	// ---第一个条目父布局容器
	public void setRelativeItem(int visiable)
	{
		// Expects View.VISIBLE, View.INVISIBLE or View.GONE, like the other visibility setters
		// here.
		if (relative_item != null)
		{
			relative_item.setVisibility(visiable);
		}
	}

	// ----第一个条目 店铺图片
	public RoundedImageView getImgWedgit()
	{
		// Null only when the layout has no img_shop_pic.
		return img_shop_pic;
	}

	// -----第一个条目 商店名称
	public void setTvIitemText(String Name)
	{
		if (tv_item_text != null)
		{
			// Each call loads a new icon_add drawable and places it to the left of the name.
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_add);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size; a drawable with a 20 by 20 minimum gets bounds 0, 0, 20, 20.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_item_text.setCompoundDrawables(drawable, null, null, null);

			tv_item_text.setText(Name);
		}
	}

	// --------第一个条目 当前到店人数
	public void setCountNumber(int Number)
	{
		if (tv_wei_count != null)
		{
			// The int is passed unchanged, and NumberWedget shows it within 0 to 99: 7 appears as
			// a single digit and 120 appears as 99.
			tv_wei_count.setNumberResouce(Number);
		}
	}

	// ----- 第二个条目
	public void setLinearItem(int visiable)
	{
		if (linear_item != null)
		{
			linear_item.setVisibility(visiable);
		}
	}

	// ----第二个条目的展开按钮
	public void setTvDetailTextVisiable(int visiable)
	{
		if (tv_detail_text != null)
		{
			tv_detail_text.setVisibility(visiable);
		}
	}

	// ---展开按钮
	public void settvDetailText(String txt)
	{
		if (tv_detail_text != null)
		{
			tv_detail_text.setText(txt);
		}
	}

	// ------第三个条目 商店条目父容器
	public void setRelaeiveMertItem(int visiable)
	{
		if (relaeive_mert_item != null)
		{
			relaeive_mert_item.setVisibility(visiable);
		}
	}

	// -------商品名称
	public void setImgOraResouce(int resouce)
	{
		if (img_ora != null)
		{
			// The background replaces any earlier one, and the text is cleared so that leftover
			// text does not cover the image. setImgOraText later writes over this background
			// without removing it.
			img_ora.setBackgroundResource(resouce);
			img_ora.setText("");
		}
	}

	public void setImgOraText(String Text)
	{
		if (img_ora != null)
		{
			img_ora.setText(Text);
		}
	}

	// ------详细介绍条目
	public void setTvMessageTextVisiable(int visiable)
	{
		if (tv_message_text != null)
		{
			tv_message_text.setVisibility(visiable);
		}
	}

	public void setTvMessageText(String txt)
	{
		if (tv_message_text != null)
		{
			tv_message_text.setText(txt);
		}
	}

	// -------取号按钮
	public void setImgIconQueueVisiable(int visible)
	{
		if (img_icon_queue != null)
		{
			img_icon_queue.setVisibility(visible);
		}
	}

	// --------让利
	public void setTvReplayMoneyTextVisiable(int visiable)
	{
		if (tv_replay_money != null)
		{
			tv_replay_money.setVisibility(visiable);
		}
	}

	public void setTvReplayMoneyText(String txt)
	{
		if (tv_replay_money != null)
		{
			tv_replay_money.setText(txt);
		}
	}

	/**
	 * Gives callers direct access to the view, for example to restyle it; the result is null if
	 * the layout lacks the id.
	 */
	public TextView getTvReplayMoneyText()
	{
		return tv_replay_money;
	}

	// -------让利底线
	public void settv_replay_money_2Visiable(int visiable)
	{
		if (tv_replay_money_2 != null)
		{
			tv_replay_money_2.setVisibility(visiable);
		}
	}

	public void settv_replay_money_2Text(String txt)
	{
		if (tv_replay_money_2 != null)
		{
			// Puts the costRMB string resource in front of txt before showing it.
			tv_replay_money_2.setText(mContext.getResources().getString(
					R.string.costRMB)
					+ txt);
			// Paint flags stay on the TextView, so any text set on this view later is also drawn
			// struck through.
			tv_replay_money_2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	public TextView gettv_replay_money_2Text()
	{
		return tv_replay_money_2;
	}

	// -----这里是正在排队的人数
	public void setTv_wei_detail(int count)
	{
		if (tv_wei_detail != null)
		{
			// Renders digits the same way as setCountNumber, but on the second counter.
			tv_wei_detail.setNumberResouce(count);
		}
	}

	// ------第四个条目 七号 20 数量
	public void setLinearNumberVisiable(int visiable)
	{
		if (linear_number != null)
		{
			linear_number.setVisibility(visiable);
		}
	}

	// ---正在抢数
	public void setTvGrabTextVisiable(int visiable)
	{
		if (tv_grab_text != null)
		{
			tv_grab_text.setVisibility(visiable);
		}
	}

	public void setTvGrabText(String count)
	{
		if (tv_grab_text != null)
		{
			tv_grab_text.setText(count);
		}
	}

	// -----价格单
	public void setlinerPriceVisiable(int visible)
	{
		if (liner_price != null)
		{
			liner_price.setVisibility(visible);
		}
	}

	// ---底部容器
	public void setrelative_mert_detailVisiable(int visibility)
	{
		if (relative_mert_detail != null)
		{
			relative_mert_detail.setVisibility(visibility);
		}
	}

	// --------商铺特色
	public void setTv_special_textVisiable(int visibility)
	{
		if (tv_special_text != null)
		{
			tv_special_text.setVisibility(visibility);
		}
	}

	public void setTv_special_text(String text)
	{
		if (tv_special_text != null)
		{
			// Gives the special text the same left icon_add marker, with bounds set, as the shop
			// name.
			Drawable drawable = getResources()
					.getDrawable(R.drawable.icon_add);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_special_text.setCompoundDrawables(drawable, null, null, null);
			tv_special_text.setText(text);
		}
	}

	// ----可传特色
	public void settv_special_text_2Visiable(int visibility)
	{
		if (tv_special_text_2 != null)
		{
			tv_special_text_2.setVisibility(visibility);
		}
	}

	public void settv_special_text_2(String txt)
	{
		if (tv_special_text_2 != null)
		{
			// Uses the same icon and bounds steps as tv_special_text, so both special lines show
			// the same marker.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_add);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_special_text_2.setCompoundDrawables(drawable, null, null, null);
			tv_special_text_2.setText(txt);
		}
	}

	// -----详细让利
	public void setspecial_text_next(String txt)
	{
		if (special_text_next != null)
		{
			// Only the text is set; no method here changes this view's visibility directly.
			special_text_next.setText(txt);
		}
	}

	// -----美食容器
	public void setMertFoodVisiable(int visiable)
	{
		if (mert_food != null)
		{
			mert_food.setVisibility(visiable);
		}
	}

	// ---美食容器
	public RelativeLayout getMert_food()
	{
		// Exposed so callers can work on the food container themselves, for example to attach a
		// click listener; the result is null if the layout lacks mert_food.
		return mert_food;
	}
}
