/*
 * Receives the result WeChat sends back after a payment or message request and turns it into a
 * toast. On a successful payment it also swaps the order screens. onCreate and onNewIntent both
 * pass the incoming intent to the IWXAPI, which calls back onReq or onResp. onResp reads the
 * static instances of PayActivity and OrderDetailActivity, then always finishes this activity.
 */
package com.quasarel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.orderlistfragment.OrderDetailActivity;
import com.quasarel.app.orderlistfragment.PayActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    
    private IWXAPI api;
    
    private Context mContext;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty LinearLayout is enough as content because the activity only shows a toast and
		// then closes.
		setContentView(new LinearLayout(this));
		mContext = this;
		
    	// The api must exist before handleIntent runs, and onNewIntent depends on this field being
    	// set here.
    	api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() in step with the newest result when the activity is reused
		// instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		 if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { 
			 System.out.println("------支付失败的错误状态码errCode = " + resp.errCode);
	           String temp ="";
	            // errCode 0 is success and -1 picks the failure label; any other code, for example
	            // -2, picks the cancel label.
	            if (resp.errCode == 0) { 
	            		temp = getResources().getString(R.string.show_success);
					// 支付成功，关闭旧的订单详情并打开当前订单详情
	            		if(OrderDetailActivity.getInstance()!=null){
	            			OrderDetailActivity.getInstance().setFinish();
	            		}
	            		// The order id is read from PayActivity before that screen is finished, so
	            		// the new detail screen opens for the order just paid. With no PayActivity
	            		// or an empty id, only the old detail screen closes.
	            		if(PayActivity.getInstance()!=null&&!TextUtils.isEmpty(PayActivity.getInstance().getOrderId())){
	            			startActivity(new Intent(this, OrderDetailActivity.class).putExtra("id", PayActivity.getInstance().getOrderId()));
	            			PayActivity.getInstance().setFinish();
	            		}
	            		
	            		
				} else {
					if (resp.errCode == -1) {
						temp = getResources().getString(R.string.show_fail);
					} else {
						temp =  getResources().getString(R.string.show_cancal);	
					}
				}
	            ToastUtils.showShort(mContext, temp);
		 
		 }else if (resp.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			 System.out.println("------------调用的baseResp.getType()---------->");
			int stringId = 0;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				stringId = R.string.errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				stringId = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				stringId = R.string.errcode_deny;
				break;
			default:
				stringId = R.string.errcode_unknown;
				break;
			}
			System.out.println("------微信支付one------> COMMAND_SHOWMESSAGE_FROM_WX");
			ToastUtils.showShort(mContext, stringId);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			System.out.println("------微信支付two------>COMMAND_SENDMESSAGE_TO_WX___");
			ToastUtils.showShort(mContext, "COMMAND_SENDMESSAGE_TO_WX");
		}
		// 这一页只是接收微信返回的结果，处理完就关闭
		finish();
	}
		
}
