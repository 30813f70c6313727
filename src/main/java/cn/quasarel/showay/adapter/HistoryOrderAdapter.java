/*
 * Shows past orders as main_nerby_history_item rows with the merchant photo and name, table size,
 * order date, and a verification or cancel status. setHistoryList appends each loaded page to one
 * list and clears it on page 1. getView rebuilds every field of a recycled row from the OrderModel
 * at that position. getInstance keeps one adapter in a static field, so the first caller's context
 * is used for inflating rows and reading colours.
 */
package cn.quasarel.showay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.utils.DateUtils;
import com.quasarel.app.common.utils.ISO8601;

import com.quasarel.app.R;
import com.quasarel.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
	public static HistoryOrderAdapter historyhistoryOrderAdapter;
	private List<OrderModel> historyList = new ArrayList<OrderModel>();
	private static HistoryOrderAdapter historyOrderAdapter = null;
	private Context mContext;

	public static HistoryOrderAdapter getInstance(Context context) {
		if (historyOrderAdapter == null) {
			historyOrderAdapter = new HistoryOrderAdapter(context);
		}
		return historyOrderAdapter;
	}

	public HistoryOrderAdapter(Context context) {
		if (historyList == null)
			historyList = new ArrayList<OrderModel>();
		mContext = context;
	}

	/**
	 * The list must not be null, because addAll would throw. When UserConstants.HistoryPage is 1
	 * the earlier rows are cleared, so reloading page 1 replaces everything while later pages are
	 * appended.
	 */
	public void setHistoryList(List<OrderModel> list) {
		if (historyList == null) {
			historyList = new ArrayList<OrderModel>();
		}
		if (UserConstants.HistoryPage == 1) {
			historyList.clear();
		}
		historyList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		historyList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy, so a caller that changes it must also call
	 * notifyDataSetChanged.
	 */
	public List<OrderModel> getHistoryList() {
		if (historyList == null)
			historyList = new ArrayList<OrderModel>();
		return historyList;

	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrderModel model = (OrderModel) getItem(position);
		ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.main_nerby_history_item,null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A photo string of at least 5 characters is loaded with the picture drawable as
		// placeholder, and the loader's size is then recorded in UserConstants.ImgCacheSize. A
		// null or shorter string shows the placeholder at once.
		if (model.getMert().getPhoto() != null
				&& model.getMert().getPhoto().length() >= 5) {
			ShowayApplication
					.getInstance()
					.getImageLoader()
					.DisplayImage(model.getMert().getPhoto(),
							viewHolder.img_history_shop,R.drawable.picture);
			UserConstants.ImgCacheSize = ShowayApplication.getInstance()
					.getImageLoader().getImageLoaderSize();
		} else {
			viewHolder.img_history_shop.setImageResource(R.drawable.picture);
		}

		viewHolder.history_shop_name.setText(model.getMert().getName());
		// The ISO8601 create time is reformatted from YYYYMMDDHHMMSS to YYYYMMDD_1 and wrapped in
		// parentheses.
		String createDate = ISO8601.getInstanse().getDate(model.getCreateTime());
		String dateText = "("
				+ DateUtils.getInstanse().typeTotype(createDate,
						DateUtils.YYYYMMDDHHMMSS, DateUtils.YYYYMMDD_1) + ")";
		// Persons index UserConstants.Table from zero, so 3 persons shows Table[2]. A count above
		// the table's length would throw, and 0 or less shows the fixed 2人 label.
		if (model.getPersons() >= 1) {
			viewHolder.history_place.setText(""
					+ UserConstants.Table[model.getPersons() - 1]);
		} else {
			viewHolder.history_place.setText("2人");
		}
		viewHolder.history_place_date.setText("" + dateText);
		// Orders with merchant ads show the verification number and a verified or unverified
		// status, and a cancel state then overrides that with the refunded label. Without ads the
		// number is hidden and only a cancelled order shows a status. Each branch sets visibility
		// itself because the row may have been recycled from another order.
		if (model.getMertAds() != null && model.getMertAds().size() > 0) {
			viewHolder.Order_history_cell.setVisibility(View.VISIBLE);
			viewHolder.Order_history_cell.setText("验证号码："+ model.getSn());
			if (model.isConfirmed()) {
				viewHolder.history_status.setTextColor(mContext.getResources().getColor(R.color.red_fc54));
				viewHolder.history_status.setVisibility(View.VISIBLE);
				viewHolder.history_status.setText("已验证");

			} else {
				viewHolder.history_status.setTextColor(mContext.getResources().getColor(R.color.red_fc54));
				viewHolder.history_status.setVisibility(View.VISIBLE);
				viewHolder.history_status.setText("未验证");
			}
			if (model.getStatus().equals(OrderConstants.OrderStateCancel)) {
				viewHolder.history_status.setTextColor(mContext.getResources().getColor(R.color.red_fc54));
				viewHolder.history_status.setVisibility(View.VISIBLE);
				viewHolder.history_status.setText("已退款");
			}
		} else {
			viewHolder.Order_history_cell.setVisibility(View.INVISIBLE);
			if (model.getStatus().equals(OrderConstants.OrderStateCancel)) {
				viewHolder.history_status.setTextColor(mContext.getResources().getColor(R.color.red_fc54));
				viewHolder.history_status.setVisibility(View.VISIBLE);
				viewHolder.history_status.setText("已取消");
			}else {
				viewHolder.history_status.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

	/**
	 * Builds a year-month-day hour:minute:second string with no zero padding. MONTH gets 1 added
	 * because Calendar counts months from 0, and 9 hours 5 minutes 3 seconds ends in 9:5:3.
	 */
	public static String getString(Calendar c) {
		StringBuffer result = new StringBuffer();
		result.append(c.get(Calendar.YEAR));
		result.append("-");
		result.append((c.get(Calendar.MONTH) + 1));
		result.append("-");
		result.append(c.get(Calendar.DAY_OF_MONTH));
		result.append(" ");
		result.append(c.get(Calendar.HOUR_OF_DAY));
		result.append(":");
		result.append(c.get(Calendar.MINUTE));
		result.append(":");
		result.append(c.get(Calendar.SECOND));

		return result.toString();

	}

	/**
	 * Maps 2, 4 and 8 to their table labels. Every other count, including 6, falls to the
	 * 9-and-over label.
	 */
	private String getPeopleCount(int count) {
		return count == 2 ? "1~2人桌" : count == 4 ? "1~4人桌"
				: count == 8 ? "5~8人桌" : "9人以上桌";
	}

	private static class ViewHolder {

		private TextView history_shop_name, history_place, Order_history_cell,
				history_place_date, history_status;
		private RelativeLayout relative_order_history;
		private RoundedImageView img_history_shop;

		public ViewHolder(View baseView) {
			relative_order_history = (RelativeLayout) baseView.findViewById(R.id.relative_order_history);
			img_history_shop = (RoundedImageView) baseView.findViewById(R.id.img_history_shop);
			history_shop_name = (TextView) baseView.findViewById(R.id.history_shop_name);
			history_place = (TextView) baseView.findViewById(R.id.history_place);
			history_place_date = (TextView) baseView.findViewById(R.id.history_place_date);
			Order_history_cell = (TextView) baseView.findViewById(R.id.Order_history_cell);
			history_status = (TextView) baseView.findViewById(R.id.history_status);
		}
	}
}
