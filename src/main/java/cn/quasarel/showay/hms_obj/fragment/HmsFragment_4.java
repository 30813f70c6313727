/*
 * Shows a pull-to-refresh list backed by the shared HmsAdapter_4 instance and loads it through the
 * HmsRequest singleton with the filter "30". Once the activity is created, dateInit binds the
 * list, adds the handlers and sends the first request. Paging state is the static
 * HmsConstants.HmsPager_4, which these handlers change only while HmsConstants.flagHms is false.
 * showLoading shows or hides the viewstub_hms placeholder.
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
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_4;
import cn.quasarel.showay.hms_obj.model.HmsRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

public class HmsFragment_4 extends Fragment {
	private String text;
	public  View HmsView;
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
			// The adapter is attached before the first request below is sent.
			hms_list.setAdapter(HmsAdapter_4.getInstance(getActivity()));
			
			hms_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_4 = 1;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("30");
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						// Each pull-up advances one page, with no upper bound here. For example,
						// starting from 1, three pull-ups request page 4.
						HmsConstants.HmsPager_4++;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("30");
					}
				}
				
			});
			// Row taps are accepted but have no effect.
			hms_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
				
			});
			
			// The counter is set to 1 before the request, so the first load asks for page 1
			// regardless of earlier pulls.
			HmsConstants.HmsPager_4 = 1;
			HmsRequest.getInstanse(getActivity()).getMertInstallAll("30");
			
			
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
