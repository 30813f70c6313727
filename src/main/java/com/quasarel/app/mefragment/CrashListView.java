/*
 * Lists stored crash text and opens CrashDetail for a tapped entry. onCreate reads the
 * "crashResult" string from default shared preferences and wraps it in a list for CrashAdapter.
 * onItemClick passes the chosen item on under the "log" extra, which CrashDetail reads.
 */
package com.quasarel.app.mefragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.quasarel.app.R;
import com.quasarel.app.adapter.CrashAdapter;

import java.util.ArrayList;

public class CrashListView extends Activity implements OnItemClickListener {

	private ListView crash_listview;
	
	public ArrayList<String> list = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_listview);
		crash_listview = (ListView) findViewById(R.id.crash_listview);
		crash_listview.setOnItemClickListener(this);
		
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(CrashListView.this);
		String crashResult = mSharedPreferences.getString("crashResult","");
		System.out.println("-----------------------看他会不会调用----------->");
		// The list gets exactly one entry: the saved text, or an empty string when nothing is
		// stored under "crashResult".
		list.add(crashResult);
		
		if (list != null && list.size() > 0) {
			System.out.println("--------------打印错误日志----------->"+list.size());
			CrashAdapter crashAdapter = new CrashAdapter(CrashListView.this, list);
			crash_listview.setAdapter(crashAdapter);
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView listview = (ListView) parent;
		// The item comes from CrashAdapter and is cast to String before being sent on.
		String log = (String) listview.getItemAtPosition(position);
		Intent intent = new Intent(this,CrashDetail.class);
		intent.putExtra("log",log);
		startActivity(intent);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
