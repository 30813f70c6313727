/*
 * Requests paged lists of payment orders and of account records through CommonRequestClient, with
 * one shared instance receiving every reply in its own onSuccess and onFailure. Each send method
 * keeps the URL it got from getCommonInfo, and the handlers compare the reply's apiUrl with it to
 * choose a branch. Account records go back to TradingRecordActivity through its static instance,
 * together with the type saved when the request was sent. That screen's loading stub is shown on
 * send and hidden on any reply.
 */
package cn.quasarel.showay.model.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.activity.order.TradingRecordActivity;
import cn.quasarel.showay.activity.way.OrderAndHistoryFrame;
import cn.quasarel.showay.model.user.FailureResponseModel;
import com.quasarel.app.common.utils.RequestUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

public class PayOrdersRequest implements IJsonResponseListener
{
	private String TAG  =  PayOrdersRequest.class.getSimpleName();
	/**
	 * Static and replaced on each getInstance call, so requests and the toast in onFailure use the
	 * context passed most recently.
	 */
	private static Context mContext =  null;
	private static PayOrdersRequest request = null;
	private BaseJsonResponserHandle baseJsonResponserHandle;
	private String payorderUrl;
	private String accountUrl;
	// the type of the account records asked for last, the one accountUrl belongs to
	private String accountType;
	
	public PayOrdersRequest(  )
	{
		baseJsonResponserHandle = null;
	} 
	/**
	 * Creates the shared instance on first call; the constructor takes no context, so this is the
	 * only place the context is set.
	 */
	public static PayOrdersRequest getInstance( Context context )
	{
		if( request == null )
			request = new PayOrdersRequest(  );
		mContext = context;
		return request;
	}
	
	/**
	 * 获取支付订单列表
	 * @param orderId 订单id，可为空
	 */
	public void getPayOrdersListRequest(String orderId  )
	{
		if( baseJsonResponserHandle == null )
			baseJsonResponserHandle = new BaseJsonResponserHandle( this );
		
		OrderAndHistoryFrame.getInstance().showLoading( true );
		HashMap<String, String> map = new HashMap<String, String>();
		// A null or empty orderId is left out of the query rather than sent blank; paging uses
		// UserConstants.HistoryPage and HistoryCount, the same values the order history request
		// uses.
		if( !TextUtils.isEmpty( orderId ) )
			map.put("orderId", orderId );
		map.put("page", "" + UserConstants.HistoryPage );
		map.put("rows", "" + UserConstants.HistoryCount );
		payorderUrl = CommonRequestClient.getCommonInfo( mContext , map , null , "payorders" , "list", baseJsonResponserHandle );
	}

	/**
	 * 交易记录
	 * @param type
	 */
	public void getUserConsumptionRecordList( String type )
	{
		if( baseJsonResponserHandle == null )
			baseJsonResponserHandle = new BaseJsonResponserHandle( this );
		HashMap<String, String> map = new HashMap<String, String>();  
		// An empty type is left out of the query; paging comes from UserConstants.AccountPage and
		// AccountCount.
		if( !TextUtils.isEmpty( type ) )
			map.put("type", type );
		map.put("page", UserConstants.AccountPage + "" );
		map.put("rows", UserConstants.AccountCount + "" );
		if( TradingRecordActivity.tradingRecordActivity != null )
			TradingRecordActivity.tradingRecordActivity.setViewStubLoadingVisible(View.VISIBLE);
		// Saved alongside accountUrl. If a second call comes before the first reply, both fields
		// hold the newer request, so only a reply with the newer URL is handled and it is passed
		// on with the newer type.
		accountType = type;
		accountUrl = CommonRequestClient.getCommonInfo( mContext , map , null , "useraccount" , "list", baseJsonResponserHandle );
	}
	
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString)
	{
		MyLog.d( TAG , "apiUrl="+apiUrl+"\n" + "statusCode="+ statusCode + "\n"+ "onSuccess="+responseString );
		
		try{
			if( apiUrl.equals( payorderUrl ) )
			{
			}
			if( apiUrl.equals( accountUrl ) )
			{
				// The loading stub is hidden and the screen told loading finished before the
				// status is checked, so this happens for error statuses and empty bodies too.
				if( TradingRecordActivity.tradingRecordActivity != null ){
					TradingRecordActivity.tradingRecordActivity.setViewStubLoadingVisible(View.GONE);
					TradingRecordActivity.tradingRecordActivity.setTradingFinish();
				}
				if( RequestUtils.statusCode(statusCode) ){ 
					if( !TextUtils.isEmpty( responseString ) && !RequestUtils.isHtml5ToString(responseString) ){
						 // The body is parsed as an array of account records and passed to the
						 // screen together with accountType.
						 List<UserAccountListModel> userAccountListModelList  = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<UserAccountListModel>>() {}.getType());
						 MyLog.d( "UserAccountListModel-->"+userAccountListModelList.toString() );
						 if( TradingRecordActivity.tradingRecordActivity != null )
							 TradingRecordActivity.tradingRecordActivity.setAdapterDate( accountType, userAccountListModelList );
					}
				}
			}
		}catch( JsonSyntaxException  e ){
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString)
	{
		MyLog.d( TAG , "apiUrl="+apiUrl+"\n" + "statusCode="+ statusCode + "\n"+ "onFailure="+responseString );
		try{
			if( apiUrl.equals( accountUrl ) )
			{
				if( TradingRecordActivity.tradingRecordActivity != null ){
					TradingRecordActivity.tradingRecordActivity.setViewStubLoadingVisible(View.GONE);
					TradingRecordActivity.tradingRecordActivity.setTradingFinish();
				}
				// Any status above 404 shows a toast and stops; 404 and below go on to read the
				// body. For example, 500 only shows the toast, while 401 with code
				// bad_access_token calls setRequestFail on the screen.
				if( statusCode > 404 )
				{
					ToastUtil.show( mContext, "服务器维护中！" );
					return;
				} 
				// An empty body ends handling here, after the stub has already been hidden.
				if( !TextUtils.isEmpty( responseString ) )
				{ 
					FailureResponseModel failure = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<FailureResponseModel>() {}.getType());
					if( "bad_access_token".equals( failure.getCode() ) && TradingRecordActivity.tradingRecordActivity != null )
					{
						TradingRecordActivity.tradingRecordActivity.setRequestFail();
					} 
				}
			}
		}catch( JsonSyntaxException  e ){
			e.printStackTrace();
		}
	}

	
	
}
