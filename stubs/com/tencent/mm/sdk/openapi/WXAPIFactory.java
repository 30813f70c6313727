// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): WeChat
// counts as not installed, so nothing can be shared or paid through it. A request is not sent
// (sendReq answers false), and no payment is ever made: an order stays unpaid. handleIntent
// hands a pay result that an intent carries, as the int extra "wx_pay_errcode" (0 success, -1
// failure, -2 cancelled), to the handler's onResp as a pay response; other intents are not
// WeChat's.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The context and appId are ignored here; the SDK's api uses both.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_pay_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return ConstantsAPI.COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = intent.getIntExtra("wx_pay_errcode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
