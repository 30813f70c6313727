/*
 * Lists reviews for one merchant, whose id comes from the "id" extra, in a pull-to-refresh list
 * fed by a shared adapter and DiscussRequst. Paging state lives in the static
 * UserConstants.DiscussPage and DiscussCount, which the list gestures and result handling adjust
 * before each request. The static discussActivity field lets other code call RefreshList and
 * setLoading. The title's next button opens PublicDiscussActivity to post a review, and page one
 * is reloaded when that screen returns the expected result.
 */
package cn.quasarel.showay.activity.way;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.adapter.DiscussAdapter;
import cn.quasarel.showay.model.discuss.DiscussRequst;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

/***
 * 点评界面
 * */
public class DiscussActivity extends BaseActivity
{

    private Context mContext;
    private String mertId;
    public static DiscussActivity discussActivity = null;
    /**
     * Lets setLoading show the loading view only once per creation of the screen.
     */
    private boolean flagRequest = true;
    public PullToRefreshListView discussList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.user_discuss_activity);


        mContext = this;
        discussActivity = this;
        flagRequest = true;
        // The page restarts at 1 on each creation because the paging fields are static and outlive
        // earlier instances.
        UserConstants.DiscussPage = 1;
        UserConstants.DiscussCount = 2;
        mertId = getIntent().getStringExtra("id");
        findViews();
    }

    public void findViews()
    {
        getTitle_back_tv().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DiscussActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }

        });
        getTitleCenter().setText("商户点评");
        getTitle_next_tv().setVisibility(View.VISIBLE);
        getTitle_next_tv().setText("我要点评");

        getTitle_next_tv().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This request code is matched in onActivityResult together with
                // RequestContants.Code_Diss.
                startActivityForResult(new Intent(DiscussActivity.this,PublicDiscussActivity.class).putExtra("mertid", mertId).putExtra("diss", false), RequestContants.Request_Diss);
                overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
            }
        });

        discussList = (PullToRefreshListView) findViewById(R.id.discuss_list);
        discussList.setAdapter(DiscussAdapter.getInstance(mContext));

        // findViews runs after onCreate, so this 10 replaces the 2 set there before the first
        // request.
        UserConstants.DiscussCount = 10;
        RequestContants.FlagDiscuss = true;
        DiscussRequst.getInstance(this).getDiscussList(mertId);
        discussList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull down restarts at page 1; pull up advances DiscussPage by one, so repeated
                // pulls from page 1 ask for pages 2, 3 and so on.
                UserConstants.DiscussPage = 1;
                DiscussRequst.getInstance(DiscussActivity.this).getDiscussList(mertId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                UserConstants.DiscussPage++;
                DiscussRequst.getInstance(DiscussActivity.this).getDiscussList(mertId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the review screen reports Code_Diss for this request.
        if (requestCode == RequestContants.Request_Diss && resultCode == RequestContants.Code_Diss)
        {
            UserConstants.DiscussPage = 1;
            DiscussRequst.getInstance(this).getDiscussList(mertId);
        }
    }

    public void RefreshList()
    {
        // Null until findViews has run.
        if (discussList != null)
        {
            discussList.onRefreshComplete();
        }
    }

    public void setLoading(boolean flag)
    {
        if (discussActivity != null)
        {

            // Example: the first call with true shows the loading view and clears flagRequest;
            // every later call, true or false, hides it.
            if (flag && flagRequest)
            {
                flagRequest = false;
                setViewStubLoadingVisible(View.VISIBLE);
            } else
            {

                setViewStubLoadingVisible(View.GONE);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt)
    {
        // Back finishes with the reverse slide animation, then the key still goes to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            DiscussActivity.this.finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        return super.onKeyDown(keyCode, evt);

    }

}
