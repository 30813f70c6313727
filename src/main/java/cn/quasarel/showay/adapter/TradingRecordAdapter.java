/*
 * Lists the user's account records from one shared adapter instance, whose static context is
 * replaced by each getInstanse call. setTradingRecordList swaps the whole contents for a new list
 * and redraws, while getView binds each row through a recycled TradingHolder. A row shows the
 * referenced merchant's name and its update time formatted by ISO8601, a fixed success label, and
 * the income prefixed with the currency string.
 */
package cn.quasarel.showay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quasarel.showay.model.order.UserAccountListModel;
import com.quasarel.app.common.utils.ISO8601;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The class content Trading Record Adapter
 * 交易记录的适配器
 */
public class TradingRecordAdapter extends BaseAdapter{
	/**
	 * Shared instance; like NearByAdapter, getInstanse hands it the context of the screen that asks,
	 * so rows inflate from the open screen, not from one that has closed.
	 */
	private static TradingRecordAdapter recordAdapter = null;
	private final String TAG =  TradingRecordAdapter.class.getSimpleName() ;
	private static Context   mContext = null;
	/**
	 * Created in the constructor and refilled only by setTradingRecordList; getCount and getItem
	 * read it directly.
	 */
	private ArrayList<UserAccountListModel> userAccountList;
	
	public TradingRecordAdapter(Context context){
		if(userAccountList == null) {
			userAccountList = new ArrayList<UserAccountListModel>();
		}	
		mContext = context ;
	}
	
	public static TradingRecordAdapter getInstanse(Context context){
		if( recordAdapter == null ) {
			recordAdapter = new TradingRecordAdapter( context ) ;
		}
		mContext = context ;
		return recordAdapter;
	}
	
	public void setTradingRecordList(List<UserAccountListModel> userAccountArrayList) {
		if( userAccountList == null ) {
			userAccountList = new ArrayList<UserAccountListModel>() ; 
		}
		// A null argument leaves the current rows in place without a redraw; a non-null one
		// replaces them rather than appending, so an empty list clears the screen.
		if( userAccountArrayList != null ) {
			MyLog.d("trading_adapter-->"+userAccountArrayList.toString());
			userAccountList.clear();
			userAccountList.addAll(userAccountArrayList) ;
			notifyDataSetChanged();	
		}
	}

	@Override
	public int getCount() {
		return userAccountList.size();
	}

	@Override
	public Object getItem(int position) {
		return userAccountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserAccountListModel record = (UserAccountListModel) getItem(position) ;
		TradingHolder tradingHolder = null ;
		// A new row is inflated with the latest mContext; a recycled row reuses the holder stored
		// in its tag.
		if( convertView == null ) {
			convertView = View.inflate( mContext , R.layout.trading_record_item , null ) ; 
			tradingHolder = new TradingHolder(convertView); // Create a new ViewHolder 创建一个新  ViewHolder;
			convertView.setTag(tradingHolder) ; 
		}else {
			tradingHolder = (TradingHolder) convertView.getTag();
		}
		
		// Without a reference object the name and time are left empty.
		if( record.getRefObj() != null ) {
			tradingHolder.tv_shop_name.setText(record.getRefObj().getMertName()) ;
			// The reference object's update time goes through ISO8601.getDate before it is
			// displayed.
			String date = ISO8601.getInstanse().getDate(record.getRefObj().getUpdateTime());
			tradingHolder.tv_trading_time.setText(date) ;
		} else {
			tradingHolder.tv_shop_name.setText("") ;
			tradingHolder.tv_trading_time.setText("") ;
		}
		// Every row gets the same success text, whatever the record holds.
		tradingHolder.tv_trading_detail.setText("交易成功");
		
		// The income is appended as text after the currency string, with no formatting of its own.
		tradingHolder.tv_user_money.setText(mContext.getResources().getString(R.string.costRMB)+ record.getIncome()) ;
		return convertView;
	}
	
	private static class  TradingHolder {
		private TextView tv_shop_name ;
		private TextView tv_trading_detail ;
		private TextView tv_trading_time ;
		private TextView tv_user_money ;
		
		public TradingHolder(View baseView) {
			tv_shop_name = (TextView) baseView.findViewById(R.id.tv_shop_name) ;
			tv_trading_detail = (TextView) baseView.findViewById(R.id.tv_trading_detail) ;
			tv_trading_time = (TextView) baseView.findViewById(R.id.tv_trading_time) ;
			tv_user_money = (TextView) baseView.findViewById(R.id.tv_user_money) ;
	    }
	}
}
