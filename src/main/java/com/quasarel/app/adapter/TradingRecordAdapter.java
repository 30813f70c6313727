/*
 * Shows trading records. Each row gets the merchant name and formatted update time, a success or
 * refund label chosen from payStatus, and the amount after the costRMB string.
 * setTradingRecordList replaces the whole list and notifies. getInstanse hands out one shared
 * instance, built with the first context it receives. The context is held statically and used both
 * to inflate rows and to look up resources.
 */
package com.quasarel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.common.utils.DateUtilsCal;
import com.quasarel.app.model.OrderBabyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 交易记录
 * 
 */
public class TradingRecordAdapter extends BaseAdapter {
    
    private final String TAG = TradingRecordAdapter.class.getSimpleName();
    
    /**
     * Starts empty after construction, so getCount returns 0 until a list is set.
     */
    private ArrayList<OrderBabyModel> userAccountList;
    /**
     * Static, so each constructor call overwrites the context seen by every instance, the shared
     * one included.
     */
    private static Context mContext;
    private static TradingRecordAdapter recordAdapter = null;
    private boolean isPay = false;
    
    public TradingRecordAdapter(Context context) {
        
        if (userAccountList == null) {
            
            userAccountList = new ArrayList<OrderBabyModel>();
            
        }
        
        mContext = context;
        
    }
    
    /**
     * Only the first call's context builds the instance; later calls return it without changing
     * the context.
     */
    public static TradingRecordAdapter getInstanse(Context context) {
        
        if (recordAdapter == null) {
            
            recordAdapter = new TradingRecordAdapter(context);
            
        }
        
        return recordAdapter;
    }
    
    public boolean isPay() {
        return isPay;
    }
    
    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }
    
    public void setTradingRecordList(List<OrderBabyModel> list) {
        
        if (userAccountList == null) {
            
            userAccountList = new ArrayList<OrderBabyModel>();
            
        }
        
        // A null list keeps the current rows. Any non-null list replaces them, so passing an empty
        // list clears the view.
        if (list != null) {
            
            userAccountList.clear();
            
            userAccountList.addAll(list);
            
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
        
        return position;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        OrderBabyModel model = (OrderBabyModel) getItem(position);
        TradingHolder holder = null;
        if (convertView == null) {
            
            convertView = View.inflate(mContext, R.layout.trading_record_item, null);
            holder = new TradingHolder(convertView);
            convertView.setTag(holder);
            
        } else {
            holder = (TradingHolder) convertView.getTag();
        }
        
        // Without a merchant the name and time are left empty.
        if (model.getMert() != null) {
            
            holder.tv_shop_name.setText(TextUtils.isEmpty(model.getMert().getName()) ? "" : model.getMert().getName());
            
            // The update time is turned into a string by concatenation before it is formatted.
            String date = DateUtilsCal.getInstanse().getTimestarmpToDate("" + model.getUpdateTime(), DateUtilsCal.YYYY_MM_DD_HHMMSS);
            
            holder.tv_trading_time.setText(date);
            
        } else {
            holder.tv_shop_name.setText("");
            holder.tv_trading_time.setText("");
        }
        
        // Only payStatus 3 gets the refund label; every other value shows the success label.
        if (model.getPayStatus() == 3) {
            
            // 已经退款
            holder.tv_trading_detail.setText("退款成功");
            
        } else {
            
            holder.tv_trading_detail.setText("交易成功");
            
        }
        
        // The text is the costRMB resource string followed by getInt's result for the real money,
        // rebuilt on every bind.
        holder.tv_user_money.setText(mContext.getResources().getString(R.string.costRMB) + DateUtilsCal.getInstanse().getInt(model.getRealMoney()));
        
        return convertView;
        
    }
    
    /**
     * Holds the four row text views, looked up once when the row is inflated.
     */
    private static class TradingHolder {
        
        private TextView tv_shop_name;
        private TextView tv_trading_detail; // 交易详情
        private TextView tv_trading_time; // 交易时间
        private TextView tv_user_money; // 花费金额
        
        public TradingHolder(View baseView) {
            
            tv_shop_name = (TextView) baseView.findViewById(R.id.tv_shop_name);
            
            tv_trading_detail = (TextView) baseView.findViewById(R.id.tv_trading_detail);
            
            tv_trading_time = (TextView) baseView.findViewById(R.id.tv_trading_time);
            
            tv_user_money = (TextView) baseView.findViewById(R.id.tv_user_money);
            
        }
        
    }
    
}
