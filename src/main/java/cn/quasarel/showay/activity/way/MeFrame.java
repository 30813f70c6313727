/*
 * Shows the signed-in user's account page and sends each row tap to another screen. onCreateView
 * inflates the layout, then onActivityCreated looks up the views in findViews, attaches click
 * handlers in register, and fills the header through Init using the saved login flag. Control
 * reaches findViews before register and Init, which use the fields it sets. onResume refreshes the
 * phone label each time the page comes back. Most row taps read
 * SharedPreferencesUtils.getLoginFlag and open either the target screen or the login screen. The
 * shown account comes from SharedPreferencesUtils, replaced by UserConstants.USERAccount whenever
 * that value is non-empty.
 */
package cn.quasarel.showay.activity.way;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.lucky.LuckyListActivity;
import cn.quasarel.showay.activity.order.TradingRecordActivity;
import cn.quasarel.showay.activity.user.AboutActivity;
import cn.quasarel.showay.activity.user.CollaborationActivity;
import cn.quasarel.showay.activity.user.InviteFriendsActivity;
import cn.quasarel.showay.activity.user.MainSetActivity;
import cn.quasarel.showay.activity.user.UserAccActivity;
import cn.quasarel.showay.activity.user.UserChangePasswordActivity;
import cn.quasarel.showay.activity.user.UserFeedBackActivity;
import cn.quasarel.showay.activity.user.UserIntegralActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.model.way.LogOutRequest;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.umeng.analytics.MobclickAgent;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.widget.DialogCommon;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogLoadCommon;

/**
 * Turns off the lint warning about layout inflation with a null parent for the whole class.
 */
@SuppressLint("InflateParams")
public class MeFrame extends Fragment implements OnClickListener {

	/**
	 * Root view inflated in onCreateView; findViews is handed getView() instead, which returns the
	 * same view once the fragment is created.
	 */
	private View view;
	private LinearLayout LinearLayout_not_log_in, LinearLayout_view, LinearLayout_bao;
	private Button btn_longin;

	private RelativeLayout relative_name, relative_saowei_ask, relative_my_qr_code, relative_my_exchange, relative_my_canal_accout, relative_my_change_password, relative_my_set,
			relative_my_about, relative_me_ID, relative_trading, relative_feedback, relative_my_remain, relative_my_Integral, relative_Collaboration, history_order;
	private TextView user_name, user_name_edit, user_Integral, remain_saowei, phoneNumber, money_spare, tv_qr_code;
	/**
	 * Shared instance handed out by getInstanse; mContext is static too and is overwritten by
	 * every getInstanse call and again in onCreateView.
	 */
	private static MeFrame frame = null;
	private static Context mContext;
	private Activity mActivity;
	private ImageView img_LoginStatus;
	private final String TAG = MeFrame.class.getSimpleName();
	private boolean flagLogin = true;
	private DialogLoadCommon loadDialog;
	/**
	 * Stays null until findViews runs, which is why setShowLoading checks it.
	 */
	private ViewStub viewStub;
	/**
	 * Builds the fragment only on the first call and returns that same object afterwards, only
	 * replacing the static context.
	 */
	public static MeFrame getInstanse(Context context){
		if(frame==null)
			frame= new MeFrame();
		mContext=context;
		return frame;
	}
	/**
	 * The host activity must implement this, since onAttach casts the activity to it.
	 */
	public interface OnChangeListener{
		public void onChange(boolean isLogin);

