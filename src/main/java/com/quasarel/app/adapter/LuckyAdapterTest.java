/*
 * Supplies rows for a list of red-packet items, each showing the amount, an expiry date formatted
 * from endTime, and a choice icon. One shared instance holds the items. getInstance refreshes the
 * weak context that getView inflates rows with. setLuckyList appends items and notifies the list.
 * setLuckyFlag hides the choice icon on every row.
 */
package com.quasarel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.bean.RedPackageDataDetail;
import com.quasarel.app.common.utils.DateUtilsCal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LuckyAdapterTest extends BaseAdapter {
    
    public ArrayList<RedPackageDataDetail> luckyList = new ArrayList<RedPackageDataDetail>();
    // weak, so a screen that has closed is not kept alive by the shared adapter
    private static WeakReference<Context> mContext;
    /**
     * Created on the first getInstance call and reused after that. Instances built with the public
     * constructor share the static context and flag with it.
     */
    private static LuckyAdapterTest luckyAdapterTest = null;
    /**
     * When true, getView hides the choice icon on all rows. Because it is static, it applies to
     * every instance and keeps its value until set again.
     */
    private static boolean flagChoice = false;
    
    public LuckyAdapterTest() {
    }
    
    public static LuckyAdapterTest getInstance(Context context) {
        
        if (luckyAdapterTest == null) {
            
            luckyAdapterTest = new LuckyAdapterTest();
            
        }
        
        // Replaced on every call, even when the instance already existed, so rows inflated later
        // use the latest caller's context.
        mContext = new WeakReference<Context>(context);
        return luckyAdapterTest;
        
    }
    
    public void setLuckyFlag(boolean flag) {
        flagChoice = flag;
    }
    
    public ArrayList<RedPackageDataDetail> getLuckyList() {
        // luckyList is public and may have been set to null from outside; in that case the getter
        // puts back an empty list.
        if (luckyList == null) {
            luckyList = new ArrayList<RedPackageDataDetail>();
        }
        return luckyList;
    }
    
    public void setLuckyList(ArrayList<RedPackageDataDetail> commonModel) {
        
        if (commonModel != null) {
            
            // Appends rather than replaces: two calls with the same two items give a count of
            // four. A null argument changes nothing and sends no notification.
            luckyList.addAll(commonModel);
            
            notifyDataSetChanged();
            
        }
        
    }
    
    @Override
    public int getCount() {
        
        return luckyList.size();
        
    }
    
    @Override
    public Object getItem(int position) {
        
        return luckyList.get(position);
        
    }
    
    @Override
    public long getItemId(int position) {
        
        return position;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        LuckyHolder holder;
        
        // A row is inflated only when there is none to recycle. Its holder is kept as the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            
            convertView = View.inflate(mContext.get(), R.layout.red_packet_item, null);
            holder = new LuckyHolder(convertView);
            convertView.setTag(holder);
            
        } else {
            
            holder = (LuckyHolder) convertView.getTag();
            
        }
        
        final RedPackageDataDetail model = luckyList.get(position);
        
        holder.tv_lucky_price.setText(model.getAmount() + "");
        // The share label is set hidden on every bind, whether the row is new or recycled.
        holder.tv_share.setVisibility(View.GONE);
        
        String endDate = DateUtilsCal.getInstanse().getTimestarmpToDate(model.endTime, DateUtilsCal.NEW_YYYYMMDDHHMMSS);
        
        holder.tv_validity_time.setText("有效期至 " + endDate);
        
        // Visibility is set in every branch because a recycled row may still carry another item's
        // state. When the icon is not hidden, haschoice picks the selected or the unselected
        // drawable.
        if (flagChoice == true) {
            
            holder.img_choice.setVisibility(View.GONE);
            
        } else {
            
            if (model.isHaschoice() == true) {
                
                holder.img_choice.setVisibility(View.VISIBLE);
                holder.img_choice.setImageResource(R.drawable.pay_selected);
                
            } else {
                
                holder.img_choice.setVisibility(View.VISIBLE);
                holder.img_choice.setImageResource(R.drawable.pay_select);
                
            }
            
        }
        
        return convertView;
        
    }
    
    private static class LuckyHolder {
        
        private RelativeLayout layout;
        
        private TextView tv_lucky_price;
        private TextView tv_share;
        private TextView tv_validity_time;
        
        private ImageView img_choice;
        
        public LuckyHolder(View baseView) {
            
            tv_lucky_price = (TextView) baseView.findViewById(R.id.tv_lucky_price);
            
            tv_share = (TextView) baseView.findViewById(R.id.tv_share);
            
            tv_validity_time = (TextView) baseView.findViewById(R.id.tv_validity_time);
            
            img_choice = (ImageView) baseView.findViewById(R.id.img_choice);
            
        }
        
    }
    
}
