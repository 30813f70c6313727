/*
 * Feeds a ListView with nearby merchant rows from one shared adapter instance, whose static
 * context is replaced on every getInstanse call. setModelList either replaces or appends a page of
 * MertModel items, depending on UserConstants.MertPage. It then pushes the empty state, the first
 * merchant's business name and its area id to MenuActivity and MertConstants before asking the
 * list to redraw. getView recycles rows through a ViewHolder and resets each child's visibility
 * before showing either an open merchant's free-table count and ad labels or a closed merchant's
 * notice.
 */
package cn.quasarel.showay.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.model.mert.MertAdsModel;
import cn.quasarel.showay.model.mert.MertModel;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.GoogleMapHelper;

import com.quasarel.app.R;
import com.quasarel.app.widget.NumberWedget;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of nearby merchants.
 */
public class NearByAdapter extends BaseAdapter {
	// items per page 吧每页变成10 个数据
	private final double PER_PAGE = 10.0;
	private final String TAG = "UserOrderListAdapter";
	// Only this adapter
	private static NearByAdapter nearByAdapter = null;
	/**
	 * Static and overwritten by the constructor and by every getInstanse call, so getView inflates
	 * rows and reads strings with whichever context asked for the adapter last.
	 */
	private static Context mContext = null;
	private static int itemWith = 0;
	private static int linerWith = 0;
	// Valid data source for adapter
	private ArrayList<MertModel> nearByModelslList;
	// EmptyView ViewSwitcher
	private ViewSwitcher mViewSwitcher = null;
	private String currentTotal = "0";

	/**
	 * The constructor method;
	 * 
	 * @param contxt
	 *            The calling Activity's context;
	 */
	public NearByAdapter(Context contxt) {
		mContext = contxt;
		if (nearByModelslList == null) {
			nearByModelslList = new ArrayList<MertModel>();
		}
	}

	/**
	 * Warning:This method return single instance, you can call it for the adapter.
	 * 警告：此方法返回单实例，你可以为你的适配器将它称为。
	 * @param context
	 * @return
	 */
	public static NearByAdapter getInstanse(Context context) {
		// The instance is built only on the first call; later calls skip the constructor but still
		// replace mContext below.
		if (nearByAdapter == null) {
			nearByAdapter = new NearByAdapter(context);
		}
		mContext = context;
		return nearByAdapter;
	}

	/**
	 * Add EmptyView to be set.
	 * @param pViewSwitcher
	 *            EmptyView needs to be set;
	 */
	public void setEmptyView(ViewSwitcher pViewSwitcher) {
		this.mViewSwitcher = pViewSwitcher;
	}

	/**
	 * Get amount total.
	 *  得到的金额合计。
	 * @return total amount;
	 */
	public String getTotal() {
		return currentTotal;
	}

	/**
	 * Get Data source for adpater.
	 * 得到的为适配器数据源
	 * @return: valid data source.
	 */
	public ArrayList<MertModel> getModelsList() {
		return nearByModelslList;
	}

	/**
	 * add data source for the adpater
	 * /添加数据源的适配器
	 * @param nearByModels
	 */
	public void setModelList(List<MertModel> nearByModels) {
		if (nearByModelslList == null) {
			nearByModelslList = new ArrayList<MertModel>();
		}
		// Page 1 is a fresh query, so earlier results are dropped; any other page is appended,
		// e.g. a second page of 10 on top of 10 rows gives 20.
		if(UserConstants.MertPage == 1)  //if new request,clear list  如果新的请求,清晰的列表
			nearByModelslList.clear();
		nearByModelslList.addAll(nearByModels);
		// The first merchant drives the header: its business name becomes the title, its area id
		// goes to MertConstants, and its position goes to the distance helper with index 1 paired
		// with latitude and index 0 with longitude.
		if (isEmptyMertList()) {
			MenuActivity.getInstance().setNearByFrameEmpty(true);
		}else{
			MenuActivity.getInstance().setNearByFrameEmpty(false);
			MenuActivity.getInstance().setTitleLeftText(nearByModelslList.get(0).getBizName());
			MertConstants.BizAreaId_Lucky = nearByModelslList.get(0).getBizAreaId();
			GoogleMapHelper.getDistatce(UserConstants.GeoLaT, nearByModelslList.get(0).getPos()[1], UserConstants.GeoLnG, nearByModelslList.get(0).getPos()[0]);
		}
		// Without this the ListView keeps its old row count and views.
		notifyDataSetChanged(); // fresh data
	}

