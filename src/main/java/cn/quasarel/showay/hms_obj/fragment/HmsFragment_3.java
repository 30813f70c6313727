/*
 * Shows a pull-to-refresh list filled from the shared HmsAdapter_3 instance and requests its data
 * through the HmsRequest singleton with the filter "20". dateInit runs from onActivityCreated; it
 * binds the list, sets the handlers and requests page 1. The page counter is the static
 * HmsConstants.HmsPager_3, which a pull-down resets and a pull-up advances. While
 * HmsConstants.flagHms is true, both pulls return without touching the counter or sending a
 * request.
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
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_3;
import cn.quasarel.showay.hms_obj.model.HmsRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

public class HmsFragment_3 extends Fragment {
	private String text;
	public View HmsView;
	public static PullToRefreshListView hms_list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HmsView = inflater.inflate(R.layout.hms_viewpage_fragment, container, false);
		return HmsView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateInit();
		
	}
	
	public void dateInit(){
		// All setup is skipped when the view has not been inflated, such as when this public
		// method is called before onCreateView.
		if(HmsView!=null){
			
			hms_list = (PullToRefreshListView) HmsView.findViewById(R.id.hms_list);
			hms_list.setAdapter(HmsAdapter_3.getInstance(getActivity()));
			
			hms_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_3 = 1;
						// getActivity() is read when the pull happens, so it returns null if the
						// fragment has been detached by then.
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("20");
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_3++;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("20");
					}
				}
				
			});
			
			hms_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
				
			});
			
			// The counter is reset even if an earlier instance had advanced it, so every bind
			// starts from the first page.
			HmsConstants.HmsPager_3 = 1;
			HmsRequest.getInstanse(getActivity()).getMertInstallAll("20");
			
		}
	}
	
	
	
	public void showLoading(boolean isShow){
		if(isShow){
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.VISIBLE);
		}else{
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.GONE);
		}
	}

	

}
