// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): a request
// to pay an order through WeChat. WeChat counts as not installed, so sendReq answers false and
// no payment is made: the order stays unpaid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String signType;
	public String sign;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
