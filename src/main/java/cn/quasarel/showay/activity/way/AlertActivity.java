/*
 * Shows a queue alarm for an order. On creation it raises the shared alarm flag, clears the order
 * flag, publishes itself through a static field and fires an open-order request. setAlarm later
 * rewrites the message from an order's status, and tapping the layout lowers the alarm flag and
 * closes the screen.
 */
package cn.quasarel.showay.activity.way;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.request.pushmessage.PushMessageModel;

import com.quasarel.app.R;

public class AlertActivity extends Activity {
	
	private TextView tv_alarm;
	private LinearLayout relative_alarm;
	public PushMessageModel messageModel;
	/**
	 * Set to the newest instance in onCreate so code outside this class can reach setAlarm.
	 */
	public static AlertActivity alertActivity=null;
	
    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.alarm_clock);
	    OrderConstants.FlagAlarm=true;
	    alertActivity=this;
	    
	    messageModel=(PushMessageModel)getIntent().getSerializableExtra("alarm");
	    
	    UserConstants.FlagIsOrder=false;
	    
	    tv_alarm=(TextView) findViewById(R.id.tv_alarm);
	    
	    relative_alarm=(LinearLayout) findViewById(R.id.relative_alarm);
	    
	    relative_alarm.setOnClickListener(new View.OnClickListener() 
	    {
				@Override
				public void onClick(View v) {
					// Whatever FlagEnterOrder holds, the tap clears FlagAlarm and finishes.
					if(!OrderConstants.FlagEnterOrder){
						OrderConstants.FlagAlarm=false;
						 AlertActivity.this.finish();
					}else{
						OrderConstants.FlagAlarm=false;
						 AlertActivity.this.finish();
					}
				}
	    });
	    OrderRequest.getInstance(this).getIsOpenOrderRequest("");
  }
    
    /**
     * Needs onCreate to have run, since tv_alarm is assigned there. A null model, or a status
     * other than waiting-for-ack, pending or skipped, leaves the text unchanged.
     */
    public void setAlarm(OrderModel model){
    	if( model!= null ){
	    	if(model.getStatus().equals(OrderConstants.OrderStateWait_Ack)){
	    		tv_alarm.setText("商户叫号中...请及时入座");
	    	}else if(model.getStatus().equals(OrderConstants.OrderStatePending)){
	    		tv_alarm.setText("前面还剩" +model.getQueueIndex()+"人等位...请准备入座");
	    	}else if(model.getStatus().equals(OrderConstants.OrderStateSkipped)){
	    		tv_alarm.setText("留位已超时，请重新领号");
	    	}
    	}
    }
}