		public void toNearFrame();
	}
	OnChangeListener changeListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// A host that does not implement OnChangeListener makes this cast throw ClassCastException
		// during attach.
		changeListener = (MeFrame.OnChangeListener) activity;
	}

	public MeFrame() {
		// A fragment is not attached while its constructor runs, so getActivity() yields null
		// here; the real context is stored in onCreateView.
		mContext=getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no parent container no view is built, getView() stays null, and Init then does
		// nothing.
		if (container == null) {
			return null;
		}
		// Inflates through the host activity's inflater service; attachToRoot is false because the
		// fragment manager adds the view to the container itself.
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.main_my, container, false);
		mContext=getActivity();
		mActivity = getActivity();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	    /*用户行为统计 start*/
		MobclickAgent.onPageStart(MeFrame.class.getSimpleName());
		/*用户行为统计 end*/
		if (phoneNumber!=null&&img_LoginStatus!=null) {
			if (SharedPreferencesUtils.getLoginFlag(getActivity())) {
				// The stored account is read with MenuActivity's instance as context; for example,
				// stored "A" with an empty USERAccount shows A, while USERAccount "B" shows B.
				String strAccount= SharedPreferencesUtils.getAccount(MenuActivity.getInstance());
				if (!TextUtils.isEmpty(UserConstants.USERAccount)) {
					strAccount=UserConstants.USERAccount;
				}
				// hidePhone turns the account into the masked text that is displayed.
				String phonestring = FuntionUtils.getInstanse().hidePhone(strAccount);
				phoneNumber.setText(phonestring);	
			} else {
				phoneNumber.setText("未登录/注册");
				// The balance label is reset when logged out, although findViews hides it.
				money_spare.setText("0");
			}
			img_LoginStatus.setImageResource(R.drawable.back_next);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	    /*用户行为统计 start*/
		MobclickAgent.onPageEnd(MeFrame.class.getSimpleName());
		/*用户行为统计 end*/
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Builds the load dialog and dismisses it straight away, so loadDialog holds an instance
		// that is not showing.
		loadDialog = DialogCommon.showLoadDialog(getActivity());
		loadDialog.onDismess();
		// Views must be found before register and Init, which both use the fields set here.
		findViews(this.getView());
		register();
		Init(SharedPreferencesUtils.getLoginFlag(getActivity()));
	}

	private void findViews(View view) {
		LinearLayout_not_log_in = (LinearLayout) view.findViewById(R.id.LinearLayout_not_log_in);
		btn_longin = (Button) view.findViewById(R.id.btn_longin);

		LinearLayout_view = (LinearLayout) view.findViewById(R.id.LinearLayout_view);
		LinearLayout_bao = (LinearLayout) view.findViewById(R.id.LinearLayout_bao);
		relative_name = (RelativeLayout) view.findViewById(R.id.relative_name);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_name_edit = (TextView) view.findViewById(R.id.user_name_edit);
		user_Integral = (TextView) view.findViewById(R.id.user_Integral);
		relative_trading = (RelativeLayout) view.findViewById(R.id.relative_trading);
		remain_saowei = (TextView) view.findViewById(R.id.remain_saowei);
		phoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
		img_LoginStatus = (ImageView) view.findViewById(R.id.img_LoginStatus);
		relative_my_remain = (RelativeLayout) view.findViewById(R.id.relative_my_remain);

		relative_me_ID = (RelativeLayout) view.findViewById(R.id.relative_me_ID);
		relative_my_Integral = (RelativeLayout) view.findViewById(R.id.relative_my_Integral);
		relative_my_exchange = (RelativeLayout) view.findViewById(R.id.relative_my_exchange);
		relative_my_change_password = (RelativeLayout) view.findViewById(R.id.relative_my_change_password);
		relative_my_set = (RelativeLayout) view.findViewById(R.id.relative_my_set);
		relative_my_canal_accout = (RelativeLayout) view.findViewById(R.id.relative_my_canal_accout);
		relative_my_about = (RelativeLayout) view.findViewById(R.id.relative_my_about);
		history_order= (RelativeLayout) view.findViewById(R.id.me_history_order);
		// The order-history row is hidden as soon as it is found.
		history_order.setVisibility(View.GONE);
		relative_feedback = (RelativeLayout) view.findViewById(R.id.relative_feedback);
		relative_saowei_ask = (RelativeLayout) view.findViewById(R.id.relative_saowei_ask);
		relative_Collaboration = (RelativeLayout) view.findViewById(R.id.relative_Collaboration);
		viewStub = (ViewStub) view.findViewById(R.id.viewstub_order_detail);
		money_spare = (TextView) view.findViewById(R.id.money_spare);
		// Fills the balance from the stored integral, then hides the label; Init rewrites the text
		// later.
		money_spare.setText(""+SharedPreferencesUtils.getIntegral(mContext));
		money_spare.setVisibility(View.GONE);
		
		relative_my_qr_code = (RelativeLayout) view.findViewById(R.id.relative_my_qr_code);
		relative_my_qr_code.setVisibility(View.VISIBLE);		
		tv_qr_code =  (TextView) view.findViewById(R.id.tv_qr_code);

		// This row has its own listener instead of going through onClick, and register does not
		// attach one to it.
		view.findViewById(R.id.relative_my_qr_code).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(SharedPreferencesUtils.getLoginFlag(getActivity())){
					// Clears the badge on the QR label before opening the list, passing the extra
					// "flag" as true.
					setNewLuckyVisiale(View.GONE);
					startActivity(new Intent(getActivity(), LuckyListActivity.class).putExtra("flag", true));
					getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				}else{
					
					startActivity(new Intent(getActivity(), UserLogoinActivity.class));
					getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
				}

			}
		});
	}
	/**
	 * VISIBLE draws the discount_shape drawable on the right of tv_qr_code, and any other value
	 * removes it. The label text is set again on every call. The method needs an attached
	 * fragment, because it loads the drawable through getActivity().
	 */
	public void setNewLuckyVisiale(int visiale){
		if (tv_qr_code!=null) {
			Drawable drawable= getActivity().getResources().getDrawable(R.drawable.discount_shape);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or nothing appears.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (visiale==View.VISIBLE) {
			    tv_qr_code.setCompoundDrawables(null, null, drawable, null);
			}else{
				tv_qr_code.setCompoundDrawables(null, null, null, null);
			}
			
			tv_qr_code.setText("红包");
		}
		
	}
	/**
	 * Sets the header for a login state; both branches show the same rows and differ only in the
	 * phone text and the balance. Does nothing before a view exists. onActivityCreated passes the
	 * stored flag, and callers can pass a new state.
	 */
	public void Init(boolean isLogin) {

		if (getView() != null) {
			if (isLogin) {
				// Same account choice as onResume: the stored value, unless
				// UserConstants.USERAccount is non-empty.
				String strAccount= SharedPreferencesUtils.getAccount(MenuActivity.getInstance());
				if (!TextUtils.isEmpty(UserConstants.USERAccount)) {
					strAccount=UserConstants.USERAccount;
				}
				// Logs the account before it is masked.
				MyLog.d("number-->"+strAccount);
				String phonestring = FuntionUtils.getInstanse().hidePhone(strAccount);
				phoneNumber.setText(phonestring);
				img_LoginStatus.setImageResource(R.drawable.back_next);
				remain_saowei.setText("扫位宝");
				relative_me_ID.setVisibility(View.VISIBLE);
				relative_my_remain.setVisibility(View.VISIBLE);
				relative_my_set.setVisibility(View.VISIBLE);
				money_spare.setText(""+SharedPreferencesUtils.getIntegral(mContext));
			} else {
				phoneNumber.setText("未登录/注册");
				img_LoginStatus.setImageResource(R.drawable.back_next);
				remain_saowei.setText("扫位宝");
				relative_me_ID.setVisibility(View.VISIBLE);
				relative_my_remain.setVisibility(View.VISIBLE);
				money_spare.setText("0");

				relative_my_set.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Routes each row to this fragment's onClick. A row whose id has no case there falls to the
	 * default branch and does nothing.
	 */
	private void register() {

		relative_name.setOnClickListener(this);
		user_name_edit.setOnClickListener(this);
		relative_name.setOnClickListener(this);
		user_name_edit.setOnClickListener(this);
		relative_my_Integral.setOnClickListener(this);
		relative_my_exchange.setOnClickListener(this);
		relative_my_change_password.setOnClickListener(this);
		relative_my_set.setOnClickListener(this);
		relative_my_canal_accout.setOnClickListener(this);
		relative_my_change_password.setOnClickListener(this);
		relative_my_set.setOnClickListener(this);
		relative_my_canal_accout.setOnClickListener(this);
		btn_longin.setOnClickListener(this);
		relative_my_about.setOnClickListener(this);
		relative_trading.setOnClickListener(this);

		relative_me_ID.setOnClickListener(this);

		relative_feedback.setOnClickListener(this);
		relative_saowei_ask.setOnClickListener(this);
		relative_Collaboration.setOnClickListener(this);
		relative_my_remain.setOnClickListener(this);

	}

	/**
	 * Asks for confirmation before logging out. The right button starts LogOutRequest, tagged with
	 * MenuActivity's simple name, and closes the dialog. The left button only closes it.
	 */
	private void ShowDialog() {
		final DialogDoubleCommon doubleCommon = new DialogDoubleCommon(getActivity());
		doubleCommon.setTitleText("您确定要注销账号吗?");
		doubleCommon.setContxtText("");
		doubleCommon.setLeftBtnText("取消");
		doubleCommon.setRightBtnText("确定");
		doubleCommon.setRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogOutRequest.getInstance().getLogout(MenuActivity.class.getSimpleName());
				doubleCommon.onDimess();
			}
		});
		doubleCommon.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				doubleCommon.onDimess();
			}
		});
		doubleCommon.onShow();

	}

	/*
	 * 显示隐藏的加载框
	 */
	public void setShowLoading(boolean isLoading) {
		// The first VISIBLE inflates the stub's layout; later calls on the stub pass the
		// visibility to the inflated view.
		if (viewStub != null) {
			if (isLoading) {
				viewStub.setVisibility(View.VISIBLE);
			} else {
				viewStub.setVisibility(View.GONE);
			}
		}
	}

	private void logoutOrLogin() {
		// Counts as logged in only when an access token exists and the login flag is set; if
		// either is missing, the user goes to login instead of seeing the logout prompt.
		if (SharedPreferencesUtils.getAccessToken(getActivity()) != null && SharedPreferencesUtils.getLoginFlag(getActivity())) {
			ShowDialog();
		} else {
			// 用户未登录
			startActivityForResult(new Intent(getActivity(), UserLogoinActivity.class), UserConstants.USER_LOGIN_REQUESTCODE);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Forward screens slide in from the right and login
		// slides up from the bottom. Change password, integral, account, trading and balance
		// require the login flag. Invite, collaboration, feedback, settings and about open without
		// a check.
		switch (v.getId()) {
		case R.id.relative_saowei_ask:
			startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;

		case R.id.relative_my_change_password:
			if (SharedPreferencesUtils.getLoginFlag(getActivity())) {
				startActivity(new Intent(getActivity(), UserChangePasswordActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			} else {
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			break;
		case R.id.relative_my_canal_accout:
			logoutOrLogin();
			break;
		case R.id.btn_longin:
			startActivity(new Intent(getActivity(), UserLogoinActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			break;
		case R.id.relative_my_Integral:
			if (SharedPreferencesUtils.getLoginFlag(getActivity())) {
				startActivity(new Intent(getActivity(), UserIntegralActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			} else {
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			break;
		case R.id.relative_me_ID:
			if (SharedPreferencesUtils.getLoginFlag(getActivity())) {
				// The logged-in branch masks UserConstants.USERAccount directly, without the
				// stored-account fallback used in Init.
				String phonestring = FuntionUtils.getInstanse().hidePhone(UserConstants.USERAccount);
				phoneNumber.setText(phonestring);
				startActivity(new Intent(getActivity(), UserAccActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			} else {
				// Resets the header to the logged-out text before sending the user to login.
				phoneNumber.setText("未登录/注册");
				img_LoginStatus.setImageResource(R.drawable.back_next);
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			}
			break;
		case R.id.relative_trading:
			if (!SharedPreferencesUtils.getLoginFlag(getActivity())) {
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			} else {
				startActivity(new Intent(getActivity(), TradingRecordActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}

			break;
		// Opens the same integral screen as the integral row, behind the same login check.
		case R.id.relative_my_remain:

			if (!SharedPreferencesUtils.getLoginFlag(getActivity())) {
				startActivity(new Intent(getActivity(), UserLogoinActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			} else {
				startActivity(new Intent(getActivity(), UserIntegralActivity.class));
				getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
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
		// Settings opens whatever the login state, matching Init, which shows this row in both
		// states.
		case R.id.relative_my_set:
			startActivity(new Intent(getActivity(), MainSetActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;

		case R.id.relative_my_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			getActivity().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}

}
