/*
 * Lets the user pick one value from a list and hands it back to the calling screen through
 * setResult. The mode comes from the "type" extra: a two-level business-area picker (0), a choice
 * from MertConstants.Greens (1), or a people count from UserConstants.Table (any other value). In
 * mode 0 the parent areas fill biz_area_listview and the children of the chosen area fill
 * biz_listview; the tree is parsed from a cached file or requested through SearchBizRequest, and
 * both lists get their adapters only inside setBizTreeInit or setBizInit. Each choice also writes
 * static fields (SearchContants.TempBizId, MertConstants.GreenNow, UserConstants.PeopleCounts, and
 * clears MertConstants.KETWORD), which the adapters read to mark the current item and
 * setBizTreeInit reads to restore the last business.
 */
package cn.quasarel.showay.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.search.BizModel;
import cn.quasarel.showay.model.search.BizareasModel;
import cn.quasarel.showay.model.search.SearchBizRequest;
import cn.quasarel.showay.utils.FileUtils;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商圈列表
 *
 */
public class SearchBizActivity extends Activity {
	/**
	 * Set in onCreate to the newest instance; the click listeners in InitView finish the activity
	 * through it.
	 */
	public static SearchBizActivity searchBizActivity = null; // 上下文引用
	private List<BizModel> bizModelList;
	private List<BizareasModel> bizareasModelList;
	private Context mContext;
	private ListView biz_listview;
	private TextView tv_biz_names;
	private BizAdapter bizAdapter;
	private ListView biz_area_listview;
	private BizAreaAdapter bizAreaAdapter;
	/**
	 * The business id to mark, read from the "biz" extra; setBizInit compares against it, while
	 * setBizTreeInit first replaces it with SearchContants.TempBizId.
	 */
	private String bizId;
	/**
	 * Static, so the adapters' getView and every instance share it; onCreate overwrites it from
	 * the "type" extra, defaulting to 0 when absent, and every result Intent echoes it back.
	 */
	private static int ChooseType = 0;//0是商圈选择，1是绿色点名，2是排队人数
	private View view_biz ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biz_list);
		searchBizActivity = this; // 得到当前类的引用 便于finish
		mContext = this;
		ChooseType = getIntent().getIntExtra("type", 0);
		bizId = getIntent().getStringExtra("biz");
		InitView();
		// Mode dispatch: 0 builds the area tree, 1 the greens list, and any other value, such as
		// 2, the people list.
		if (ChooseType == 0)
			InitArea();
		else if (ChooseType == 1)
		    InitGreens();
	    else
			InitPeople();

	}

	/**
	 * Both the outer item view and view_biz close the screen without calling setResult, so no
	 * chosen value is returned that way.
	 */
	public void InitView() {
		view_biz = findViewById(R.id.view_biz);
		findViewById(R.id.view_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchBizActivity.finish();
			}
		});
		view_biz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchBizActivity.searchBizActivity.finish();
			}
		});
	}

	public void InitArea() {
		biz_listview = (ListView) findViewById(R.id.biz_listview);
		tv_biz_names = (TextView) findViewById(R.id.tv_biz_name);
		biz_area_listview = (ListView) findViewById(R.id.biz_area_listview);
		bizAreaAdapter = new BizAreaAdapter();
		bizAdapter = new BizAdapter();

		biz_area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the synthetic nearby entry that setBizTreeInit inserts; choosing it
				// returns a BizModel with an empty id at once and resets TempBizId to empty, so
				// the next tree load reselects the nearby row. Other rows only refill the child
				// list and keep the screen open.
				if (position == 0) {
					BizModel bizModel = new BizModel();
					bizModel.setId("");
					bizModel.setName("附近商圈");
					SearchContants.TempBizId = "";
					setResult(SearchContants.RESULTCODE, new Intent()
							.putExtra("biz", bizModel).putExtra("type",
									ChooseType));
					finish();
				} else
					BizAreaChoice(position);
			}
		});

		biz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BizChioce(position);
			}
		});
		biz_listview.setVisibility(View.VISIBLE);
		biz_area_listview.setVisibility(View.GONE);
		// The cached tree is used only when the file has text and SearchContants.FlagFirstSearch
		// is set; otherwise the current city's tree is requested, and neither list gets an adapter
		// here.
		String searchtext = FileUtils.getInstance().readFileToSdcardByFileInputStream(
				SearchContants.searchPath, SearchContants.searchName);
		if (!TextUtils.isEmpty(searchtext) && SearchContants.FlagFirstSearch) {
			biz_area_listview.setVisibility(View.VISIBLE);
			// The cached text must be a JSON array of BizareasModel; the TypeToken gives Gson the
			// generic element type.
			List<BizareasModel> list = ShowayApplication.getInstance().getGson().fromJson(
					searchtext, new TypeToken<List<BizareasModel>>() {
					}.getType());
			setBizTreeInit(list);
		} else {
			biz_area_listview.setVisibility(View.VISIBLE);

			SearchBizRequest.getInstance(mContext).getTreeList(
					SearchContants.PresentCity);
		}

	}
	
	/*
	 * 初始化绿色点名
	 */
	public void InitGreens(){
		biz_listview = (ListView) findViewById(R.id.biz_listview);
		biz_listview.setVisibility(View.VISIBLE);
		tv_biz_names = (TextView) findViewById(R.id.tv_biz_name);
		biz_area_listview = (ListView) findViewById(R.id.biz_area_listview);
		biz_area_listview.setVisibility(View.GONE);
		// ChooseType is 1 here, so getView marks the row whose text equals MertConstants.GreenNow.
		greensPeopleAdapter = new GreensPeopleAdapter(MertConstants.Greens);
		biz_listview.setAdapter(greensPeopleAdapter);
		biz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MertConstants.KETWORD = null;
				// The chosen text is stored statically and is also returned under the "greens"
				// extra.
				MertConstants.GreenNow= MertConstants.Greens[position];
				greensPeopleAdapter.notifyDataSetChanged();
				setResult(SearchContants.RESULTCODE, new Intent()
				.putExtra("greens", MertConstants.Greens[position]).putExtra("type", ChooseType));
				finish();
			}
		});
		
	}
	
	/**
	 * 初始化排队人数
	 */
	public void InitPeople(){
		biz_listview = (ListView) findViewById(R.id.biz_listview);
		biz_listview.setVisibility(View.VISIBLE);
		tv_biz_names = (TextView) findViewById(R.id.tv_biz_name);
		biz_area_listview = (ListView) findViewById(R.id.biz_area_listview);
		biz_area_listview.setVisibility(View.GONE);
		greensPeopleAdapter = new GreensPeopleAdapter(UserConstants.Table);
		biz_listview.setAdapter(greensPeopleAdapter);
		biz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MertConstants.KETWORD = null;
				// Only the index is kept, in UserConstants.PeopleCounts; the result Intent carries
				// nothing but "type", and getView later marks Table[PeopleCounts].
				UserConstants.PeopleCounts=position;
				greensPeopleAdapter.notifyDataSetChanged();
				setResult(SearchContants.RESULTCODE, new Intent().putExtra("type", ChooseType));
				finish();
				
			}
		});
		
	}

	/**
	 * 选择商圈
	 * 
	 * @param position
	 */
	public void BizChioce(int position) {
		// Returns silently when no child list has been loaded. Otherwise only the tapped row ends
		// up flagged; for example, tapping position 2 of four rows leaves the flags false, false,
		// true, false.
		if (bizModelList == null)
			return;
		for (int i = 0; i < bizModelList.size(); i++) {
			bizModelList.get(i).setFlag(false);
			if (i == position)
				bizModelList.get(i).setFlag(true);
		}
		MertConstants.KETWORD = null;
		// The next setBizTreeInit copies TempBizId into bizId, so the tree reopens on this
		// business.
		SearchContants.TempBizId = bizModelList.get(position).getId();
		bizAdapter.notifyDataSetChanged();
		setResult(SearchContants.RESULTCODE, new Intent()
				.putExtra("biz", bizModelList.get(position)).putExtra("type",
						ChooseType));
		finish();
	}

	/**
	 * 设置ListView的数据源
	 * 
	 * @param bizlist
	 */
	public void setBizInit(List<BizModel> bizlist) {
		// A null list only redraws whatever bizModelList already holds.
		if (bizlist == null) {
			bizAdapter.notifyDataSetChanged();
		} else {
			if (bizModelList == null)
				bizModelList = new ArrayList<BizModel>();
			findViewById(R.id.tv_biz_name).setVisibility(View.VISIBLE);
			BizModel bizModel = new BizModel();
			bizModel.setFlag(true);
			bizModel.setName("附近商圈");
			bizModel.setId("");
			// The nearby entry is prepended to the caller's own list, so the passed list grows by
			// one.
			bizlist.add(0, bizModel);
			bizModelList.clear();
			bizModelList.addAll(bizlist);
			int selectedIndex = 0;
			// Every flag, including the one just set on the nearby entry, is cleared, and then
			// rows whose id equals bizId are flagged. Example: bizId "B2" with input [B1, B2]
			// gives [nearby, B1, B2] and selectedIndex 2; an empty bizId flags nothing and scrolls
			// to row 0.
			for (int i = 0; i < bizModelList.size(); i++) {
				bizModelList.get(i).setFlag(false);
				if (!TextUtils.isEmpty(bizId)) {
					if (bizModelList.get(i).getId().equals(bizId)) {
						selectedIndex = i;
						bizModelList.get(i).setFlag(true);
					}
				}
			}
			biz_listview.setAdapter(bizAdapter);
			biz_listview.setSelection(selectedIndex);
		}

	}

	/**
	 * Renders bizModelList, the child column, reading the list live; callers change the list in
	 * place and then call notifyDataSetChanged.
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
				convertView = View.inflate(mContext,
						R.layout.biz_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each bind resets the background and visibilities, because recycled rows keep the
			// state of their last item. For unflagged rows the check image is INVISIBLE rather
			// than GONE, so it still occupies its space.
			holder.relative_biz_item.setBackgroundResource(R.drawable.me_set_bg_color);
			holder.tv_biz.setVisibility(View.GONE);
			holder.img_biz.setVisibility(View.VISIBLE);
			holder.tv_item.setVisibility(View.VISIBLE);
			holder.tv_item.setText(model.getName());
			if (model.isFlag())
			    holder.img_biz.setVisibility(View.VISIBLE);
			else
				holder.img_biz.setVisibility(View.INVISIBLE);

			return convertView;
		}

		/**
		 * Holds the four child views of biz_list_item, so findViewById runs once per inflated row;
		 * all three adapters use this layout and each shows a different subset.
		 */
		public class ViewHolder {
			private RelativeLayout relative_biz_item;
			private TextView tv_biz;
			private TextView tv_item;
			private ImageView img_biz;

			public ViewHolder(View view) {
				relative_biz_item = (RelativeLayout) view
						.findViewById(R.id.relative_biz_item);
				tv_biz = (TextView) view.findViewById(R.id.tv_address_name);
				tv_item = (TextView) view.findViewById(R.id.tv_biz_name);
				img_biz = (ImageView) view.findViewById(R.id.img_biz);
			}
		}

	}

	/**
	 * 选择商圈列表的父项
	 * 
	 * @param position
	 */
	public void BizAreaChoice(int position) {
		// Reached only for rows other than 0. Flags the chosen area, then refills the child list
		// in place with that area's children, leaving it empty when the area has none; bizAdapter
		// stays bound to the same list object, so a redraw is enough.
		if (bizareasModelList == null)
			return;
		for (int i = 0; i < bizareasModelList.size(); i++) {
			bizareasModelList.get(i).setFlag(false);
			if (i == position)
				bizareasModelList.get(i).setFlag(true);
		}
		bizAreaAdapter.notifyDataSetChanged();
		bizModelList.clear();
		if (bizareasModelList.get(position).getBizareas() != null)
			bizModelList.addAll(bizareasModelList.get(position).getBizareas());
		bizAdapter.notifyDataSetChanged();

	}

	/**
	 * 设置商圈ListView的数据源
	 * 
	 * @param biztreelist
	 */
	public void setBizTreeInit(List<BizareasModel> biztreelist) {
		if (biztreelist == null) {
			bizAdapter.notifyDataSetChanged();
		} else {
			if (bizareasModelList == null)
				bizareasModelList = new ArrayList<BizareasModel>();
			// Hides the title that setBizInit shows, because the tree uses both columns.
			findViewById(R.id.tv_biz_name).setVisibility(View.GONE);
			bizareasModelList.clear();
			bizareasModelList.addAll(biztreelist);
			if (bizModelList == null)
				bizModelList = new ArrayList<BizModel>();
			int selectedArea = 0;
			int selectedBiz = 0;
			// The nearby parent gets one child whose id is empty; with an empty bizId that child
			// matches, so the nearby row is selected and the child list holds that one entry.
			BizareasModel nearbyArea = new BizareasModel();
			nearbyArea.setFlag(false);
			nearbyArea.setId("");
			BizModel bizModel = new BizModel();
			bizModel.setFlag(false);
			bizModel.setId("");
			ArrayList<BizModel> bizList = new ArrayList<BizModel>();
			bizList.add(bizModel);
			nearbyArea.setBizareas(bizList);
			nearbyArea.setName("附近商圈");
			bizareasModelList.add(0, nearbyArea);
			// The last business chosen in BizChioce, or the empty id after choosing the nearby
			// row, overrides the id from the intent.
			bizId = SearchContants.TempBizId;
			for (int i = 0; i < bizareasModelList.size(); i++) {
				bizareasModelList.get(i).setFlag(false);
				if (bizareasModelList.get(i).getBizareas() != null)
					if (bizareasModelList.get(i).getBizareas().size() > 0)
						for (int j = 0; j < bizareasModelList.get(i)
								.getBizareas().size(); j++) {
							// getId() is called on each child, so a child with a null id throws
							// here. When several children match, the last match wins for
							// selectedArea, selectedBiz and the contents of bizModelList.
							if (bizareasModelList.get(i).getBizareas().get(j)
									.getId().equals(bizId)) {
								selectedArea = i;
								selectedBiz = j;
								bizModelList.clear();
								// A child of the nearby parent is never flagged, so it shows no
								// check image, while its parent row is flagged.
								if (i != 0)
									bizareasModelList.get(i).getBizareas()
											.get(j).setFlag(true);
								bizareasModelList.get(i).setFlag(true);
								bizModelList.addAll(bizareasModelList.get(i)
										.getBizareas());
							} else {
								bizareasModelList.get(i).getBizareas().get(j)
										.setFlag(false);
							}
						}
			}
			// When nothing matches, both indexes stay 0, no area is flagged and bizModelList keeps
			// its earlier contents.
			biz_area_listview.setAdapter(bizAreaAdapter);
			biz_area_listview.setSelection(selectedArea);
			biz_listview.setAdapter(bizAdapter);
			biz_listview.setSelection(selectedBiz);
		}

	}

	/**
	 * Renders the parent column: only the tv_address_name text shows, on a transparent row, white
	 * when the area is flagged and gray_e5 otherwise.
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
				convertView = View.inflate(mContext,
						R.layout.biz_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.relative_biz_item.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			holder.tv_biz.setVisibility(View.VISIBLE);
			holder.img_biz.setVisibility(View.GONE);
			holder.tv_item.setVisibility(View.GONE);
			holder.tv_biz.setText(model.getName());
			if (model.isFlag())
				holder.tv_biz.setBackgroundColor(mContext.getResources()
						.getColor(R.color.white));
			else
				holder.tv_biz.setBackgroundColor(mContext.getResources()
						.getColor(R.color.gray_e5));

			return convertView;
		}

		public class ViewHolder {
			private RelativeLayout relative_biz_item;
			private TextView tv_biz;
			private TextView tv_item;
			private ImageView img_biz;

			public ViewHolder(View view) {
				relative_biz_item = (RelativeLayout) view
						.findViewById(R.id.relative_biz_item);
				tv_biz = (TextView) view.findViewById(R.id.tv_address_name);
				tv_item = (TextView) view.findViewById(R.id.tv_biz_name);
				img_biz = (ImageView) view.findViewById(R.id.img_biz);
			}
		}

	}

	/**
	 * Plain string list for modes 1 and 2; the marked row is found by comparing text with the
	 * stored choice, so equal strings in the array would all be marked.
	 */
	public class GreensPeopleAdapter extends BaseAdapter {
		String[] modelString;

		public GreensPeopleAdapter(String[] modelString) {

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
			ViewHolder holder = null;
			 String name = modelString[position];
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.biz_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.relative_biz_item.setBackgroundResource(R.drawable.me_set_bg_color);
			holder.tv_biz.setVisibility(View.GONE);
			holder.img_biz.setVisibility(View.VISIBLE);
			holder.tv_item.setVisibility(View.VISIBLE);
			holder.tv_item.setText(name);
			if(ChooseType==1){
				if(name.equals(MertConstants.GreenNow))
					holder.img_biz.setVisibility(View.VISIBLE);
				else
					holder.img_biz.setVisibility(View.INVISIBLE);
			}else if(ChooseType==2){
				// Mode 2 marks the row whose text equals the entry at the stored index; for
				// example, PeopleCounts 3 marks the row showing Table[3].
				if(name.equals(UserConstants.Table[UserConstants.PeopleCounts]))
					holder.img_biz.setVisibility(View.VISIBLE);
				else
					holder.img_biz.setVisibility(View.INVISIBLE);
			}
			

			return convertView;
		}

		public class ViewHolder {
			private RelativeLayout relative_biz_item;
			private TextView tv_biz;
			private TextView tv_item;
			private ImageView img_biz;

			public ViewHolder(View view) {
				relative_biz_item = (RelativeLayout) view
						.findViewById(R.id.relative_biz_item);
				tv_biz = (TextView) view.findViewById(R.id.tv_address_name);
				tv_item = (TextView) view.findViewById(R.id.tv_biz_name);
				img_biz = (ImageView) view.findViewById(R.id.img_biz);
			}
		}

	}
	/**
	 * Shared by InitGreens, InitPeople and their listeners; it stays null in mode 0.
	 */
	GreensPeopleAdapter greensPeopleAdapter;
}
