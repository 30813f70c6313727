/*
 * Supplies rows for a list of LuckyModel entries shared through one static instance from
 * getInstance. setLuckyList loads a page of results, replacing or appending by the isUpAndDown
 * mode, and records the page in RequestContants.LuckyPage. getView shows each entry's amount and
 * end date. Unless selection is turned off with setLuckyFlag, it also shows a selected or
 * unselected mark.
 */
package com.quasarel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.common.utils.DateUtilsCal;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.model.CommonModel;
import cn.quasarel.showay.model.lucky.LuckyModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LuckyAdapter extends BaseAdapter {

    private static LuckyAdapter luckyAdapter = null;

    // weak, so a screen that has closed is not kept alive by the shared adapter
    private static WeakReference<Context> mContext = null;
    
    /**
     * The flag is static, so a value set by one screen stays in force for every later user of the
     * shared adapter until it is set again.
     */
    private static boolean flagChoice = false;

    private ArrayList<LuckyModel> luckyList = new ArrayList<LuckyModel>();

    public static LuckyAdapter getInstance(Context context) {
        if (luckyAdapter == null) {
            luckyAdapter = new LuckyAdapter();
        }
        // Every call replaces the reference, so rows inflate with the Context from the latest
        // getInstance call.
        mContext = new WeakReference<Context>(context);
        return luckyAdapter;
    }
    
    public void setLuckyFlag(boolean flag){
    	flagChoice = flag;
    }

    public ArrayList<LuckyModel> getLuckyList() {
        if (luckyList == null) {
            luckyList = new ArrayList<LuckyModel>();
        }
        return luckyList;
    }

    public void setLuckyList(CommonModel<LuckyModel> page,
                             int isUpAndDown) {
        if (page != null) {
            // The page is recorded for any non-null page, even one without rows, before the data
            // list is checked.
            RequestContants.LuckyPage = page.getPage();
        }
        if (page != null
                && (page.getDataList() != null || !TextUtils
                .isEmpty(RequestContants.LuckyPage + ""))) {
            // Mode 1 replaces the list, mode 2 appends and any other mode replaces. With 10 rows
            // shown and 5 arriving, mode 2 gives 15 and mode 1 or 0 gives 5. A null data list
            // leaves the rows untouched in every mode.
            if (page.getDataList() != null && isUpAndDown == 1) {
                luckyList.clear();
                luckyList.addAll(page.getDataList());
                this.notifyDataSetChanged();
            }
            if (page.getDataList() != null && isUpAndDown == 2) {
                luckyList.addAll(page.getDataList());
                this.notifyDataSetChanged();
            }

            if (page.getDataList() != null && isUpAndDown != 2
                    && isUpAndDown != 1) {
                luckyList.clear();
                luckyList.addAll(page.getDataList());
                this.notifyDataSetChanged();
            }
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
    public View getView(int position, View baseView, ViewGroup parent) {
        LuckyModel luckyModel = (LuckyModel) getItem(position);
        LuckyHolder mHolder;
        if (baseView == null) {
            // mContext.get() returns null once the Context has been collected, so getInstance must
            // be called with a live Context before rows are built.
            baseView = View.inflate(mContext.get(),
                    R.layout.red_packet_item, null);
            mHolder = new LuckyHolder(baseView);
            baseView.setTag(mHolder);
        } else {
            mHolder = (LuckyHolder) baseView.getTag();
        }

        mHolder.tv_lucky_price.setText("" + luckyModel.getAmount());
        // The share label is hidden on every row.
        mHolder.tv_share.setVisibility(View.GONE);
        
        // DateUtilsCal converts the end time with its NEW_YYYYMMDDHHMMSS pattern, and the result
        // is shown after a fixed label prefix.
        String endDate = DateUtilsCal.getInstanse().getTimestarmpToDate(luckyModel.getEndTime(), DateUtilsCal.NEW_YYYYMMDDHHMMSS);
        
        mHolder.tv_validity_time.setText("有效期至 "+endDate);
       // With flagChoice true the mark is hidden. Otherwise it is always visible and its drawable
       // follows isHaschoice, so a reused row never keeps the previous entry's image.
       if(flagChoice){
    	   mHolder.img_choice.setVisibility(View.GONE);
       }else{
    	   if(luckyModel.isHaschoice()){
           	mHolder.img_choice.setVisibility(View.VISIBLE);
           	mHolder.img_choice
    				.setImageResource(R.drawable.pay_selected);
           }else{
           	mHolder.img_choice.setVisibility(View.VISIBLE);
           	mHolder.img_choice
    				.setImageResource(R.drawable.pay_select);
           	
           }
       }

        return baseView;
    }

    /**
     * Holds the row's child views, stored in the view tag when the row is first inflated.
     */
    public class LuckyHolder {
        public RelativeLayout layout;
        public TextView tv_lucky_price;
        public TextView tv_share;
        public TextView tv_validity_time;
        public ImageView img_choice;

        public LuckyHolder(View baseView) {
            this.tv_lucky_price = (TextView) baseView
                    .findViewById(R.id.tv_lucky_price);
            this.tv_share = (TextView) baseView.findViewById(R.id.tv_share);
            this.tv_validity_time = (TextView) baseView
                    .findViewById(R.id.tv_validity_time);
            this.img_choice = (ImageView) baseView
			                    .findViewById(R.id.img_choice);
        }
    }
}
