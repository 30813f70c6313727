/*
 * Hidden test screen: a checkbox switches the app between test and normal servers, and a text link
 * opens HmsLoginActivity. onCreate reads the saved test flag and applies it to both
 * ShowayConstants.setTestServer and ShowayConstants.FlagTest, so the checkbox, the preference and
 * the static state agree before any listener is attached. Each later toggle repeats those writes
 * and also saves the value, so the next onCreate restores it. The back button works with the
 * viewingLog flag: while it is set, a press only clears it, and otherwise the press closes the
 * screen.
 */
package cn.quasarel.showay.hidetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.hms_obj.HmsLoginActivity;
import cn.quasarel.showay.model.way.LogOutRequest;
import cn.quasarel.showay.utils.SensorUtiles;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;

public class HideTestActivity extends Activity {

    CheckBox checkBoxbeta;
    TextView tv_look; 
    TextView tv_clear;
    TextView tv_analog;
    TextView text_hms;
    View backview;
    boolean viewingLog = false;
    private Context mContext;
    /**
     * These labels back HideAdapter: getCount returns their length and getItem and getView index
     * into them by position, so the array's size sets the number of rows.
     */
    private String[] itemText = {"查看崩溃日志","模拟崩溃","清除崩溃日志","hms登陆","模拟广告推送"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidesetview);
        mContext = this;
        SensorUtiles.getInstance(this).unregister();
        
        checkBoxbeta = (CheckBox) findViewById(R.id.checkbox_beta);
        tv_look = (TextView) findViewById(R.id.text_look_ablog);
        tv_clear = (TextView) findViewById(R.id.text_clear);
        tv_analog = (TextView) findViewById(R.id.text_Analog);
        text_hms = (TextView) findViewById(R.id.text_hms);
        backview = findViewById(R.id.back_btn);
        
        
        // setChecked runs before the change listener is attached, so restoring the saved state
        // here does not trigger the logout request in that listener.
        boolean flagTest = SharedPreferencesUtils.getFlagTest(HideTestActivity.this);
        checkBoxbeta.setChecked(flagTest); 
        ShowayConstants.setTestServer(flagTest);
        ShowayConstants.FlagTest = flagTest;

     checkBoxbeta.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
               
                // Every toggle first asks LogOutRequest to log out, tagged with this class's
                // simple name, and only then switches the server and saves the new flag.
                LogOutRequest.getInstance().getLogout(HideTestActivity.class.getSimpleName());
                ShowayConstants.setTestServer(isChecked);
                ShowayConstants.FlagTest = isChecked;
                SharedPreferencesUtils.putFlagTest(mContext,isChecked);
            }
        });

     tv_look.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
           
             // This only marks the log as being viewed; the back handler reads the flag.
             viewingLog = true;
         }
     });
     
     
     tv_clear.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
             
         }
     });
     
     
     tv_analog.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
         }
     });
     
     text_hms.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
             startActivity(new Intent(HideTestActivity.this,HmsLoginActivity.class));
         }
     });
     
     
        backview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              // Example: after tv_look is tapped, the first back press resets viewingLog to false
              // and leaves the screen open, and the second press finishes it.
              if(viewingLog)
              {
                viewingLog = false;
              }else
              {
                HideTestActivity.this.finish();
              }
            }
        });
    }



    /**
     * Lists itemText in rows inflated from hidesetview_item and reuses them through a view holder
     * kept in each row's tag.
     */
    public class HideAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
        
            return itemText.length;
        }

        @Override
        public Object getItem(int position) {
           
            return itemText[position];
        }

        @Override
        public long getItemId(int position) {
        
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its Holder as its tag, so only a null
            // convertView is inflated; the text is set in both cases because a recycled row still
            // shows the label of its earlier position.
            Holder holder = null;
            if (convertView == null) {
                // With a null parent, layout params declared on the item layout's root are not
                // applied to the row.
                View view = View.inflate(HideTestActivity.this.mContext, R.layout.hidesetview_item,
                        null);
                holder = new Holder(view);
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_hide_item.setText(itemText[position]);
            
            return convertView;
        }
        
        
        /**
         * Keeps the row's TextView so findViewById runs once for each inflated row rather than on
         * every getView call.
         */
        public class Holder {
            private TextView tv_hide_item;

            public Holder(View view) { 
                tv_hide_item = (TextView) view.findViewById(R.id.tv_hide_item);
            }
        }
    }
}
