/*
 * Feeds a ListView with order rows drawn from paged OrderModel results. A single shared instance
 * is reached through getInstance, which also records the Context used to inflate rows.
 * setHistoryDateList appends each page and uses ConstantRequest.USER_ORDER_PAGER to tell a first
 * load from a later one. getView colours and labels each row from the order's status and pay
 * status.
 */
package com.quasarel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.model.OrderBabyModel;
import com.quasarel.app.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
	private static HistoryOrderAdapter historyOrderAdapter = null;
	/**
	 * This field is static and replaced on every getInstance call, so rows inflate with the
	 * Context passed most recently.
	 */
	private static Context mContext = null;
	private List<OrderBabyModel> historyOrderModelList = null;

	/**
	 * The context argument is not stored. mContext is set only by getInstance, so getView needs
	 * getInstance to have run first.
	 */
	public HistoryOrderAdapter(Context context) {
		if (historyOrderModelList == null) {
			historyOrderModelList = new ArrayList<OrderBabyModel>();
		}
	}

	public static HistoryOrderAdapter getInstance(Context context) {
		if (historyOrderAdapter == null) {
			historyOrderAdapter = new HistoryOrderAdapter(context);
		}
		// This runs even when the instance already exists, so a later screen calling getInstance
		// takes over the shared Context.
		mContext = context;
		return historyOrderAdapter;
	}

	public void clearList() {
		if (historyOrderModelList == null) {
			historyOrderModelList = new ArrayList<OrderBabyModel>();
		}
		historyOrderModelList.clear();
		this.notifyDataSetChanged();
	}

	public List<OrderBabyModel> getHistoryList() {
		if (historyOrderModelList == null) {
			historyOrderModelList = new ArrayList<OrderBabyModel>();
		}
		return historyOrderModelList;
	}

	public void setHistoryDateList(OrderModel orderModel) {
		if (orderModel != null) {
			if (historyOrderModelList == null) {
				historyOrderModelList = new ArrayList<OrderBabyModel>();
			}
			// An empty page marker means a fresh load, so old rows are dropped first. For example,
			// after the caller empties the marker, a page of 10 rows replaces 30 shown rows; with
			// a marker set, the same 10 rows would make 40.
			if (TextUtils.isEmpty(ConstantRequest.USER_ORDER_PAGER)) {
				historyOrderModelList.clear();
			}
			if (orderModel.getDataList() != null) {
				// The marker is updated only when a data list arrived, so a response with a null
				// list keeps the old marker and adds nothing.
				ConstantRequest.USER_ORDER_PAGER = orderModel.getPage();
				historyOrderModelList.addAll(orderModel.getDataList());
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return historyOrderModelList == null ? 0 : historyOrderModelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return historyOrderModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View baseView, ViewGroup parent) {
		OrderBabyModel model = (OrderBabyModel) getItem(position);
		Holder mHolder;
		if (baseView == null) {
			baseView = View.inflate(mContext,
					R.layout.main_nerby_history_item, null);
			mHolder = new Holder(baseView);
			baseView.setTag(mHolder);
		} else {
			mHolder = (Holder) baseView.getTag();
		}
		// Status 1 greys every text and the divider. Any other status uses dark text, with the
		// verify code and the status shown in red.
		if (model.getStatus() == 1) {

			mHolder.tv_shop_name.setTextColor(mContext.getResources().getColor(
					R.color.gray_b0b0));
			mHolder.tv_coupon.setTextColor(mContext.getResources().getColor(
					R.color.gray_b0b0));
			mHolder.view_coupon.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray_b0b0));
			mHolder.tv_count_people.setTextColor(mContext.getResources()
					.getColor(R.color.gray_b0b0));
			mHolder.tv_verify_number.setTextColor(mContext.getResources()
					.getColor(R.color.gray_b0b0));
			mHolder.tv_history_status.setTextColor(mContext.getResources()
					.getColor(R.color.gray_b0b0));
		} else {
			mHolder.tv_shop_name.setTextColor(mContext.getResources().getColor(
					R.color.black_3636));
			mHolder.tv_coupon.setTextColor(mContext.getResources().getColor(
					R.color.black_3636));
			mHolder.view_coupon.setBackgroundColor(mContext.getResources()
					.getColor(R.color.black_3636));
			mHolder.tv_count_people.setTextColor(mContext.getResources()
					.getColor(R.color.black_3636));
			mHolder.tv_verify_number.setTextColor(mContext.getResources()
					.getColor(R.color.red_ff55));
			mHolder.tv_history_status.setTextColor(mContext.getResources()
					.getColor(R.color.red_ff55));
		}
		if (model.getMert() != null)
			mHolder.tv_shop_name.setText(TextUtils.isEmpty(model.getMert()
					.getName()) ? "" : model.getMert().getName());
		else
			mHolder.tv_shop_name.setText("");

		// Any subject other than this literal shows the second label. getSubject() is dereferenced
		// here, so it must not be null.
		if (model.getSubject().equals("抵食券")) {
			mHolder.tv_coupon.setText("抵食券");
		} else {
			mHolder.tv_coupon.setText("膳食券");
		}

		mHolder.tv_count_people.setText(model.getPersons() + "人");
		mHolder.tv_verify_number.setText("验证号码：" + model.getVerifyCode());

		// Pay status 1, 2 and 3 each pick a label. Under pay status 2, status 1 has its own label
		// while 0 and any other value share one. Any pay status outside 1 to 3, such as 0 or 4,
		// gets the last label.
		if (model.getPayStatus() == 1) {
			mHolder.tv_history_status.setText("未支付");
		} else if (model.getPayStatus() == 2) {
			if (model.getStatus() == 0) {
				mHolder.tv_history_status.setText("未验证");
			} else if (model.getStatus() == 1) {
				mHolder.tv_history_status.setText("已验证");
			} else {
				mHolder.tv_history_status.setText("未验证");
			}
		} else if (model.getPayStatus() == 3) {
			mHolder.tv_history_status.setText("退款");
		} else {
			mHolder.tv_history_status.setText("已过期");
		}
		return baseView;
	}

	/**
	 * Caches the row's child views in the view tag so that recycled rows skip findViewById.
	 */
	private static class Holder {
		private TextView tv_shop_name, tv_coupon, tv_count_people,
				tv_verify_number, tv_history_status;
		private View view_coupon;

		public Holder(View baseView) {
			tv_shop_name = (TextView) baseView.findViewById(R.id.tv_shop_name);
			tv_coupon = (TextView) baseView.findViewById(R.id.tv_coupon);
			view_coupon = baseView.findViewById(R.id.view_coupon);
			tv_count_people = (TextView) baseView
					.findViewById(R.id.tv_count_people);
			tv_verify_number = (TextView) baseView
					.findViewById(R.id.tv_verify_number);
			tv_history_status = (TextView) baseView
					.findViewById(R.id.tv_history_status);
		}
	}

}
