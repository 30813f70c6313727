/*
 * A fragment that lists the user's history orders in a pull-to-refresh list and loads them page by
 * page. Every getInstance call returns the same fragment, and the list view sits in a static field
 * so that setHistoryListViewRefresh can end its refresh indicator. The page number is kept in
 * UserConstants.HistoryPage. It is set to 1 when the view is built and on pull-down, and raised by
 * one on pull-up, before OrderRequest is asked for history. Tapping a row opens
 * OrderDetailActivity for that order through MenuActivity. showLoading shows or hides the history
 * ViewStub.
 */
package cn.quasarel.showay.activity.way;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.adapter.HistoryOrderAdapter;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quasarel.app.R;

/**
 * 订单和历史记录的Frame
 */
@TargetApi(11)
public class OrderAndHistoryFrame extends Fragment {

    private String TAG = OrderAndHistoryFrame.class.getSimpleName();
    /**
     * Held statically so every getInstance call hands back the same fragment, along with its views
     * and fields.
     */
    private static OrderAndHistoryFrame orderAndHistoryFrame = null;
    private View view;
    private Context mContext;
    /**
     * Static and set in findViews, so it stays null until a view has been built for this fragment.
     */
    public static PullToRefreshListView order_history_list;
    private ViewStub viewstub_history;
    //单例，只生成一个实例

    public static OrderAndHistoryFrame getInstance() {
        // Created lazily on the first call and reused after that.
        if (orderAndHistoryFrame == null) {
            orderAndHistoryFrame = new OrderAndHistoryFrame();
        }
        return orderAndHistoryFrame;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // findViews needs this context to create the adapter and send the request, so no views are
        // wired up before the fragment is attached.
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(OrderAndHistoryFrame.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrderAndHistoryFrame.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null container means the fragment is not placed in a layout, so no view is built and
        // findViews never runs.
        if (container == null) {
            return null;
        }
        // FlagLoading is set to true before the first history request goes out in findViews.
        UserConstants.FlagLoading = true;
        LayoutInflater layoutinflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = layoutinflater.inflate(R.layout.main_nerby_history, container, false);
        findViews(view);
        return view;
    }

    /**
     * 设定历史记录尾部刷新
     */
    public void setHistoryListViewRefresh() {
        // Guards calls made before findViews has assigned the static list.
        if (order_history_list != null) {
            // Ends the header or footer refresh animation that a pull started.
            order_history_list.onRefreshComplete();
        }

    }

    /**
     * find view
     *
     * @param rootView
     */
    public void findViews(View rootView) {
        // Both values are needed: rootView for the view lookups and mContext for the adapter and
        // the request.
        if (rootView != null && mContext != null) {
            viewstub_history = (ViewStub) rootView
                    .findViewById(R.id.viewstub_history);



			/*
             * 历史记录	
			 */
            order_history_list = (PullToRefreshListView) rootView.findViewById(R.id.order_history_list);
            // The adapter is a shared instance, so clearHistoryList and the item click handler
            // work on the same order list that is shown here.
            order_history_list.setAdapter(HistoryOrderAdapter.getInstance(mContext));
            //对这个页面请求为第一页
            UserConstants.HistoryPage = 1;
            //请求历史记录
            OrderRequest.getInstance(mContext).getHistoryOrderRequest();
            // OnRefreshListener2 handles the two pull directions separately: pulling down reloads
            // from page 1 and pulling up fetches the next page.
            order_history_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // When UserConstants.FlagHistory is false, a pull sends no request.
                    if (UserConstants.FlagHistory) {
                        UserConstants.HistoryPage = 1;
                        //请求历史记录
                        OrderRequest.getInstance(mContext).getHistoryOrderRequest();
                    }

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    if (UserConstants.FlagHistory) {
                        // getHistoryOrderRequest takes no page argument, so the page travels
                        // through this static field. For example, after page 1 a pull-up sets 2
                        // and then requests.
                        UserConstants.HistoryPage++;
                        //请求历史记录
                        OrderRequest.getInstance(mContext).getHistoryOrderRequest();
                    }

                }

            });

            //历史记录的item
            order_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The pull-to-refresh list counts its header row as position 0, so the row at
                    // position 1 maps to index 0 of the adapter's history list.
                    OrderModel model = HistoryOrderAdapter.getInstance(MenuActivity.getInstance()).getHistoryList().get(position - 1);
                    // The detail screen gets the order id under the "orderid" extra and is started
                    // from MenuActivity's shared instance, not from this fragment.
                    MenuActivity.getInstance().startActivity(new Intent(MenuActivity.getInstance(), OrderDetailActivity.class)
                            .putExtra("orderid", model.getId()));
                    MenuActivity.getInstance().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                }
            });
        }

    }

    /**
     * 显示加载的
     *
     * @param flag
     */
    public void showLoading(Boolean flag) {
        // viewstub_history is assigned in findViews, so this does nothing before the view exists.
        if (viewstub_history != null) {
            if (flag) {
                // The first time a ViewStub is made VISIBLE, it inflates its layout in its own
                // place.
                viewstub_history.setVisibility(View.VISIBLE);
            } else {
                viewstub_history.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清空历史记录
     */
    public void clearHistoryList() {
        // Empties the shared adapter's list only; UserConstants.HistoryPage is left unchanged.
        HistoryOrderAdapter.getInstance(MenuActivity.getInstance()).clearList();
    }
}
