package cn.quasarel.showay.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment {
	private int resId;
	
	/**
	 * For the framework, which rebuilds a restored page with this constructor and hands it the
	 * arguments that the other one set.
	 */
	public DetailFragment() {
	}

	/**
	 * The drawable id also goes into the arguments, so a recreated page gets it back.
	 */
	public DetailFragment(int id){
		this.resId = id;
		Bundle args = new Bundle();
		args.putInt("resId", id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		resId = getArguments().getInt("resId");
		ImageView v = new ImageView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		v.setLayoutParams(params);
		// FIT_XY stretches the drawable to fill the whole page and ignores its aspect ratio.
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setImageResource(resId);
		return v;
	}

}
