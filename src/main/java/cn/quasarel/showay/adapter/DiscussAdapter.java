/*
 * Shows review rows in a list. setInit adds each loaded page of DisscussModel entries to one
 * shared list. getView fills a recycled user_dianping_item row with a masked phone or an anonymous
 * label, the rating, an average price and the review date and text. The adapter object and its
 * context are held in static fields, so every screen that calls getInstance shares the same rows.
 */
package cn.quasarel.showay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.discuss.DisscussModel;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.ISO8601;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends BaseAdapter {
	private List<DisscussModel> disscussModelList = new ArrayList<DisscussModel>();
	private static DiscussAdapter discussAdapter = null;
	private static Context mContext;

	/**
	 * Creates the shared adapter on the first call. Each later call keeps the rows but replaces
	 * the context used to inflate rows and read strings with the caller's.
	 */
	public static DiscussAdapter getInstance(Context context) {
		if (discussAdapter == null) {
			discussAdapter = new DiscussAdapter();
		}
		mContext = context;
		return discussAdapter;
	}

	/**
	 * A null list is ignored. When UserConstants.DiscussPage is 1 the old rows are dropped first;
	 * otherwise the list grows, so page 1 with 10 reviews and then page 2 with 10 leaves 20 rows.
	 */
	public void setInit(List<DisscussModel> list) {

		MyLog.d("discussmodel---->" + list);
		if (list != null) {

			if (disscussModelList == null) {
				disscussModelList = new ArrayList<DisscussModel>();
			}

			if (UserConstants.DiscussPage == 1) {
				disscussModelList.clear();
			}
			MyLog.d("discussmodel---->" + list.toString());
			disscussModelList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return disscussModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return disscussModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisscussModel model = (DisscussModel) getItem(position);
		ViewHolder viewHolder;
		// Only a new row is inflated and given a holder. A recycled row reuses the holder stored
		// in its tag, so every field below must be set again on each call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.user_dianping_item,
					null);
			viewHolder = new ViewHolder(convertView); // 创建ViewHolder
			convertView.setTag(viewHolder); // 将ViewHolder放置到convertView上
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder
		}

		// Only a cell longer than 9 characters goes through hidePhone. An empty or shorter cell,
		// or a null result from hidePhone, shows the anonymous label instead.
		if (!TextUtils.isEmpty(model.getCell())&&model.getCell().length()>9) {
            if(null==FuntionUtils.getInstanse().hidePhone(model.getCell())){
                viewHolder.tvname.setText("匿名");
            }else{
                viewHolder.tvname.setText(FuntionUtils.getInstanse().hidePhone(model.getCell()));
            }
		}else{
            viewHolder.tvname.setText("匿名");
        }
		viewHolder.ratingBar1.setRating(model.getRatingScore());
		if(TextUtils.isEmpty(model.getAvgPrice())) {
			// INVISIBLE, not GONE, so the row keeps its space.
			viewHolder.tv_avger.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.tv_avger.setVisibility(View.VISIBLE);
			viewHolder.tv_avger.setText(mContext.getString(R.string.costRMB)+model.getAvgPrice()+"/人");
		}
		String date = DateUtils.getInstanse().changeDate(model.getCreateTime());
        if (!TextUtils.isEmpty(date))
            date=DateUtils.getInstanse().typeTotype(date,DateUtils.YYYYMMDDHHMMSS, DateUtils.MMDDHHMM);
		viewHolder.tvdate.setText(ISO8601.getInstanse().getDate(model.getCreateTime()));
		viewHolder.tv_appraise.setText(model.getRemark());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvname, tvdate, tv_appraise, tv_avger;
		private RatingBar ratingBar1;

		public ViewHolder(View baseView) {
			tvname = (TextView) baseView.findViewById(R.id.tvname);
			ratingBar1 = (RatingBar) baseView.findViewById(R.id.ratingBar1);
			tv_avger = (TextView) baseView.findViewById(R.id.tv_avger);
			tvdate = (TextView) baseView.findViewById(R.id.tvdate);
			tv_appraise = (TextView) baseView.findViewById(R.id.tv_appraise);
		}
	}

}
