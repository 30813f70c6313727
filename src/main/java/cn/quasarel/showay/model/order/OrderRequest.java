/*
 * Sends order requests for the signed-in user through CommonRequestClient and routes each reply to
 * the screen that needs it. Each send method stores the URL returned by getCommonInfo in its own
 * field. onSuccess and onFailure pick a branch by comparing the reply's apiUrl with those fields,
 * so only the latest request of each kind is recognised. Placing an order from the merchant or pay
 * screen takes two steps: a check-create request, then on success a list of open orders, whose
 * result decides which callback on the calling screen runs. Results land in shared static state
 * such as OrderConstants.userOrderList, userOrderModel and UserConstants.FlagHistory.
 */
package cn.quasarel.showay.model.order;

import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.activity.order.UserPayActivity;
import cn.quasarel.showay.activity.way.AlertActivity;
import cn.quasarel.showay.activity.way.OrderAndHistoryFrame;
import cn.quasarel.showay.adapter.HistoryOrderAdapter;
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

/**
 * Implements the listener so that the one BaseJsonResponserHandle built around this instance
 * delivers every reply to onSuccess or onFailure here.
 */
public class OrderRequest implements IJsonResponseListener
{
	private String TAG  =  "OrderRequest";
	/**
	 * Static, so each call to getInstance or to the constructor replaces the context that all
	 * later requests use, including those of the shared instance.
	 */
	private static Context mContext =  null;
	private static OrderRequest orderRequest = null;
	private BaseJsonResponserHandle baseJsonResponserHandle;
	private String HistoryUrl;
	String orderByIdUrl;
	private boolean flagRequest;
	private String isopenUrl;
	private String ismakeUrl;
	/**
	 * Starts empty, which matches no activity name.
	 */
	private String callerTag;
	
	public OrderRequest( Context context )
	{
		baseJsonResponserHandle = null;
		flagRequest = true;
		callerTag = "";
		mContext = context;
	} 
	/**
	 * Creates a single shared instance on first use; the context passed on every call replaces the
	 * stored one even when the instance already exists.
	 */
	public static OrderRequest getInstance( Context context )
	{
		if( orderRequest == null )
			orderRequest = new OrderRequest(context);
		mContext = context;
		return orderRequest;
	}
	
