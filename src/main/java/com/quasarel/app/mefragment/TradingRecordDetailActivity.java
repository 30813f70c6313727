/*
 * Displays one trading record, received from TradingRecordActivity as the Serializable "detail"
 * extra, as a column of label/value rows built in code. onCreate reads the extra and sets up the
 * title bar. findViews then hides the row container and the customer-phone link and calls
 * initData, which fills and shows both only when a record arrived. Without a record, both stay
 * hidden.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import com.quasarel.app.common.utils.DateUtilsCal;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.model.OrderBabyModel;
import com.quasarel.app.view.TradingRecordItem;

/**
 * 交易记录详情Activity
 */
public class TradingRecordDetailActivity extends BaseActivity {
	private Context mContext;
	private TextView tv_cell_phone;
	private LinearLayout linear_trading_record;
	private OrderBabyModel userAccountListModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.trading_record_detail);
		this.mContext = this;
		// getSerializableExtra returns null when the extra is missing, and initData then builds
		// nothing.
		userAccountListModel = (OrderBabyModel) getIntent().getSerializableExtra(
				"detail");
		if (null != userAccountListModel) {
			MyLog.d("TradingRecordDetailActivity->"
					+ userAccountListModel.toString());
		}
		titleInint();
		findViews();
	}

	// 初始化顶部title
	private void titleInint() {
		setTitleBarBackgrountColor(getResources().getColor(R.color.red_60));
		setTitleBarBackTvText("返回");
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		setTitleBarCenterText("交易记录详情");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TradingRecordDetailActivity.this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void findViews() {
		linear_trading_record = (LinearLayout) findViewById(R.id.linear_trading_record);
		linear_trading_record.setVisibility(View.GONE);
		tv_cell_phone = (TextView) findViewById(R.id.tv_cell_phone);
		tv_cell_phone.setVisibility(View.GONE);
		// Tapping dials the customer-service number from the string resource through FuntionUtils;
		// the link becomes visible only after the record rows are built.
		tv_cell_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FuntionUtils.getInstanse().callPhoneNumber(
						TradingRecordDetailActivity.this,
						getResources().getString(R.string.customer_phone));
			}
		});
		initData();
	}

	public void initData() {
		if (null != userAccountListModel) {
			linear_trading_record.setVisibility(View.VISIBLE);
			// Clearing first keeps the rows from being duplicated if initData runs again.
			linear_trading_record.removeAllViews();
			TradingRecordItem tradingRecordMoney = new TradingRecordItem(this);
			tradingRecordMoney.settv_leftText("金额");
			tradingRecordMoney.settv_rightText(mContext.getResources().getString(R.string.costRMB) + userAccountListModel.getRealMoney());
			linear_trading_record.addView(tradingRecordMoney);
			View line = new View(this);
			// A 1-pixel-high divider that appears only below the amount row.
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1, 1f));
			line.setBackgroundColor(mContext.getResources().getColor(R.color.gray_ec));
			linear_trading_record.addView(line);

			TradingRecordItem tradingRecordMert = new TradingRecordItem(this);
			tradingRecordMert.settv_leftText("商户名");
			// TextUtils.isEmpty is true for both null and "", so a missing merchant name shows as
			// an empty value instead of the text "null".
			tradingRecordMert.settv_rightText(TextUtils.isEmpty(userAccountListModel.getMert().getName()) ? "" : userAccountListModel.getMert().getName());
			linear_trading_record.addView(tradingRecordMert);

			TradingRecordItem tradingRecordMertGoods = new TradingRecordItem(this);
			tradingRecordMertGoods.settv_leftText("商品名");
			tradingRecordMertGoods.settv_rightText(TextUtils.isEmpty(userAccountListModel.getSubject()) ? "" : userAccountListModel.getSubject());
			linear_trading_record.addView(tradingRecordMertGoods);

			TradingRecordItem tradingRecordStates = new TradingRecordItem(this);
			tradingRecordStates.settv_leftText("当前状态");
			// payStatus 3 shows the refunded label; every other value shows the success label.
			if (userAccountListModel.getPayStatus() == 3) {
				tradingRecordStates.settv_rightText("已退款");
			} else {
				tradingRecordStates.settv_rightText("交易成功");
			}
			linear_trading_record.addView(tradingRecordStates);
			TradingRecordItem tradingRecordTime = new TradingRecordItem(this);
			tradingRecordTime.settv_leftText("时间");
			// updateTime is turned into a string and formatted with DateUtilsCal's year-to-second
			// pattern.
			tradingRecordTime.settv_rightText("" + DateUtilsCal.getInstanse().getTimestarmpToDate("" + userAccountListModel.getUpdateTime(), DateUtilsCal.YYYY_MM_DD_HHMMSS));
			linear_trading_record.addView(tradingRecordTime);

			TradingRecordItem tradingRecordPay = new TradingRecordItem(this);
			tradingRecordPay.settv_leftText("支付方式");
			// Only pay types 1 and 2 get a label; for any other value the row is still added, but
			// its right-hand text is left unset.
			if (userAccountListModel.getPayType() == 1) {
				tradingRecordPay.settv_rightText("支付宝");
			} else if (userAccountListModel.getPayType() == 2) {
				tradingRecordPay.settv_rightText("微信");
			}
			linear_trading_record.addView(tradingRecordPay);
			TradingRecordItem tradingRecordPayNumber = new TradingRecordItem(this);
			tradingRecordPayNumber.settv_leftText("交易单号");
			tradingRecordPayNumber.settv_rightText(""+userAccountListModel.getOutOrderId());
			linear_trading_record.addView(tradingRecordPayNumber);

			
			// The order id is the last row; the phone link is shown right after it.
			TradingRecordItem tradingRecordOrderNumber = new TradingRecordItem(this);
			tradingRecordOrderNumber.settv_leftText("订单编号");
			tradingRecordOrderNumber.settv_rightText(""+userAccountListModel.getId());
			linear_trading_record.addView(tradingRecordOrderNumber);
			tv_cell_phone.setVisibility(View.VISIBLE);
		}
	}
}
