/*
 * Shows a pull-to-refresh list backed by the shared HmsAdapter_2 instance and loads its data
 * through the HmsRequest singleton with the filter "10". After onActivityCreated, dateInit binds
 * the list, installs the refresh handlers and fires the first request. The page index sits in the
 * static HmsConstants.HmsPager_2, so it outlives any one fragment instance. Pulls are ignored
 * while HmsConstants.flagHms is true.
 */
package cn.quasarel.showay.hms_obj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.quasarel.showay.HmsConstants;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_2;
import cn.quasarel.showay.hms_obj.model.HmsRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

public class HmsFragment_2 extends Fragment {
	private String text;
	public View HmsView;
	public static PullToRefreshListView hms_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HmsView = inflater.inflate(R.layout.hms_viewpage_fragment, container,
				false);
		return HmsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateInit();
	}

	public void dateInit() {
		if (HmsView != null) {

			// The list is assigned to a static field, so a second instance of this class replaces
			// the first instance's list here.
			hms_list = (PullToRefreshListView) HmsView
					.findViewById(R.id.hms_list);
			hms_list.setAdapter(HmsAdapter_2.getInstance(getActivity()));
			hms_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (!HmsConstants.flagHms) {
						HmsConstants.HmsPager_2 = 1;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll(
								"10");
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (!HmsConstants.flagHms) {
						// The page index goes up before the request is sent. After the first load
						// it is 1, two pull-ups leave it at 3, and a pull-down sets it back to 1.
						HmsConstants.HmsPager_2 ++;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll(
								"10");
					}
				}

			});

			hms_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}

			});
			HmsConstants.HmsPager_2 = 1;
			HmsRequest.getInstanse(getActivity()).getMertInstallAll("10");

		}
	}

	public void showLoading(boolean isShow) {
		if (isShow) {
			// Calling this before onCreateView has run fails, because HmsView is still null.
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.VISIBLE);
		} else {
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.GONE);
		}
	}

}
