/*
 * Lists the items of an order as fooddetail_item rows with a picture, a name with quantity, and a
 * price. setFoodListDate swaps in a whole new list and refreshes, and getView binds each row
 * through a ViewHolder kept in the row's tag. getInstance hands out one shared adapter, while the
 * context used for inflating and for strings sits in a static field that each constructor call
 * overwrites.
 */
package cn.quasarel.showay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.model.mert.GigtModel;

import com.quasarel.app.R;
import com.quasarel.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 订单详情适配器
 *
 */
public class FooddetailAdapter extends BaseAdapter {
	private ArrayList<GigtModel> foodlist;
	private static FooddetailAdapter fooddetailadapter = null;
	private static Context mContext;
	/**
	 * Returns the shared adapter and builds it with the given context only on the first call.
	 * Contexts passed on later calls are not stored.
	 */
	public static FooddetailAdapter getInstance(Context context) {
		if (fooddetailadapter == null) {
			fooddetailadapter = new FooddetailAdapter(context);
		}
		return fooddetailadapter;
	}

	LayoutInflater inflater;

	/**
	 * 构造方法 FooddetailAdapter
	 * 
	 * @param context
	 */
	public FooddetailAdapter(Context context) {
		mContext = context;

		foodlist = new ArrayList<GigtModel>();
	}

	/**
	 * 设置菜品列表数据
	 * 
	 * @param list
	 */
	public void setFoodListDate(List<GigtModel> list) {
		// A null list leaves the rows as they are. Any other list, an empty one included, replaces
		// all current rows rather than adding to them.
		if (list != null) {
			if (foodlist == null)
				foodlist = new ArrayList<GigtModel>();
			foodlist.clear();
			foodlist.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return foodlist.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return foodlist.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GigtModel model = (GigtModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fooddetail_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three views are set visible on every bind, because a recycled row keeps whatever
		// state it last had.
		holder.img_fooddetail.setVisibility(View.VISIBLE);
		holder.food_name.setVisibility(View.VISIBLE);
		holder.food_price.setVisibility(View.VISIBLE);
		ShowayApplication.getInstance()
				.getImageLoader()
				.DisplayImage(model.getImg(), holder.img_fooddetail,R.drawable.loadingfood);
		// A null or empty title gives an empty name. Otherwise the quantity is appended, so title
		// Rice with amount 2 shows Rice x2.
		holder.food_name.setText((TextUtils.isEmpty(model.getTitle()) ? ""
				: (model.getTitle() + " x" + model.getAmount())));
		holder.food_price.setText(mContext.getResources().getString(R.string.costRMB)
				+ model.getPrice());
		return convertView;
	}

	private static class ViewHolder {
		private RoundedImageView img_fooddetail;
		private TextView food_name;
		private TextView food_price;

		public ViewHolder(View baseView) {
			img_fooddetail = (RoundedImageView) baseView.findViewById(R.id.img_fooddetail);
			food_name = (TextView) baseView.findViewById(R.id.food_name);
			food_price = (TextView) baseView.findViewById(R.id.food_price);
		}
	}
}
