/*
 * Feeds merchant rows to a list. updateData appends a page of MerchantItem entries to mDatas, and
 * getView fills each row with the remain count, nearAddr, name and two icons. A null new list
 * empties the rows, and so does a null NearFragment.page before the new list is added. So that
 * static field decides whether a non-null page extends the shown data or replaces it.
 */
package com.quasarel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.bean.Merchant;
import com.quasarel.app.bean.MerchantItem;
import com.quasarel.app.nearfragment.NearFragment;
import com.quasarel.app.widget.NumberWedget;

import java.util.ArrayList;

public class NearFragmentAdapter extends BaseAdapter {
    
    public ArrayList<MerchantItem> mDatas = new ArrayList<MerchantItem>();
    public Merchant merchant;
    public ArrayList<MerchantItem> mDatasNews;
    private Context context;
    /**
     * A single field, reassigned on every getView call, so it only holds the holder of the row
     * currently being filled.
     */
    ViewHolder viewHolder = null;
    NearFragment nearFragment;
    
    public NearFragmentAdapter(Context context) {
        this.context = context;
        nearFragment = new NearFragment();
        
    }
    
    /**
     * 刷新数据
     * 
     * @param mDatasNew
     */
    
    public void updateData(ArrayList<MerchantItem> mDatasNew) {
        
        // Example: with 20 rows and a non-null page, a new list of 10 gives 30 rows. With page
        // null, the same call leaves 10. A null list leaves 0.
        if (mDatasNew == null || NearFragment.page == null) {
            System.out.println(";;;;;;;;;;;;;;;;;;;;;;;;;;");
            clearData();
        }
        System.out.println(";;;;;;;;;;;;;;" + mDatas.size());
        if (mDatasNew != null) {
            mDatas.addAll(mDatasNew);
        }
        System.out.println(";;;;;;;;;;;;;;" + mDatas.size());

        // Notifies even when nothing was added, so the list redraws on every call.
        notifyDataSetChanged();
    }
    
    /**
     * 清空数据
     */
    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        
        return mDatas.size();
    }
    
    @Override
    public Object getItem(int position) {
        
        return mDatas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Views are looked up once per inflated row and kept in the tag; recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.nearfragment_item, null);
            viewHolder.numberwidget = (NumberWedget) convertView.findViewById(R.id.tv_wei_count);
            viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.tv_guo_jin = (TextView) convertView.findViewById(R.id.tv_guo_jin);
            viewHolder.img_deliver = (ImageView) convertView.findViewById(R.id.img_deliver);
            viewHolder.img_lucky_money = (ImageView) convertView.findViewById(R.id.img_lucky_money);

            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        
        MerchantItem merChantItem = mDatas.get(position);
        // A null item skips all binding, so a recycled row keeps the contents it last showed.
        if (merChantItem != null) {
            viewHolder.numberwidget.setNumberResouce(merChantItem.remain);
            viewHolder.tv_guo_jin.setText(merChantItem.nearAddr);
            viewHolder.shop_name.setText(merChantItem.name);
            
            // Any positive dietary value shows the delivery icon; zero or a negative value hides
            // it.
            if (merChantItem.dietary > 0) {
                // 有外卖
                viewHolder.img_deliver.setVisibility(View.VISIBLE);
            } else {
                // 没有外卖
                viewHolder.img_deliver.setVisibility(View.GONE);
            }
            // Only exactly zero hides the red-packet icon; any other value, negative included,
            // shows it.
            if (merChantItem.red == 0) {
                viewHolder.img_lucky_money.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.img_lucky_money.setVisibility(View.VISIBLE);
            }
            
        }
        
        return convertView;
    }
    
    /**
     * Non-static inner holder for the five row views that are found once per inflated row.
     */
    class ViewHolder {

        public TextView shop_name;
        public NumberWedget numberwidget;
        public TextView tv_guo_jin;
        public ImageView img_deliver; // 外卖标志
        public ImageView img_lucky_money; // 红包标志
    }
    
}
