/*
 * Shows crash log texts in Android's one-line list row, with each row limited to three lines. The
 * list reference passed in is kept, so later changes to it appear after notifyDataSetChanged.
 */
package com.quasarel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of stored crash logs; each item is the log text itself.
 */
public class CrashAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> list;

	public CrashAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this needs a non-null list and an index below its size.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and a new one is inflated only when none is offered.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setMaxLines(3);
		text.setText(list.get(position));
		return convertView;
	}
}
