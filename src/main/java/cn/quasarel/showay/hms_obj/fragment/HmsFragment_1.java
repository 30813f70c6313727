/*
 * Shows one pull-to-refresh list page whose rows come from the shared HmsAdapter instance and
 * whose data is requested through the HmsRequest singleton with the filter string "10,20,30,40",
 * which joins the four values that the sibling fragments each pass alone. Once the activity
 * exists, dateInit binds the list, sets the refresh handlers and sends a first request for page 1.
 * The page number lives in HmsConstants.HmsPager_1, static state that a pull-down resets and a
 * pull-up advances. When HmsConstants.flagHms is true, pulls change nothing and send no request.
 * showLoading toggles the loading placeholder and needs the view to be created first.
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
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter;
import cn.quasarel.showay.hms_obj.model.HmsRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

public class HmsFragment_1 extends Fragment {
	private String text;
	public  View HmsView;
	/**
	 * Static, so it holds the list of whichever instance of this class ran dateInit last.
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
		// The view already exists at this point because onCreateView has set HmsView, so the null
		// check in dateInit passes on this path.
		dateInit();
		
	}
	
	
	public void dateInit(){
		if(HmsView != null){
			
			hms_list = (PullToRefreshListView) HmsView.findViewById(R.id.hms_list);
			hms_list.setAdapter(HmsAdapter.getInstance(getActivity()));
			
			hms_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_1 = 1;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("10,20,30,40");
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!HmsConstants.flagHms){
						HmsConstants.HmsPager_1++;
						HmsRequest.getInstanse(getActivity()).getMertInstallAll("10,20,30,40");
					}
				}
				
			});
			
			hms_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
				
			});
			// The counter is reset before the first request, so each bind loads page 1 whatever
			// earlier pulls left in it.
			HmsConstants.HmsPager_1 = 1;
			HmsRequest.getInstanse(getActivity()).getMertInstallAll("10,20,30,40");
		}
	}
	
	public void showLoading(boolean isShow){
		if(isShow){
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.VISIBLE);
		}else{
			HmsView.findViewById(R.id.viewstub_hms).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