	/**
	 * Keeps every item and only resets each one's flagInt to 0 before redrawing, so the row count
	 * does not change.
	 */
	public void setEmptyList() {
		if (nearByModelslList == null) {
			nearByModelslList = new ArrayList<MertModel>();
		}
		for (int i = 0; i < nearByModelslList.size(); i++) {
			nearByModelslList.get(i).setFlagInt(0);
		}
		notifyDataSetChanged(); // fresh data
	}

	@Override
	public int getCount() {
		return nearByModelslList.size();
	}

	@Override
	public Object getItem(int position) {
		return nearByModelslList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the model's hashCode rather than from its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		final MertModel nearByModel = (MertModel) getItem(position);// 得到对象
		ViewHolder viewHolder = null;
		// A recycled row reuses the holder kept in its tag; only a new row is inflated and has its
		// views looked up.
		if (converView == null) {
			converView = View.inflate(mContext, R.layout.nerbyframe_newitem, null);
			viewHolder = new ViewHolder(converView);
			converView.setTag(viewHolder);				
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		// All visibilities are reset first because a recycled row may still carry the state of the
		// merchant it showed before.
		viewHolder.liner_position.setVisibility(View.VISIBLE);
		viewHolder.tv_wei_count.setVisibility(View.VISIBLE);
		viewHolder.tv_queue_text.setVisibility(View.VISIBLE);
		viewHolder.tv_count_time.setVisibility(View.GONE);
		viewHolder.tv_text.setVisibility(View.GONE);
		viewHolder.tv_text_not.setVisibility(View.GONE);
		viewHolder.shop_name.setVisibility(View.VISIBLE);
		viewHolder.tv_roll.setVisibility(View.GONE);
		viewHolder.tv_gift.setVisibility(View.GONE);
		viewHolder.tv_avger.setVisibility(View.VISIBLE);
		viewHolder.tv_address.setVisibility(View.VISIBLE);
		viewHolder.img_no_queue.setVisibility(View.GONE);
		
			viewHolder.shop_name.setText(nearByModel.getName());
			viewHolder.tv_avger.setText("人均" + mContext.getResources().getString(R.string.costRMB) +DateUtils.getInstanse().getInt(nearByModel.getAvgPrice()));
			viewHolder.tv_avger.setVisibility(View.GONE);
			viewHolder.tv_address.setText(""+nearByModel.getNearAddr());
			// An open merchant shows its free-table count labelled 空桌; a closed one hides the
			// count and label and shows tv_text_not instead.
			if (nearByModel.isOpening()) {
				viewHolder.tv_wei_count.setNumberResouce(nearByModel.getTablesCount());
				viewHolder.tv_queue_text.setText("空桌");
				// Only the first ad decides the queue-free badge, tv_roll and the gift label; a
				// merchant without ads gets tv_roll and the badge hidden.
				if (nearByModel.getMertAds() != null && nearByModel.getMertAds().size() > 0) {
					MertAdsModel mertAdsModel = nearByModel.getMertAds().get(0);
					if (mertAdsModel.isQueueFree()) {   //免排队
						viewHolder.img_no_queue.setVisibility(View.VISIBLE);
					} else {
						viewHolder.img_no_queue.setVisibility(View.INVISIBLE);
					}
					if (mertAdsModel.getType().equals("dishi") || mertAdsModel.getType().equals("daijin") || mertAdsModel.getType().equals("dingshi") || mertAdsModel.getType().equals("b")) {
						viewHolder.tv_roll.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_roll.setVisibility(View.VISIBLE);
					}
					if (mertAdsModel.isHasGift()) {  //赠送礼品
						viewHolder.tv_gift.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_gift.setVisibility(View.GONE);
					}
				}else{
					viewHolder.tv_roll.setVisibility(View.GONE);
					viewHolder.img_no_queue.setVisibility(View.GONE);
				}

			}else{
				viewHolder.tv_wei_count.setVisibility(View.GONE);
				viewHolder.tv_queue_text.setVisibility(View.GONE);
				viewHolder.tv_count_time.setVisibility(View.GONE);
				viewHolder.tv_text.setVisibility(View.GONE);
				viewHolder.tv_text_not.setVisibility(View.VISIBLE);
			}
		return converView;
	}

	/**
	 * Display the progress wheel.
	 * 显示的进度轮
	 */
	@SuppressWarnings("unused")
	private void showEmptyViewLoad() {
		if (mViewSwitcher != null) {
			mViewSwitcher.setDisplayedChild(0);
		}
	}

	/**
	 * Display the prompt information.
	 * 显示提示信息
	 */
	@SuppressWarnings("unused")
	private void showEmptyView() {
		if (mViewSwitcher != null) {
			// Child 1 is chosen only when there are no rows; otherwise child 0 is shown.
			if (getCount() == 0) { // Display the empty view.
				mViewSwitcher.setDisplayedChild(1);
			} else { // Display the list view.
				mViewSwitcher.setDisplayedChild(0);
			}
		}
	}

	/**
	 * Clear the list and refresh.
	 * 刷新列表
	 */
	public void listClear() {
		if (nearByModelslList != null) {
			nearByModelslList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Is empty mert list?
	 * 是空的
	 * @return
	 */
	public boolean isEmptyMertList() {
		boolean isEmpty = true;
		// A null list and an empty list both count as empty, so setModelList can test this without
		// a null check.
		if (nearByModelslList == null || nearByModelslList.size() == 0) {
			isEmpty = true;
		} else
			isEmpty = false;
		return isEmpty;
	}

	/**
	 * Converts dp to px.
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Uses MenuActivity's display metrics rather than mContext, and the int cast truncates,
		// e.g. 7 dp at density 1.5 gives 10.5 and then 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MenuActivity.getInstance().getResources().getDisplayMetrics());
	}

	/**
	 * Caches one inflated row's child views so findViewById runs once per row rather than on every
	 * getView call; tv_address is looked up under the id tv_nearaddress.
	 */
	private static class ViewHolder {
		private RelativeLayout liner_position;// 位置信息不为空的
		private TextView tv_count_time;
		private TextView tv_text_not;
		private NumberWedget tv_wei_count;
		private TextView tv_queue_text;// 空的和是否营业显示内容
		private TextView tv_text;// 要显示的内容为
		private TextView shop_name;//店名称
		private TextView tv_roll;//滚屏广告
		private TextView tv_gift;//赠送礼品
		private TextView tv_avger;//人均
		private TextView tv_address;//地址
		private ImageView img_no_queue;//免排队
		public ViewHolder(View baseView) {
			liner_position = (RelativeLayout) baseView.findViewById(R.id.liner_position);
			tv_wei_count = (NumberWedget) baseView.findViewById(R.id.tv_wei_count);
			tv_queue_text = (TextView) baseView.findViewById(R.id.tv_queue_text);
			tv_count_time = (TextView) baseView.findViewById(R.id.tv_count_time);
			tv_text = (TextView) baseView.findViewById(R.id.tv_text);
			tv_text_not = (TextView) baseView.findViewById(R.id.tv_text_not);
			shop_name = (TextView) baseView.findViewById(R.id.shop_name);
			tv_roll = (TextView) baseView.findViewById(R.id.tv_roll);
			tv_gift = (TextView) baseView.findViewById(R.id.tv_gift);
			tv_avger = (TextView) baseView.findViewById(R.id.tv_avger);
			tv_address = (TextView) baseView.findViewById(R.id.tv_nearaddress);
			img_no_queue = (ImageView) baseView.findViewById(R.id.img_no_queue);
		}
	}
}
