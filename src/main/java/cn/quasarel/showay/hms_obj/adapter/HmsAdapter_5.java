/*
 * Feeds merchant rows to an Android list through one shared instance obtained from getInstance.
 * setAllMertList either replaces or extends the held list, depending on HmsConstants.HmsPager_5,
 * and then triggers a redraw. getView binds each row's name, address and a label chosen from the
 * market-type code, reusing recycled rows through a ViewHolder kept in the view tag.
 */
package cn.quasarel.showay.hms_obj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quasarel.showay.HmsConstants;
import cn.quasarel.showay.hms_obj.model.HmsMertAllModel;

import com.quasarel.app.R;

import java.util.ArrayList;
import java.util.List;

public class HmsAdapter_5 extends BaseAdapter {
	/**
	 * Rows in display order; the list starts empty, so getCount returns 0 before any data arrives.
	 */
	private List<HmsMertAllModel> allMertList;
	public Context mContext;
	public static HmsAdapter_5 hmsAdapter_5 = null;

	public HmsAdapter_5(Context context) {
		this.mContext = context;
		if (allMertList == null) {
			allMertList = new ArrayList<HmsMertAllModel>();
		}
	}

	/**
	 * Creates the instance lazily on the first call. Later calls return the same object, which then
	 * inflates its rows from the context passed last, such as a recreated screen.
	 */
	public static HmsAdapter_5 getInstance(Context context) {
		if (hmsAdapter_5 == null) {
			hmsAdapter_5 = new HmsAdapter_5(context);
		}
		hmsAdapter_5.mContext = context;
		return hmsAdapter_5;
	}

	public void setAllMertList(List<HmsMertAllModel> allMertList) {
		if (this.allMertList == null) {
			this.allMertList = new ArrayList<HmsMertAllModel>();
		}
		// When HmsPager_5 equals 1 the old rows are dropped, so a batch of 20 shows 20 rows; any
		// other value appends, so a second batch of 20 shows 40.
		if (HmsConstants.HmsPager_5==1) {
			this.allMertList.clear();				
		}
		this.allMertList.addAll(allMertList);
		// Makes the attached list re-query getCount and getView.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allMertList.size();
	}

	@Override
	public Object getItem(int position) {
		return allMertList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final HmsMertAllModel hmsMertModel = (HmsMertAllModel) getItem(position);
		// Only new rows are inflated, from the context getInstance stored last; recycled rows
		// reuse the holder in their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hms_viewpage_fragment_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.hms_name.setText(hmsMertModel.getName());
		holder.hms_adress.setText(hmsMertModel.getAddress());
		// Codes "10" to "40" each pick a fixed label; any other code clears it, so a recycled row
		// drops its old label.
		if (hmsMertModel.getMarketType().equals("10")) {
			holder.hms_type.setText("已安装");
		}else if (hmsMertModel.getMarketType().equals("20")) {
			holder.hms_type.setText("虚位商户");
		}else if (hmsMertModel.getMarketType().equals("30")) {
			holder.hms_type.setText("临时开启");
		}else if (hmsMertModel.getMarketType().equals("40")) {
			holder.hms_type.setText("导入");
		}else {
			holder.hms_type.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView hms_name,hms_adress,hms_type;
		public ViewHolder(View baseView) {
			hms_name = (TextView) baseView.findViewById(R.id.hms_name);
			hms_adress = (TextView) baseView.findViewById(R.id.hms_adress);
			hms_type = (TextView) baseView.findViewById(R.id.hms_type);
		}
	}
}
