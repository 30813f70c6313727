/*
 * Shows a pushed advertisement image. The message model arrives as a serializable Intent extra,
 * and its image URL goes to the application's shared image loader for the ImageView. The same URL
 * is then opened and decoded directly, and tapping the surrounding layout closes the screen.
 */
package cn.quasarel.showay.activity.way;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.request.pushmessage.PushMessageModel;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.io.InputStream;
import java.net.URL;

public class AdmsgActivity extends Activity{
	private ImageView img_admsg;
	private RelativeLayout relative_admsg;
	 /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.push_admsg);
        relative_admsg=(RelativeLayout)findViewById(R.id.relative_admsg);
        img_admsg=(ImageView)findViewById(R.id.img_admsg);
    	MyLog.d("AdmsgActivity--test>");
        // Null when the launching Intent carries no "admsg" extra; then both image steps are
        // skipped.
        PushMessageModel messageModel=(PushMessageModel)getIntent().getSerializableExtra("admsg");
        MyLog.d("AdmsgActivity-->"+ messageModel);
    	if(messageModel!=null){
    		ShowayApplication.getInstance().getImageLoader().DisplayImage(messageModel.getCustom_content().getImg(), img_admsg, R.drawable.afmsg10_22);
	    	 String url=messageModel.getCustom_content().getImg();
	    	 MyLog.d("url-->"+url);
	        // Any exception from opening or decoding the stream is only printed, so the click
	        // listener below is still installed.
	        try {
	        	InputStream is = new URL(url).openStream();
				BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
    	}
    	relative_admsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdmsgActivity.this.finish();
				
			}
		});
	}
}
