/*
 * Lists red packets as red_packet_item rows showing the amount, the expiry date and a choice icon.
 * The list, the context and the choice flag are all static, so every LuckyAdapter object,
 * including the one from getInstanse, reads and writes the same state. setModelList loads pages
 * into that list, and getView uses the flag and each model's choice to draw the icon.
 */
package cn.quasarel.showay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.lucky.LuckyModel;
import com.quasarel.app.common.utils.ISO8601;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyAdapter extends BaseAdapter {
	private static LuckyAdapter luckyByAdapter = null;
	private static ArrayList<LuckyModel> LuckyModelslList;
	private static Context mContext;
	/**
	 * Shared by all instances. It is set through setLuckyFlag and read in getView.
	 */
	private static boolean flagChoice = false;

	public LuckyAdapter(Context context) {
		mContext = context;
		if (LuckyModelslList == null)
			LuckyModelslList = new ArrayList<LuckyModel>();
	}

	/**
	 * Creates the shared adapter once. Every call replaces the static context with the caller's.
	 */
	public static LuckyAdapter getInstanse(Context context) {
		if (luckyByAdapter == null) {
			luckyByAdapter = new LuckyAdapter(context);
		}
		mContext = context;
		return luckyByAdapter;
	}

	public ArrayList<LuckyModel> getModelsList() {
		return LuckyModelslList;
	}

	/**
	 * The list must not be null. On LuckyPage 1 the old rows are cleared, and if the page has
	 * entries the first entry's create time is saved through SharedPreferencesUtils. Later pages
	 * only append.
	 */
	public void setModelList(List<LuckyModel> list) {
		if (LuckyModelslList == null)
			LuckyModelslList = new ArrayList<LuckyModel>();
		if (UserConstants.LuckyPage == 1) {
			LuckyModelslList.clear();
		}

		if (UserConstants.LuckyPage == 1){
			if ( list.size() > 0) {
				SharedPreferencesUtils.putLuckyTime(mContext, list.get(0)
						.getCreateTime());

			}
		}
		LuckyModelslList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Clears on page 1, the same rule as setModelList.
	 */
	public void setEmptyList() {
		if (UserConstants.LuckyPage == 1) {
			LuckyModelslList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * True hides the choice icon on every row, and false shows select or no_select for each model.
	 * Rows change only when the adapter next redraws, since this method does not notify.
	 */
	public void setLuckyFlag(boolean flag) {
		flagChoice = flag;
	}

	@Override
	public int getCount() {
		return LuckyModelslList.size();
	}

	@Override
	public Object getItem(int position) {
		return LuckyModelslList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so two items with the same hashCode share an id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LuckyModel model = (LuckyModel) getItem(position);
		LuckyHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.red_packet_item,
					null);
			holder = new LuckyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LuckyHolder) convertView.getTag();
		}
		holder.tv_lucky_price.setText(""+model.getAmount());
		holder.tv_share.setVisibility(View.GONE);
		String endDate = ISO8601.getInstanse().getDate(model.getEndTime());
		holder.tv_validity_time.setText("有效期至 " + endDate);
		if (flagChoice) {
			holder.img_choice.setVisibility(View.GONE);
		} else {
			if (model.isHaschoice()) {
				holder.img_choice.setVisibility(View.VISIBLE);
				holder.img_choice.setImageResource(R.drawable.select);
			} else {
				holder.img_choice.setVisibility(View.VISIBLE);
				holder.img_choice.setImageResource(R.drawable.no_select);
			}
		}
		return convertView;
	}

	private static class LuckyHolder {

		private TextView tv_lucky_price, tv_share, tv_validity_time;
		private ImageView img_choice;
		private RelativeLayout layout;

		public LuckyHolder(View baseView) {
			tv_lucky_price = (TextView) baseView.findViewById(R.id.tv_lucky_price);
			tv_share = (TextView) baseView.findViewById(R.id.tv_share);
			tv_validity_time = (TextView) baseView.findViewById(R.id.tv_validity_time);
			img_choice = (ImageView) baseView.findViewById(R.id.img_choice);
		}
	}
}
