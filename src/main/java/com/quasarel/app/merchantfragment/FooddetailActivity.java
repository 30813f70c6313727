/*
 * Reads the merchant, activity and price extras it is started with, and shows the merchant name,
 * the tables left, the voucher offer and the gift list. The order button forwards the order fields
 * to PayActivity and closes this screen. merchantDetail is used only to build the gift rows in
 * getGifts. remain is shown here and is not passed on.
 */
package com.quasarel.app.merchantfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.adapter.FooddetailAdapter;
import cn.quasarel.showay.model.mert.GigtModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.bean.Gift;
import com.quasarel.app.bean.MerchantDetail;
import com.quasarel.app.orderlistfragment.PayActivity;

import java.util.List;

/**
 * 赠品详情：商户详情里赠品那一行打开，列出这次活动的赠品，可以直接去下单支付
 */
public class FooddetailActivity extends BaseActivity {

	private int remain;
	private MerchantDetail merchantDetail;
	private String mertName;
	private int mertId;
	private String person_count;
	private int activityId;
	private int dietary;
	private int voucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.fooddetail_activity);
		// The screen expects its extras to be present. A missing int key reads as 0, and a missing
		// string or serializable key reads as null.
		Bundle bundle = getIntent().getExtras();
		remain = bundle.getInt("remain");
		merchantDetail = (MerchantDetail) bundle.getSerializable("merchantDetail");
		mertName = bundle.getString("mertName");
		mertId = bundle.getInt("mertId", 0);
		person_count = bundle.getString("person_count");
		activityId = bundle.getInt("activityId");
		dietary = bundle.getInt("dietary");
		voucher = bundle.getInt("voucher");

		getTitleCenter().setText("赠品详情");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		((TextView) findViewById(R.id.fooddetail_mert_name)).setText(mertName == null ? "" : mertName);
		((TextView) findViewById(R.id.fooddetail_remain)).setText("剩余" + remain + "桌");
		TextView tv_voucher = (TextView) findViewById(R.id.fooddetail_voucher);
		// For example, voucher 100 with dietary 20 shows "买￥100 得￥120 即送以下赠品". With dietary 0 it
		// shows "买￥100 即送以下赠品". With voucher 0 the line is hidden.
		if (voucher > 0) {
			tv_voucher.setText("买￥" + voucher + (dietary > 0 ? " 得￥" + (voucher + dietary) : "") + " 即送以下赠品");
		} else {
			tv_voucher.setVisibility(View.GONE);
		}

		ListView listView = (ListView) findViewById(R.id.fooddetail_list);
		// The adapter's data is set before it is attached to the list, so the first layout already
		// has the rows.
		FooddetailAdapter.getInstance(this).setFoodListDate(getGifts());
		listView.setAdapter(FooddetailAdapter.getInstance(this));

		findViewById(R.id.fooddetail_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are the same keys PayActivity reads in onCreate. A renamed key there must
				// be renamed here too.
				Intent intent = new Intent(FooddetailActivity.this, PayActivity.class);
				intent.putExtra("mertName", mertName);
				intent.putExtra("mertId", mertId);
				intent.putExtra("person_count", person_count);
				intent.putExtra("activityId", activityId);
				intent.putExtra("dietary", dietary);
				intent.putExtra("voucher", voucher);
				startActivity(intent);
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				// This screen finishes after the pay screen starts, so going back from payment
				// skips the gift detail.
				finish();
			}
		});
	}

	/**
	 * The gifts of the detail as the rows the gift adapter shows (picture, name × amount, price).
	 */
	private List<GigtModel> getGifts() {
		// The rows are built as JSON and handed to Gson, so the keys img, title, amount and price
		// must match the field names GigtModel deserializes. With no detail, no data or no gift
		// list, the array stays empty and the result is an empty list.
		JsonArray array = new JsonArray();
		if (merchantDetail != null && merchantDetail.data != null && merchantDetail.data.gift != null) {
			for (Gift gift : merchantDetail.data.gift) {
				JsonObject item = new JsonObject();
				item.addProperty("img", gift.imgUrl);
				item.addProperty("title", gift.title);
				item.addProperty("amount", gift.amount);
				item.addProperty("price", gift.price);
				array.add(item);
			}
		}
		return WuTaiApplication.getInstance().getGson().fromJson(array, new TypeToken<List<GigtModel>>() {
		}.getType());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses the same closing animation as the title back button.
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
