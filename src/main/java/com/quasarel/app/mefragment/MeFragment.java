/*
 * Builds the account screen: it inflates a layout, binds eight clickable rows and two labels, and
 * sends each tap to another activity with a transition animation. onCreateView calls findViews,
 * which attaches the listeners and then calls setUserInit to fill the phone label from the stored
 * login flag and account. The account, trading, remain and qr-code rows read the login flag when
 * tapped and open the login activity instead if it is false. The other four rows always open their
 * screens. The label setters are public and null-guarded, so calling them before the view exists
 * does nothing.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import com.quasarel.app.common.utils.VerifyUtils;

/**
 * The fragment is its own click listener, so one switch on the view id in onClick handles all
 * eight rows.
 */
public class MeFragment extends Fragment implements View.OnClickListener{
	/**
	 * Root of the last inflated layout; this and the view fields below stay null until
	 * onCreateView inflates and findViews binds them.
	 */
	private View view;
	private RelativeLayout relative_me_ID ;
	private RelativeLayout relative_my_qr_code;
	private RelativeLayout relative_my_remain;
	private RelativeLayout relative_Collaboration;//商户入驻加盟->商户加盟
	private RelativeLayout relative_saowei_ask;//扫尾问->邀请好友
	private RelativeLayout relative_feedback;//产品反馈
	private RelativeLayout relative_my_set;//底部个人中心 设置 ->普通设置
	private RelativeLayout relative_trading ;//  我的交易
	private TextView tv_phoneNumber;
	private TextView tv_qr_code;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		 // With no parent container, no view is created and null is returned, so findViews never
		 // runs and every view field stays null.
		 if (container == null){
			return null;
         }else{
        	 // The inflater comes from the activity's system service rather than the passed-in
        	 // one, and attachToRoot is false because the fragment manager adds the returned view
        	 // itself.
        	 LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	  view = inflate.inflate(R.layout.main_my, container,false);
             findViews(view);
             return view;
         }
	}
	/**
	 * Every id must exist in the inflated layout, because findViewById returns null for a missing
	 * id and the following setOnClickListener call would then throw.
	 */
	private void findViews(View v) {
		if(v!=null){
			relative_me_ID = (RelativeLayout) v.findViewById(R.id.relative_me_ID);
			tv_phoneNumber = (TextView) v.findViewById(R.id.tv_phoneNumber);
			relative_trading = (RelativeLayout) v.findViewById(R.id.relative_trading);
			relative_my_remain = (RelativeLayout) v.findViewById(R.id.relative_my_remain);
			relative_my_qr_code = (RelativeLayout) v.findViewById(R.id.relative_my_qr_code);
			tv_qr_code=(TextView) v.findViewById(R.id.tv_qr_code);
			relative_Collaboration = (RelativeLayout) v.findViewById(R.id.relative_Collaboration);
			relative_feedback = (RelativeLayout) v.findViewById(R.id.relative_feedback);
			relative_saowei_ask = (RelativeLayout) v.findViewById(R.id.relative_saowei_ask);
			relative_my_set = (RelativeLayout) v.findViewById(R.id.relative_my_set);
			
			relative_me_ID.setOnClickListener(this);
			relative_trading.setOnClickListener(this);
			relative_my_remain.setOnClickListener(this);
			relative_my_qr_code.setOnClickListener(this);
			relative_Collaboration.setOnClickListener(this);
			relative_feedback.setOnClickListener(this);
			relative_saowei_ask.setOnClickListener(this);
			relative_my_set.setOnClickListener(this);
			// Called last so that tv_phoneNumber is already bound when the label is filled.
			setUserInit();
		}
	}
	/**
	 * A host can call this again to refresh the label, for example after a login, and it does
	 * nothing before the view is bound.
	 */
	public void setUserInit(){
		if(tv_phoneNumber!=null){
			if(SharedPreferencesUtils.getLoginFlag(getActivity())){/*等于true时是登录状态*/
				// When logged in, the stored account is shown after passing through hidePhone, not
				// as stored.
				tv_phoneNumber.setText(VerifyUtils.getInstanse().hidePhone(SharedPreferencesUtils.getAccount(getActivity())));
			}else{
				tv_phoneNumber.setText("未登录/注册");/*未登录*/
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// The login flag is read again on each tap, so a login or logout made elsewhere takes
		// effect without rebuilding the view.
		switch (v.getId()) {
		case R.id.relative_saowei_ask:/*邀请好友*/
			startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.relative_me_ID:
			if(SharedPreferencesUtils.getLoginFlag(getActivity())){
				startActivity(new Intent(getActivity(), UserAccActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}else{
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			
			break;
		case R.id.relative_trading:
			if(SharedPreferencesUtils.getLoginFlag(getActivity())){
				startActivity(new Intent(getActivity(), TradingRecordActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}else{
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			
			break;
		case R.id.relative_my_remain:
			if(SharedPreferencesUtils.getLoginFlag(getActivity())){
				startActivity(new Intent(getActivity(), UserIntegralActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}else{
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			
			break;
		case R.id.relative_my_qr_code:
			if(SharedPreferencesUtils.getLoginFlag(getActivity())){
				// Clears the drawable beside the qr-code label before opening the list with extras
				// flag=false and an empty mertId.
				setNewLuckyVisiale(View.GONE);
				startActivity(new Intent(getActivity(), LuckyListActivity.class).putExtra("flag", false).putExtra("mertId", ""));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}else{
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			
			break;
		case R.id.relative_Collaboration:
			startActivity(new Intent(getActivity(), CollaborationActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.relative_feedback:
			startActivity(new Intent(getActivity(), UserFeedBackActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.relative_my_set:
			startActivity(new Intent(getActivity(), MainSetActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Only View.VISIBLE attaches the drawable, and any other value such as GONE or INVISIBLE
	 * removes it. Bounds are set to the drawable's minimum size because setCompoundDrawables draws
	 * nothing without bounds. The label text is reset on every call.
	 */
	public void setNewLuckyVisiale(int visiale){
		if(tv_qr_code!=null){
			Drawable drawable= getActivity().getResources().getDrawable(R.drawable.discount_shape);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if(visiale==View.VISIBLE){
				tv_qr_code.setCompoundDrawables(null, null, drawable, null);
			}else{
				tv_qr_code.setCompoundDrawables(null, null, null, null);
			}
			tv_qr_code.setText("红包");
		}
	}
}
