/*
 * Shows five fragments as tabbed pages in a ViewPager and, when the user moves to a page, asks
 * HmsRequest for merchant installs filtered by a status code string. onCreate resets the static
 * HmsConstants page fields to 1 and seclect to all zeros, so a fresh launch starts with no page
 * marked as requested. reQuest uses seclect as a per-page guard: the first selection of a page
 * sets its entry to 1 and sends a request, and later selections of that page send nothing. Each
 * selection of pages 0 to 4 also sets HmsConstants.flagHms to false.
 */
package cn.quasarel.showay.hms_obj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasarel.showay.HmsConstants;
import cn.quasarel.showay.hms_obj.adapter.PagerFragmentAdapter;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_1;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_2;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_3;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_4;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_5;
import cn.quasarel.showay.hms_obj.model.HmsRequest;

import com.quasarel.app.R;

import java.util.ArrayList;
import java.util.List;

public class HmsActivity extends FragmentActivity {
    public Context mContext;
    /**
     * fragmentList and titleList are filled in the same order, so the title at each index labels
     * the fragment at that index in PagerFragmentAdapter.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    List<String> titleList = new ArrayList<String>();
    /**
     * Indexed by page position; 0 means that page's data has not yet been requested, 1 means it
     * has.
     */
    public  int[] seclect = {0,0,0,0,0,0,0};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hms_viewpage);
        mContext = this;

        // These static fields outlive any single activity instance, so they are set back to 1 on
        // every create.
        HmsConstants.HmsPager_1 = 1;
        HmsConstants.HmsPager_2 = 1;
        HmsConstants.HmsPager_3 = 1;
        HmsConstants.HmsPager_4 = 1;
        HmsConstants.HmsPager_5 = 1;
        seclect = new int[] {0,0,0,0,0,0,0};
        setTitleBar();

        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tabstrip);
        pagerTabStrip.setTabIndicatorColorResource(R.color.black_0_color);
        
        ViewPager vp = (ViewPager) findViewById(R.id.viewPager);

        fragmentList.add(new HmsFragment_1());
        fragmentList.add(new HmsFragment_2());
        fragmentList.add(new HmsFragment_3());
        fragmentList.add(new HmsFragment_4());
        fragmentList.add(new HmsFragment_5());

        titleList.add("全部商户");
        titleList.add("已安装商户");
        titleList.add("未安装商户");
        titleList.add("临时开启商户");
        titleList.add("附页");
        vp.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList));
        
        //设置左右切换的监听
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
       

            @Override
            public void onPageSelected(int position) {
                
         
              // ViewPager calls onPageSelected only for later page changes, so setting the adapter
              // sends no request for the first page shown.
              reQuest(position);
       
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });

    }

    /**
     * Sets up the included title bar: the left arrow finishes the activity, the center text shows
     * the title, and the right icon shows the search image.
     */
    public void setTitleBar() {
        View view = findViewById(R.id.hms_title);
        ((ImageView) view.findViewById(R.id.left_back)).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                HmsActivity.this.finish();
            }
        });
        ((TextView) view.findViewById(R.id.center_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.center_text)).setText("Hms管理");
        ((ImageView) view.findViewById(R.id.right_icon_choise)).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.right_icon_choise)).setImageResource(R.drawable.search);
        ((ImageView) view.findViewById(R.id.right_icon_choise)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }
    
     /**
      * Maps page position to a status filter: page 0 asks for "10,20,30,40" together, and pages 1,
      * 2, 3 and 4 ask for "10", "20", "30" and "40", in the same order as titleList.
      */
     public void reQuest(int item)
    {
        switch (item) {
        case 0:
            HmsConstants.flagHms = false;
            // Example: selecting page 2 twice calls getMertInstallAll("20") only on the first
            // selection, because seclect[2] has become 1.
            if(seclect[item] == 0)
            {
                seclect[item] = 1;
                HmsRequest.getInstanse(mContext).getMertInstallAll("10,20,30,40");
            }
            break;
        case 1:
            HmsConstants.flagHms = false;
            if(seclect[item] == 0)
            {
                seclect[item] = 1;
                HmsRequest.getInstanse(mContext).getMertInstallAll("10");
            }
            break;
        case 2:
            HmsConstants.flagHms = false;
            if(seclect[item] == 0)
            {
                seclect[item] = 1;
                 HmsRequest.getInstanse(mContext).getMertInstallAll("20");
            }
            break;
        case 3:
            HmsConstants.flagHms = false;
            if(seclect[item] == 0)
            {
                seclect[item] = 1;
                HmsRequest.getInstanse(mContext).getMertInstallAll("30");
            }
        case 4:
            HmsConstants.flagHms = false;
            if(seclect[item] == 0)
            {
                seclect[item] = 1;
                HmsRequest.getInstanse(mContext).getMertInstallAll("40");
            }
            break;
        default:
            break;
        }
    }

}
