/*
 * Search screen that keeps recent search terms in a JSON file on the SD card and lists them with a
 * footer that clears them. Submitting non-empty text puts it first, trims the list, saves it, sets
 * MertConstants.KETWORD and asks MertRequest for results by that text. Empty text, the back button
 * and the back key clear the keyword and request results by MertConstants.BizAreaId instead. The
 * title is updated on MenuActivity through its static instance, so that instance must exist while
 * this screen is open.
 */
package cn.quasarel.showay.activity.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.model.mert.MertRequest;
import cn.quasarel.showay.model.search.SearchModel;
import cn.quasarel.showay.utils.FileUtils;
import com.quasarel.app.common.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to the current instance in onCreate; nothing here clears it.
	 */
	public static SearchActivity searchActivity = null;
	private TextView tv_left_back, tv_seach_right;
	private EditText ed_search;
	private ImageView cancal;
	private ListView seach_list;
	private SearchAdapter searchAdapter;
	private Context mContext;
	private List<SearchModel> searchList;
	private String seatchText;
	private TextView footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppBaseTheme);
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_mert_activity);
		mContext = this;
		searchActivity = this;
		// Set to true on every creation; nothing in this class resets it.
		SearchContants.FlagSearch = true;
		searchList = new ArrayList<SearchModel>();
		findViews();

	}

	private void findViews() {
		tv_left_back = (TextView) findViewById(R.id.tv_left_back_search);
		ed_search = (EditText) findViewById(R.id.ed_search);
		cancal = (ImageView) findViewById(R.id.cancal);
		cancal.setVisibility(View.GONE);
		cancal.setOnClickListener(this);
		tv_seach_right = (TextView) findViewById(R.id.tv_seach_right);
		seach_list = (ListView) findViewById(R.id.seach_list);
		seach_list.setVisibility(View.VISIBLE);
		tv_left_back.setOnClickListener(this);
		tv_seach_right.setOnClickListener(this);

		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear icon shows only while the box holds non-whitespace text; a box of
				// spaces counts as empty.
				if (ed_search.getText().toString().trim().length() > 0)
				{
					cancal.setVisibility(View.VISIBLE);
				} else {
					cancal.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (ed_search.getText().toString().trim().length() > 0) {
					cancal.setVisibility(View.VISIBLE);
				} else {
					cancal.setVisibility(View.GONE);
				}

			}
		});

		seach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A history tap clears the area and resets the page to 1 before searching by that
				// text, but it neither sets KETWORD nor moves or saves the term.
				ed_search.setText(searchList.get(position).getText());
				MenuActivity.getInstance().setBarCenterText(searchList.get(position).getText());
				MertConstants.BizAreaId = null;
				UserConstants.MertPage = 1;
				MertRequest.getInstanse(SearchActivity.this).getMertList(null, searchList.get(position).getText(), null);

			}
		});
		setDateInit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Drops the keyword and reloads results by the current area before closing.
		case R.id.tv_left_back_search:
			MenuActivity.getInstance().setTitleCenterText("");
			MertConstants.KETWORD = null;
			MertRequest.getInstanse(this).getMertList(MertConstants.BizAreaId, null, null);
			finish();
			break;
		case R.id.tv_seach_right:
			seatchText = ed_search.getText().toString().trim();
			if (!TextUtils.isEmpty(seatchText)) {
				// Inserting at index 0 keeps the newest term first; duplicates are not checked, so
				// the same term can appear twice.
				searchList.add(0, new SearchModel(seatchText));

				MenuActivity.getInstance().setTitleCenterText(seatchText);
				SubList();
				// The adapter is notified only after trimming, so the list redraws once at its
				// final size.
				searchAdapter.notifyDataSetChanged();
				String jsonstring = JsonUtils.getInstance().pushSearchTextToSdcard(searchList);

				// The whole list is written to the file on every submit.
				FileUtils.getInstance().writeFileToSdcardByFileOutputStream(UserConstants.SEARCHTEXT, UserConstants.SEARCHFILEname, jsonstring);
				MertConstants.KETWORD = seatchText;
				MertRequest.getInstanse(this).getMertList(null, seatchText, null);
			} else {
				// Submitting an empty box works as a reset: the title is blanked and results are
				// requested by area with no keyword.
				MenuActivity.getInstance().setTitleCenterText("");
				MertConstants.KETWORD = null;
				MertRequest.getInstanse(this).getMertList(MertConstants.BizAreaId, null, null);

			}
			break;
		case R.id.cancal:
			ed_search.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 搜索记录超过15条时删除多余的条目
	 */
	public void SubList() {
		// Example: 15 saved terms plus a new one make 16; at i = 15 the last item is removed,
		// leaving 15.
		if (searchList != null && searchList.size() > 15) {
			for (int i = 0; i < searchList.size(); i++) {
				if (i > 14) {
					searchList.remove(i);
				}

			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same reset as the back button, except the title takes the typed text; super.onKeyDown
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MertConstants.KETWORD = null;
			MenuActivity.getInstance().setTitleCenterText(ed_search.getText().toString().trim());
			MertRequest.getInstanse(this).getMertList(MertConstants.BizAreaId, null, null);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	public void setDateInit() {
		if (searchList == null) {
			searchList = new ArrayList<SearchModel>();
		}
		// Any entries already in the list are cleared, so a missing or empty history file leaves
		// an empty list.
		searchList.clear();
		/**
		 * 获取SD卡搜索信息，转解析为searchList
		 */
		String historyText = FileUtils.getInstance().readFileToSdcardByFileInputStream(UserConstants.SEARCHTEXT, UserConstants.SEARCHFILEname);
		MyLog.d("datetext=>" + historyText);
		if (!TextUtils.isEmpty(historyText)) {
			// The parsed list replaces the field entirely, so the adapter and footer below use the
			// new list.
			searchList = ShowayApplication.getInstance().getGson().fromJson(historyText, new TypeToken<List<SearchModel>>() {
			}.getType());
			MyLog.d("searchList=>" + searchList.toString());
		}

		// The footer is added only when the list is not null after parsing.
		if (searchList != null) {
			footer = new TextView(this);
			footer.setGravity(Gravity.CENTER);
			footer.setPadding(0, 15, 0, 15);
			footer.setTextSize(16);
			footer.setText("清除搜索记录");
			footer.setBackgroundResource(R.drawable.me_set_bg_color);
			footer.setTextColor(getResources().getColor(R.color.black));
			footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing empties the list, redraws it and overwrites the file with the empty
					// list, so the history stays empty on the next open.
					searchList.clear();
					searchAdapter.notifyDataSetChanged();
					String jsonstring = JsonUtils.getInstance().pushSearchTextToSdcard(searchList);
					FileUtils.getInstance().writeFileToSdcardByFileOutputStream(UserConstants.SEARCHTEXT, UserConstants.SEARCHFILEname, jsonstring);
				}
			});
			seach_list.addFooterView(footer);

		}
		searchAdapter = new SearchAdapter();
		seach_list.setAdapter(searchAdapter);

	}

	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so the adapter always reflects whichever list the
			// field currently holds.
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id; rows have no other identity.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SearchModel model = (SearchModel) getItem(position);
			Holder holder = null;
			// A new row is inflated only when none is recycled; recycled rows reuse the Holder
			// stored in their tag.
			if (view == null) {
				view = View.inflate(mContext, R.layout.search_item, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.tv_text.setText(model.getText());

			return view;
		}
	}

	private static class Holder {
		private TextView tv_text;

		private Holder(View view) {
			tv_text = (TextView) view.findViewById(R.id.tv_search_item);
		}
	}
}
