/*
 * A picker screen that serves three lists, chosen by the int "type" extra. Value 0 lists party
 * sizes, 1 lists cuisines, and any other value shows a two-column business-area and district tree.
 * The tree is filled only when LocationGPS.isOPen reports location on. Tree data comes either from
 * a JSON file on external storage or from a POST whose successful body is first written to that
 * file. Both paths end in setBizTreeInit, which fills bizareasModelList for the left column and
 * bizModelList for the right column. Each pick returns through setResult with
 * ConstantRequest.RESULTCODE and the echoed "type", then finishes the activity.
 */
package com.quasarel.app.searchactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.common.utils.ContantUtils;
import cn.quasarel.showay.utils.FileUtils;
import com.quasarel.app.common.utils.LocationGPS;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import cn.quasarel.showay.ShowayConstants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import cn.quasarel.showay.model.search.BizModel;
import com.quasarel.app.model.BizareasModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchBizActivity extends Activity {
	/**
	 * Static handle to the latest created instance; the two dismiss listeners in initView finish
	 * the screen through it rather than through the enclosing this.
	 */
	public static SearchBizActivity searchBizActivity = null;
	private String TAG = SearchBizActivity.class.getSimpleName();
	private ListView biz_listview,biz_area_listview;
	private BizAdapter bizAdapter;
	private TextView tv_biz_names;
	private BizAreaAdapter bizAreaAdapter;
	/**
	 * Right-column data, read directly by bizAdapter; setBizTreeInit and bizAreaChoice change its
	 * contents in place and then refresh the adapter.
	 */
	private List<BizModel> bizModelList;
	/**
	 * Left-column data, read directly by bizAreaAdapter; after setBizTreeInit, index 0 is always
	 * the inserted nearby entry, so each server area sits one position higher than in the
	 * response.
	 */
	private List<BizareasModel> bizareasModelList;
	private  String bizId;//当前选中的商圈id
	private View view_biz;

	private Context mContext;
	PeopleAndCuisineAdapter peopleAndCuisineAdapter;
	private int chooseType = 0;//0----就餐人数   1---菜系   其他---商圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biz_list);
		searchBizActivity = this;
		mContext = this;
		// A missing extra gives 0, so the party-size list is the default.
		chooseType = getIntent().getIntExtra("type", 0);
		bizId = getIntent().getStringExtra("biz");
		initView();
		if (chooseType == 0) {//就餐人数
			initPeople();
		} else if(chooseType == 1){//菜系
			initGreens();
		}else{//商圈
			// With location off, initArea is never called, so neither list gets an adapter or
			// data.
			boolean location = LocationGPS.isOPen(mContext);
			if (location) {
				initArea();
			}
		}
	}

	public void initView() {
		view_biz = findViewById(R.id.view_biz);
		// Tapping outside the list closes the picker without setResult, so the caller gets the
		// default cancelled result.
		findViewById(R.id.view_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchBizActivity.finish();
			}
		});
		view_biz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchBizActivity.finish();
			}
		});

	}
	/**
	 * Requests the area tree for the current coordinates from ContantUtils.getGeoLatAndLng; the
	 * token header is added only when a non-empty token is stored.
	 */
	public void setMertSearchRequest() {
		RequestParams params = new RequestParams();
		params.put("position", ContantUtils.getGeoLatAndLng());
		MyLog.d(TAG, "apiurl_参数__" + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))){
			client.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(mContext));
		}
		client.post(ContantUtils.REQUEST_BUSINESSAREA_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String onSuccess = new String(responseBody, "UTF-8");
					MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + onSuccess);
					// A failing status or an HTML body ends handling quietly: nothing is cached
					// and the lists stay unfilled.
					if (!RequestUtils.statusCode(statusCode) || RequestUtils.isHtml5ToString(onSuccess)) {
						return;
					}
					// Set before the cache write so that a later initArea can read the file
					// instead of calling the server again.
					ShowayConstants.FlagFirstSearch = true;
					// The raw body is stored before parsing, so the cache holds exactly what
					// initArea will parse next time.
					FileUtils.getInstance().writeFileToSdcardByFileOutputStream(searchPath, searchName, onSuccess);
					Type type =new TypeToken<BaseModel<List<BizareasModel>>>(){}.getType();
					BaseModel<List<BizareasModel>> model =WuTaiApplication.getInstance().getGson().fromJson(onSuccess,type);
					MyLog.d(TAG, "apiurl__ " + model.toString());
					setBizTreeInit(model.getData());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// Bodies that are null or 5 bytes or shorter are dropped with no log and no
					// toast.
					if(responseBody ==null || responseBody.length<=5){
						return;
					}
					String onFailure = new String(responseBody, "UTF-8");
					MyLog.d(TAG, "apiUrl=" + apiUrl +"\nstatusCode=" + statusCode + "\nonFailure=" + onFailure);
					// The network toast appears only when the status check passes; other failures
					// stay silent.
					if (RequestUtils.statusCode(statusCode)) {
						ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Cache location shared by the read in initArea and the write in setMertSearchRequest; both
	 * must use the same path and name.
	 */
	public String searchPath = Environment.getExternalStorageDirectory().getPath() + "/ZWWT/upgrade/";
	public String searchName = "search.txt";
	/**
	 * Wires both tree columns, then fills them from the cache or from the network.
	 */
	public void initArea() {
		biz_listview = (ListView) findViewById(R.id.biz_listview);
		tv_biz_names = (TextView) findViewById(R.id.tv_biz_name);
		biz_area_listview = (ListView) findViewById(R.id.biz_area_listview);
		bizAreaAdapter = new BizAreaAdapter();
		bizAdapter = new BizAdapter();
		biz_area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the nearby entry added by setBizTreeInit; picking it returns at once a
				// BizModel with an empty id rather than opening its one-item sub-list.
				if (position == 0) {
					BizModel bizModel = new BizModel();
					bizModel.setId("");
					bizModel.setName("附近商圈");
					setResult(ConstantRequest.RESULTCODE, new Intent().putExtra("biz", bizModel).putExtra("type", chooseType));
					finish();
				} else {
					// Any other row only swaps the right-column contents; nothing is returned
					// until a district is tapped.
					bizAreaChoice(position);
				}

			}
		});
		biz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bizChioce(position);
			}
		});
		
		biz_listview.setVisibility(View.VISIBLE);
		biz_area_listview.setVisibility(View.GONE);
		// The cache is used only when it has text and FlagFirstSearch is already set, so the
		// server is queried at least once per process before the file is trusted.
		String searchtext = FileUtils.getInstance().readFileToSdcardByFileInputStream(searchPath, searchName);
		if(!TextUtils.isEmpty(searchtext) && ShowayConstants.FlagFirstSearch){
			biz_area_listview.setVisibility(View.VISIBLE);
			Type type =new TypeToken<BaseModel<List<BizareasModel>>>(){}.getType();
			BaseModel<List<BizareasModel>> model =WuTaiApplication.getInstance().getGson().fromJson(searchtext,type);
			MyLog.d(TAG, "apiurl__ " + model.toString());
			setBizTreeInit(model.getData());
		}else{
			// In this branch, bizareasModelList stays null and no adapter is attached until the
			// response arrives on the callback.
			biz_area_listview.setVisibility(View.VISIBLE);
			setMertSearchRequest();
		}
	}

	public void initGreens() {
		biz_listview = (ListView) findViewById(R.id.biz_listview);
		biz_listview.setVisibility(View.VISIBLE);
		tv_biz_names = (TextView) findViewById(R.id.tv_biz_name);
		biz_area_listview = (ListView) findViewById(R.id.biz_area_listview);
		biz_area_listview.setVisibility(View.GONE);
		// The cuisine list shows ContantUtils.GREENSArray as is; one shared adapter class serves
		// both this list and the party-size list.
		peopleAndCuisineAdapter = new PeopleAndCuisineAdapter(ContantUtils.GREENSArray);
		biz_listview.setAdapter(peopleAndCuisineAdapter);
		biz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the cuisine string itself; PeopleAndCuisineAdapter marks a row by
				// comparing names with it.
				ContantUtils.GREENNOW = ContantUtils.GREENSArray[position];
				peopleAndCuisineAdapter.notifyDataSetChanged();
				setResult(ConstantRequest.RESULTCODE, new Intent().putExtra("greens", ContantUtils.GREENSArray[position]).putExtra("type", chooseType));
				finish();
			}
		});
	}

	public void initPeople() {
		biz_listview = (ListView) findViewById(R.id.biz_listview);
		biz_listview.setVisibility(View.VISIBLE);
		tv_biz_names = (TextView) findViewById(R.id.tv_biz_name);
		biz_area_listview = (ListView) findViewById(R.id.biz_area_listview);
		biz_area_listview.setVisibility(View.GONE);
		peopleAndCuisineAdapter = new PeopleAndCuisineAdapter(ContantUtils.TABLE);
		biz_listview.setAdapter(peopleAndCuisineAdapter);
		biz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the row index, not the label; the adapter looks up TABLE at this index,
				// so it must stay inside TABLE's bounds.
				ContantUtils.PEOPLECOUNTS = position;
				peopleAndCuisineAdapter.notifyDataSetChanged();
				// Only the type is returned; the chosen size is held solely in
				// ContantUtils.PEOPLECOUNTS.
				setResult(ConstantRequest.RESULTCODE, new Intent().putExtra("type", chooseType));
				finish();
			}
		});
	}

	/**
	 * Clears every district flag and sets only the tapped one, then returns that model. For
	 * example, position 2 of four rows gives flags false, false, true, false. When bizModelList is
	 * null nothing happens and the screen stays open.
	 */
	public void bizChioce(int position) {
		if (bizModelList != null) {
			for (int i = 0; i < bizModelList.size(); i++) {
				bizModelList.get(i).setFlag(false);
				if (i == position) {
					bizModelList.get(i).setFlag(true);
				}
			}
			bizAdapter.notifyDataSetChanged();
			setResult(ConstantRequest.RESULTCODE, new Intent().putExtra("biz", bizModelList.get(position)).putExtra("type", chooseType));
			finish();
		}
	}

	/**
	 * Marks the district whose id equals bizId and scrolls to it. With several matches the last
	 * one sets selectedIndex. With bizId null or empty, no row is flagged and the list starts at
	 * row 0.
	 */
	public void setBizInit() {
		if (bizModelList == null) {
			bizAdapter.notifyDataSetChanged();
		} else {
			MyLog.d(TAG, "api__" + bizModelList.toString());
			int selectedIndex=0;
			for (int i = 0; i < bizModelList.size(); i++) {
				bizModelList.get(i).setFlag(false);
				if (!TextUtils.isEmpty(bizId) && bizModelList.get(i).getId().equals(bizId)) {
					selectedIndex=i;
					bizModelList.get(i).setFlag(true);
				}
			}
			biz_listview.setAdapter(bizAdapter);
			biz_listview.setSelection(selectedIndex);
		}
	}

	/**
	 * Flags only the tapped area, then refills the right column with that area's districts. Those
	 * are the same model objects, so flags set on them persist. For example, tapping row 3 shows
	 * the districts of the third server area. An area with a null list leaves the right column
	 * empty.
	 */
	public void bizAreaChoice(int position) {
		if (bizareasModelList != null) {
			for (int i = 0; i < bizareasModelList.size(); i++) {
				bizareasModelList.get(i).setFlag(false);
				if (i == position) {
					bizareasModelList.get(i).setFlag(true);
				}
			}
			bizAreaAdapter.notifyDataSetChanged();
			bizModelList.clear();
			if (bizareasModelList.get(position).getList() != null) {
				bizModelList.addAll(bizareasModelList.get(position).getList());
			}
			bizAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the two-level tree from server areas and preselects the district matching bizId. A
	 * null list only refreshes bizAdapter and leaves the tree as it was.
	 */
	public void setBizTreeInit(List<BizareasModel> list) {
		if (list == null) {
			bizAdapter.notifyDataSetChanged();
		} else {
			if (bizareasModelList == null) {
				bizareasModelList = new ArrayList<BizareasModel>();
			}
			// The header text view is hidden once tree data exists.
			findViewById(R.id.tv_biz_name).setVisibility(View.GONE);
			// The contents are replaced rather than the list object, because bizAreaAdapter reads
			// this field directly.
			bizareasModelList.clear();
			bizareasModelList.addAll(list);
			if (bizModelList == null) {
				bizModelList = new ArrayList<BizModel>();
			}
			int selectedArea=0;
			int selectedBiz=0;
			// 第一项固定为“附近商圈”
			BizareasModel nearbyArea = new BizareasModel();
			nearbyArea.setFlag(false);
			nearbyArea.setId("");
			BizModel bizModel = new BizModel();
			bizModel.setFlag(false);
			bizModel.setId("");
			ArrayList<BizModel> bizList = new ArrayList<BizModel>();
			bizList.add(bizModel);
			nearbyArea.setList(bizList);
			nearbyArea.setName("附近商圈");
			// The nearby entry is inserted after the copy on every call, so it is always row 0 and
			// holds one district with an empty id.
			bizareasModelList.add(0, nearbyArea);
			
			// Example: bizId "b7" sits at index 2 in the second server area. That area lands at
			// i=2, so selectedArea=2 and selectedBiz=2, and the right column becomes that area's
			// districts with row 2 flagged. Without a match, selection stays 0,0 and the right
			// column keeps its prior contents.
			for (int i = 0; i < bizareasModelList.size(); i++) {
				bizareasModelList.get(i).setFlag(false);
				if(bizareasModelList.get(i).getList() != null && bizareasModelList.get(i).getList().size()>0){
					for (int j = 0; j < bizareasModelList.get(i).getList().size(); j++) {
						if (bizareasModelList.get(i).getList().get(j).getId().equals(bizId)) {
							selectedArea=i;
							selectedBiz=j;
							bizModelList.clear();
							// A match on the nearby district highlights its area row but keeps the
							// district unchecked.
							if (i != 0) {
								bizareasModelList.get(i).getList().get(j).setFlag(true);
							}
							bizareasModelList.get(i).setFlag(true);
							bizModelList.addAll(bizareasModelList.get(i).getList());
						} else {
							bizareasModelList.get(i).getList().get(j).setFlag(false);
						}
					}
				}
			}
			
			// Adapters are attached only here, once both lists are non-null, because both adapters
			// call size() on them.
			biz_area_listview.setAdapter(bizAreaAdapter);
			biz_area_listview.setSelection(selectedArea);
			biz_listview.setAdapter(bizAdapter);
			biz_listview.setSelection(selectedBiz);
		}
	}

	/**
	 * Left-column adapter that shows only each area's name. A flagged area gets a white background
	 * and the others gray.
	 */
	public class BizAreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bizareasModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return bizareasModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			BizareasModel model = (BizareasModel) getItem(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.biz_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every visibility and background is set on each bind, because recycled rows may carry
			// the district-style layout.
			holder.relative_biz_item.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			holder.tv_biz.setVisibility(View.VISIBLE);
			holder.img_biz.setVisibility(View.GONE);
			holder.tv_item.setVisibility(View.GONE);
			holder.tv_biz.setText(model.getName());
			if (model.isFlag()) {
				holder.tv_biz.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.tv_biz.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e5));
			}
			return convertView;
		}

		public class ViewHolder {
			private RelativeLayout relative_biz_item;
			private TextView tv_biz,tv_item;
			private ImageView img_biz;

			public ViewHolder(View view) {
				relative_biz_item = (RelativeLayout) view.findViewById(R.id.relative_biz_item);
				tv_biz = (TextView) view.findViewById(R.id.tv_address_name);
				tv_item = (TextView) view.findViewById(R.id.tv_biz_name);
				img_biz = (ImageView) view.findViewById(R.id.img_biz);
			}
		}
	}

	/**
	 * Right-column adapter that shows the district name and a check image for the flagged
	 * district.
	 */
	public class BizAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bizModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return bizModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			BizModel model = (BizModel) getItem(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.biz_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.relative_biz_item.setBackgroundResource(R.drawable.me_set_bg_color);
			holder.tv_biz.setVisibility(View.GONE);
			holder.img_biz.setVisibility(View.VISIBLE);
			holder.tv_item.setVisibility(View.VISIBLE);
			holder.tv_item.setText(model.getName());
			if (model.isFlag()) {
				holder.img_biz.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space the image takes, so names stay
				// aligned whether or not a row is checked.
				holder.img_biz.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			private RelativeLayout relative_biz_item;
			private TextView tv_biz,tv_item;
			private ImageView img_biz;

			public ViewHolder(View view) {
				relative_biz_item = (RelativeLayout) view.findViewById(R.id.relative_biz_item);
				tv_biz = (TextView) view.findViewById(R.id.tv_address_name);
				tv_item = (TextView) view.findViewById(R.id.tv_biz_name);
				img_biz = (ImageView) view.findViewById(R.id.img_biz);
			}
		}
	}

	/**
	 * Plain string list used for both party sizes and cuisines. The checked row is decided from
	 * ContantUtils statics according to chooseType.
	 */
	public class PeopleAndCuisineAdapter extends BaseAdapter {

		/**
		 * The holder is kept as a field and reassigned on each getView, so it is valid only during
		 * the current bind.
		 */
		ViewHolder holder;
		String[] modelString;

		public PeopleAndCuisineAdapter(String[] modelString) {
			this.modelString = modelString;
		}

		@Override
		public int getCount() {
			return modelString.length;
		}

		@Override
		public Object getItem(int position) {
			return modelString[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = modelString[position];
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.biz_list_item, null);
				holder.relative_biz_item = (RelativeLayout) convertView.findViewById(R.id.relative_biz_item);
				holder.tv_biz = (TextView) convertView.findViewById(R.id.tv_address_name);
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_biz_name);
				holder.img_biz = (ImageView) convertView.findViewById(R.id.img_biz);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.relative_biz_item.setBackgroundResource(R.drawable.me_set_bg_color);
			holder.tv_biz.setVisibility(View.GONE);
			holder.img_biz.setVisibility(View.VISIBLE);
			holder.tv_item.setVisibility(View.VISIBLE);
			holder.tv_item.setText(name);
			// For any chooseType other than 0 or 1, the image left visible above stays shown on
			// every row.
			if (chooseType == 1) {
				if (name.equals(ContantUtils.GREENNOW)) {
					holder.img_biz.setVisibility(View.VISIBLE);
				} else {
					holder.img_biz.setVisibility(View.INVISIBLE);
				}
			} else if (chooseType == 0) {
				// Compares labels, so if TABLE held duplicate labels every row with the chosen
				// text would be checked.
				if (name.equals(ContantUtils.TABLE[ContantUtils.PEOPLECOUNTS])) {
					holder.img_biz.setVisibility(View.VISIBLE);
				} else {
					holder.img_biz.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			private RelativeLayout relative_biz_item;
			private TextView tv_biz,tv_item;
			private ImageView img_biz;
		}
	}
}
