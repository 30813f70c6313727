/*
 * Wraps a three-button radio group inflated from a layout, with setters for each button's
 * visibility, background, text and checked state and for the text colour and size of all three.
 * Checks reach one optional listener as a position: left is 0, centre 1 and right 2. The group and
 * the buttons are public fields, so callers can also change them directly without these setters.
 */
package cn.quasarel.showay.activity.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quasarel.app.R;

public class RadioItem extends LinearLayout {
	private Context mContext;
	public RadioGroup radio_group;
	public RadioButton btn_left,btn_center,btn_right;
	
	public RadioItem(Context context) {
		super(context);
		mContext=context;
		InintModule();
	}
	
	public RadioItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		InintModule();
	}
	
	public RadioItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		InintModule();
	}
	
	public void InintModule(){
		LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the layout's own params are lost, so the weighted wrap-content params
		// are set by hand.
		View view =layoutInflater.inflate(R.layout.radio_item, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		radio_group=(RadioGroup)view.findViewById(R.id.radio_group);
		btn_left=(RadioButton)view.findViewById(R.id.btn_left);
		btn_center=(RadioButton)view.findViewById(R.id.btn_center);
		btn_right=(RadioButton)view.findViewById(R.id.btn_right);
		
		// This single group listener turns button ids into positions, so callers never deal with
		// resource ids.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A button checked before setRadioGroupChangeLister reports nothing.
				if (onCheckChangeLister == null) {
					return;
				}
				// Any other id reports nothing, such as the -1 that RadioGroup sends when its
				// check is cleared.
				if(checkedId == R.id.btn_left){
					onCheckChangeLister.OnCheckChangeLister(group, 0);
				}else if(checkedId == R.id.btn_center){
					onCheckChangeLister.OnCheckChangeLister(group, 1);
				}else if(checkedId == R.id.btn_right){
					onCheckChangeLister.OnCheckChangeLister(group, 2);
				}
			}
		});
		addView(view);
	}
	
	public void setRadioLeftVisiable(int visiable){
		if(btn_left != null){
			btn_left.setVisibility(visiable);
		}
	}
	public void setRadioCenterVisiable(int visiable){
		if(btn_center != null){
			btn_center.setVisibility(visiable);
		}
	}
	public void setRadioRightVisiable(int visiable){
		if(btn_right != null){
			btn_right.setVisibility(visiable);
		}
	}
	
	public void setRadioLeftBackground(int background){
		if(btn_left != null){
			btn_left.setBackgroundResource(background);
		}
	}
	
	public void setRadioCenterBackground(int background){
		if(btn_center != null){
			btn_center.setBackgroundResource(background);
		}
	}
	
	public void setRadioRightBackground(int background){
		if(btn_right != null){
			btn_right.setBackgroundResource(background);
		}
	}
	
	public void setRadioLeftText(String text){
		if(btn_left != null){
			btn_left.setText(text);
		}
	}
	
	public void setRadioCenterText(String text){
		if(btn_center != null){
			btn_center.setText(text);
		}
	}
	
	public void setRadioRightText(String text){
		if(btn_right != null){
			btn_right.setText(text);
		}
	}
	
	public void setRadioTextColor(int color){
		if(btn_left !=null){
			btn_left.setTextColor(color);
		}
		
		if(btn_center !=null){
			btn_center.setTextColor(color);
		}
		
		if(btn_right !=null){
			btn_right.setTextColor(color);
		}
	}
	
	/**
	 * The float goes to setTextSize(float), which reads it as scaled pixels (sp).
	 */
	public void setRadioTextSize(float size){
		if(btn_left !=null){
			btn_left.setTextSize(size);
		}
		
		if(btn_center !=null){
			btn_center.setTextSize(size);
		}
		
		if(btn_right !=null){
			btn_right.setTextSize(size);
		}
	}
	
	/**
	 * Passing true checks the button through its group, so a set listener receives its position
	 * just as it would for a tap.
	 */
	public void setRadioLeftCheck(boolean flag){
		if(btn_left !=null){
			btn_left.setChecked(flag);
		}
	}
	
	public void setRadioCenterCheck(boolean flag){
		if(btn_center !=null){
			btn_center.setChecked(flag);
		}
	}
	
	public void setRadioRightCheck(boolean flag){
		if(btn_right !=null){
			btn_right.setChecked(flag);
		}
	}
	
	OnCheckChangeLister onCheckChangeLister;
	public interface OnCheckChangeLister{
		public void OnCheckChangeLister(RadioGroup group, int position);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops all position reports.
	 */
	public void setRadioGroupChangeLister(OnCheckChangeLister onCheckChangeLister){
		this.onCheckChangeLister = onCheckChangeLister;
	}
}