	/**
	 * 获取跳桌订单或预订订单列表（isopen=1）
	 * @param tag 发起请求的页面类名
	 */
	public void getIsOpenOrderRequest(String tag )
	{
		 // The handle is built on first use and then reused, so replies to every request made by
		 // this object come back to the same handlers.
		 if( baseJsonResponserHandle == null )
			 baseJsonResponserHandle = new BaseJsonResponserHandle( this ); 
		 // callerTag records which screen started the flow. The reply handlers compare it with
		 // activity simple names to decide whose callback to run, and any other value runs none.
		 callerTag = tag;
		 // Asks for the first page of at most 10 open orders with an empty status filter; only the
		 // first element of the reply becomes the current order.
		 HashMap<String, String> map = new HashMap<String, String>();  
		 map.put("page", "1");
		 map.put("rows", "10");
		 map.put("status", "");
		 map.put("isopen", "1");
		 isopenUrl = CommonRequestClient.getCommonInfo( mContext , map , null , "orders" , "list", baseJsonResponserHandle );
	}
	public void getIsCheckOrderRequest( String tag , String mertId ) 
	{
		if( baseJsonResponserHandle == null )
			baseJsonResponserHandle = new BaseJsonResponserHandle( this );
		
		// An empty mertId sends nothing and leaves callerTag unchanged, so no callback follows.
		if( !TextUtils.isEmpty(mertId)){
			callerTag = tag;
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put("mertId", mertId);
			ismakeUrl = CommonRequestClient.getCommonInfo( mContext , map , null , "orders" , "check-create", baseJsonResponserHandle );
		}
	}
	/**
	 * 历史订单返回 
	 */
	public void getHistoryOrderRequest() 
	{
		if( baseJsonResponserHandle == null )
			baseJsonResponserHandle = new BaseJsonResponserHandle( this );
		// FlagHistory stays false and the loading view stays shown until a reply, whether success
		// or failure, resets both in the handlers below.
		UserConstants.FlagHistory = false;
		OrderAndHistoryFrame.getInstance().showLoading( true );
		HashMap<String, String> map = new HashMap<String, String>();  
		// Paging comes from the shared UserConstants.HistoryPage and HistoryCount, so callers set
		// those first; only paid orders with one of the four listed statuses are requested.
		map.put("page", "" + UserConstants.HistoryPage );
		map.put("rows", "" + UserConstants.HistoryCount );
		map.put("payed", "1");
		map.put("status", "ack,arrive,skipped,timeup");
		HistoryUrl = CommonRequestClient.getCommonInfo( mContext , map , null , "orders" , "list", baseJsonResponserHandle );
	}
	public void getOrderByIdRequest( String orderId )
	{
		if( baseJsonResponserHandle == null )
			baseJsonResponserHandle = new BaseJsonResponserHandle( this ); 
		UserConstants.FlagHistory = false;
 	    HashMap<String, String> map = new HashMap<String, String>(); 
 	    // The order id becomes the last segment of the request path and no query parameters are
 	    // sent; the reply is matched later through orderByIdUrl.
 	    orderByIdUrl = CommonRequestClient.getCommonInfo( mContext , map , null , "order" , orderId, baseJsonResponserHandle );
	}
 
	
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString)
	{
		MyLog.d( TAG , "apiUrl="+apiUrl+"\n" + "statusCode="+ statusCode + "\n"+ "onSuccess="+responseString );
		
		// Only JsonSyntaxException is caught, and the branches are separate if statements, so a
		// reply whose URL equals several stored fields runs every matching branch.
		try{
			if( apiUrl.equals( HistoryUrl ) )
			{
				// The flag and loading view are reset before the status is checked, so they are
				// cleared even for an error status or an empty body.
				UserConstants.FlagHistory = true;
				OrderAndHistoryFrame.getInstance().showLoading( false );
				OrderAndHistoryFrame.getInstance().setHistoryListViewRefresh();
				if( RequestUtils.statusCode(statusCode)  ){
					if( !TextUtils.isEmpty(responseString)  && !RequestUtils.isHtml5ToString(responseString)){
						
						// The body is read as a JSON array of orders and handed whole to the
						// shared history adapter.
						List<OrderModel> list = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<OrderModel>>() {}.getType());
						
						HistoryOrderAdapter.getInstance( mContext ).setHistoryList( list );
					} 
					
				}
			}
			if( apiUrl.equals( orderByIdUrl ) )
			{
				  if( RequestUtils.statusCode(statusCode)  ){
					  if( !TextUtils.isEmpty(responseString) && !RequestUtils.isHtml5ToString(responseString) ){
							// The detail screen is updated only while its static instance exists;
							// otherwise the parsed order is dropped.
							OrderModel orderModel= ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<OrderModel>() {}.getType());
							if( OrderDetailActivity.orderDetailActivity != null )
							{
								 OrderDetailActivity.orderDetailActivity.setOrderDateInit( orderModel );
							} 
						}
						
					}
				 
			}
			if( apiUrl.equals( isopenUrl ) )
			{
				if( RequestUtils.statusCode(statusCode)  ){
					if( !TextUtils.isEmpty(responseString) && !RequestUtils.isHtml5ToString(responseString) ){
						// The shared list is emptied before the new page is added, so it holds
						// only the latest reply instead of growing across calls.
						OrderConstants.userOrderList.clear(); 
						List<OrderModel> list = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<OrderModel>>() {}.getType());
						OrderConstants.userOrderList.addAll( list );
						MyLog.d("OrderConstants.userOrderList==>>>>"+OrderConstants.userOrderList.toString());
						
						if( OrderConstants.userOrderList != null && OrderConstants.userOrderList.size() > 0 ){
							// The first order becomes the current one shown on the menu screen.
							// For example, a reply with two open orders makes the first current
							// and, when the caller was MertDetailActivity, runs makeCancalOrder.
							OrderConstants.userOrderModel = OrderConstants.userOrderList.get(0);
							MenuActivity.getInstance().setOrderDisplay( OrderConstants.userOrderModel );
							// The queue alarm on screen shows where this order stands.
							if( OrderConstants.FlagAlarm && AlertActivity.alertActivity != null )
								AlertActivity.alertActivity.setAlarm( OrderConstants.userOrderModel );
							if( callerTag.equals( MertDetailActivity.class.getSimpleName() ) )
							{
								if(MertDetailActivity.mertDetailActivity != null )
									MertDetailActivity.mertDetailActivity.makeCancalOrder();
							}
							if( callerTag.equals( UserPayActivity.class.getSimpleName() ) )
							{
								if(UserPayActivity.userPayActivity != null )
									UserPayActivity.userPayActivity.makeCancalOrder();
							}
						}else{
							// With no open order the current order is cleared and the caller gets
							// a different callback: makeOnlyOrder for MertDetailActivity,
							// makeJudgeOrder for UserPayActivity.
							OrderConstants.userOrderModel = null;
							if( callerTag.equals( MertDetailActivity.class.getSimpleName() ) )
							{
								if(MertDetailActivity.mertDetailActivity != null )
									MertDetailActivity.mertDetailActivity.makeOnlyOrder();
							} 
							if( callerTag.equals( UserPayActivity.class.getSimpleName() ) )
							{
								if(UserPayActivity.userPayActivity != null )
									UserPayActivity.userPayActivity.makeJudgeOrder();
							} 
						}
					}
				}
			}
			if( apiUrl.equals( ismakeUrl ) )
			{
				 // A successful check-create starts the second step: the open-order list is
				 // fetched under the same caller tag, and its reply in the isopenUrl branch picks
				 // the callback. The follow-up is sent only while the calling screen's static
				 // instance exists.
				 if( RequestUtils.statusCode(statusCode)  ){  
					if( callerTag.equals( MertDetailActivity.class.getSimpleName() ) )
					{
						if(MertDetailActivity.mertDetailActivity != null )
							this.getIsOpenOrderRequest( MertDetailActivity.class.getSimpleName() );
					}
					if( callerTag.equals( UserPayActivity.class.getSimpleName() ) )
					{
						if(UserPayActivity.userPayActivity != null )
							this.getIsOpenOrderRequest( UserPayActivity.class.getSimpleName() );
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
			if( apiUrl.equals( HistoryUrl ) )
			{ 
				// As on success, the history flag and loading view are reset so the list does not
				// stay in its loading state after an error.
				UserConstants.FlagHistory = true;
				OrderAndHistoryFrame.getInstance().showLoading( false );
				OrderAndHistoryFrame.getInstance().setHistoryListViewRefresh(); 
			}
			if( apiUrl.equals( orderByIdUrl ) )
			{
				 
			}
			if( apiUrl.equals( isopenUrl ) )
			{
				 
			}
			if( apiUrl.equals( ismakeUrl ) )
			{
				 // Only a 4xx reply with a readable body is inspected. If its message is one of
				 // the two listed values, the caller goes straight to makeCancalOrder, the
				 // callback a non-empty open-order list also leads to. For example, status 409
				 // with message prev_order_not_close runs makeCancalOrder for a MertDetailActivity
				 // caller, while status 500 does nothing.
				 if( statusCode >= 400 && statusCode < 500  ){  
					 if( !TextUtils.isEmpty(responseString) && !RequestUtils.isHtml5ToString(responseString) ){
						 	FailureResponseModel failureModel = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<FailureResponseModel>() {}.getType()); 
							if( failureModel != null && ( "previous_order_not_confirmed".equals(failureModel.getMessage()) || ("prev_order_not_close".equals(failureModel.getMessage())) )){
								if( callerTag.equals( MertDetailActivity.class.getSimpleName() ) ){
									if(MertDetailActivity.mertDetailActivity != null )
										MertDetailActivity.mertDetailActivity.makeCancalOrder();
								}
								if( callerTag.equals( UserPayActivity.class.getSimpleName() ) ){
									if(UserPayActivity.userPayActivity != null )
										UserPayActivity.userPayActivity.makeCancalOrder();
								} 
							}
						}
				} 
			}
		}catch( JsonSyntaxException  e ){
			e.printStackTrace();
		}
	}
  
	
	
}
