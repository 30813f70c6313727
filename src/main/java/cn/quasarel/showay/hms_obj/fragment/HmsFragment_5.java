/*
 * Shows a pull-to-refresh list filled from the shared HmsAdapter_5 instance and loads it through
 * the HmsRequest singleton with the filter "40". onActivityCreated calls dateInit, which binds the
 * list, installs the pull handlers and requests page 1. The page index is the static
 * HmsConstants.HmsPager_5, which a pull-down resets and a pull-up increments. Setting
 * HmsConstants.flagHms to true blocks both kinds of pull.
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
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_5;
import cn.quasarel.showay.hms_obj.model.HmsRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

public class HmsFragment_5 extends Fragment {
	private String text;
	public  View HmsView;
	/**
	 * Static, so this references the list of the most recently initialised instance.
	 */
	public static PullToRefreshListView hms_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HmsView = inflater.inflate(R.layout.hms_viewpage_fragment, container,false);
		return HmsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateInit();
		
	}
	
	public void dateInit(){
		if(HmsView!=null){
			
			hms_list = (PullToRefreshListView) HmsView.findViewById(R.id.hms_list);
			hms_list.setAdapter(HmsAdapter_5.getInstance(getActivity()));
			
			hms_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// When HmsConstants.flagHms is true, the pull returns with no counter change
					// and no request.
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_5 = 1;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("40");
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_5++;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("40");
					}
				}
				
			});
			
			hms_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			
			// Every bind starts on page 1, whatever value earlier pulls left in the static
			// counter.
			HmsConstants.HmsPager_5 = 1;
			HmsRequest.getInstanse(getActivity()).getMertInstallAll("40");
		}
	}
	
	public void showLoading(boolean isShow){
		if(isShow){
			// This needs HmsView to have been set by onCreateView; before that, the lookup
			// dereferences null.
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.VISIBLE);
		}else{
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.GONE);
		}
	}

}
