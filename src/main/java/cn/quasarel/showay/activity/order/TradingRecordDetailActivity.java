/*
 * Shows one transaction record, passed in the "detail" intent extra, as a vertical list of
 * label/value rows. onCreate reads the extra and sets the title bar, then findViews hides the row
 * container and the call button. initData fills the container with TradingRecordItem rows and
 * shows both views only when a record is present. With no record, the screen stays blank apart
 * from the title bar.
 */
package cn.quasarel.showay.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.model.order.UserAccountListModel;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.ISO8601;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

/**
 * 消费记录详情
 * 
 */
public class TradingRecordDetailActivity extends BaseActivity {

	private LinearLayout linear_trading_record;
	private TextView tv_cell_phone;
	private UserAccountListModel userAccountListModel;
	/**
	 * Always the activity itself; used to read resources.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.trading_record_detail);
		mContext=this;
		// This is null when the extra is missing, and the rest of the screen checks for that.
		userAccountListModel = (UserAccountListModel) getIntent()
				.getSerializableExtra("detail");
		if (userAccountListModel != null) {
			MyLog.d("TradingRecordDetailActivity->"
					+ userAccountListModel.toString());
		}

		titleInint();

		findViews();
	}

	private void titleInint() {
		setTitleBarBackgrountColor(getResources().getColor(
				R.color.red_60));
		setTitleBarBackTvText("返回");
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradingRecordDetailActivity.this.finish();
				TradingRecordDetailActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.rigt_out);
			}
		});
		setTitleBarCenterText("消费记录详情");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void findViews() {
		linear_trading_record = (LinearLayout) this
				.findViewById(R.id.linear_trading_record);
		// Hidden first so that an absent record shows nothing; initData makes it visible again.
		linear_trading_record.setVisibility(View.GONE);

		tv_cell_phone = (TextView) this.findViewById(R.id.tv_cell_phone);
		tv_cell_phone.setVisibility(View.GONE);

		// Dials the customer-service number from the customer_phone string resource through
		// FuntionUtils.
		tv_cell_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FuntionUtils.getInstanse().callPhoneNumber(TradingRecordDetailActivity.this, TradingRecordDetailActivity.this.getResources().getString(R.string.customer_phone));
			}
		});
		
		// Must run after the views above are found, because initData writes into them.
		initData() ;
	}

	public void initData() {

		if (userAccountListModel != null) {
			linear_trading_record.setVisibility(View.VISIBLE);
			// Clears earlier rows so that calling initData again does not add a second set.
			linear_trading_record.removeAllViews();

			// 金额 详细信息
			TradingRecordItem tradingRecordMoney = new TradingRecordItem(this);
			tradingRecordMoney.settv_leftText("金额");
			// The amount text is the costRMB string followed by getIncome(), with no extra
			// formatting.
			tradingRecordMoney.settv_rightText(mContext.getResources()
							.getString(R.string.costRMB)
							+ userAccountListModel.getIncome());
			linear_trading_record.addView(tradingRecordMoney);

			// 分割线
			View line = new View(this);
			// A divider 1 pixel high, coloured gray_de, between the amount row and the remaining
			// rows.
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 1, 1.0f));
			line.setBackgroundColor(mContext.getResources().getColor(R.color.gray_de));
			linear_trading_record.addView(line);

			// 商户名 详细信息
			TradingRecordItem tradingRecordMert = new TradingRecordItem(this);
			tradingRecordMert.settv_leftText("商户名");
			// getRefObj() is dereferenced directly. An empty merchant name is shown as blank text.
			tradingRecordMert
					.settv_rightText(TextUtils.isEmpty(userAccountListModel
							.getRefObj().getMertName()) ? "" : userAccountListModel
							.getRefObj().getMertName());
			linear_trading_record.addView(tradingRecordMert);

			// 商品名 详细信息
			TradingRecordItem tradingRecordMertGoods = new TradingRecordItem(
					this);
			tradingRecordMertGoods.settv_leftText("商品名");
			tradingRecordMertGoods
					.settv_rightText(TextUtils.isEmpty(userAccountListModel
							.getRemark()) ? "" : userAccountListModel
							.getRemark());
			linear_trading_record.addView(tradingRecordMertGoods);

			// 当前状态 详细信息
			TradingRecordItem tradingRecordStates = new TradingRecordItem(this);
			tradingRecordStates.settv_leftText("当前状态");
			// Only the status "finish" is shown as 交易成功; any other status leaves the value blank.
			tradingRecordStates
					.settv_rightText("finish".equals(userAccountListModel
							.getStatus()) ? "交易成功" : "");
			linear_trading_record.addView(tradingRecordStates);

			// 时间 详细信息
			TradingRecordItem tradingRecordTime = new TradingRecordItem(this);
			tradingRecordTime.settv_leftText("时间");
			// The creation time is turned into display text by the ISO8601 helper's getDate.
			tradingRecordTime.settv_rightText(ISO8601.getInstanse().getDate(
					userAccountListModel.getCreateTime()));
			linear_trading_record.addView(tradingRecordTime);

			// 支付方式 详细信息
			TradingRecordItem tradingRecordPay = new TradingRecordItem(this);
			tradingRecordPay.settv_leftText("支付方式");
			// The payment method is a fixed label and does not come from the record.
			tradingRecordPay.settv_rightText("支付宝");
			linear_trading_record.addView(tradingRecordPay);

			// 交易单号 详细信息
			TradingRecordItem tradingRecordPayNumber = new TradingRecordItem(
					this);
			tradingRecordPayNumber.settv_leftText("交易单号");
			tradingRecordPayNumber.settv_rightText(TextUtils
					.isEmpty(userAccountListModel.getRefObj().getOut_trade_no()) ? ""
					: userAccountListModel.getRefObj().getOut_trade_no());
			linear_trading_record.addView(tradingRecordPayNumber);

			// 订单编号 详细信息
			TradingRecordItem tradingRecordOrderNumber = new TradingRecordItem(
					this);
			tradingRecordOrderNumber.settv_leftText("订单编号");
			tradingRecordOrderNumber.settv_rightText(TextUtils
					.isEmpty(userAccountListModel.getRefObj().getId()) ? ""
					: userAccountListModel.getRefObj().getId());
			linear_trading_record.addView(tradingRecordOrderNumber);

			// The call button is shown only once a record has been displayed.
			tv_cell_phone.setVisibility(View.VISIBLE);
		}
	}
}
