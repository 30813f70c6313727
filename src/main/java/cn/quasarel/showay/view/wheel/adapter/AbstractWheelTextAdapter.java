package cn.quasarel.showay.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasarel.app.wheel.adapter.WheelViewAdapter;

/**
 * Wheel adapter whose items are text: each item view is inflated from itemResource (a plain
 * TextView when NO_RESOURCE) and gets getItemText(index) in its TextView itemTextResource (the
 * item view itself when NO_RESOURCE). Empty items use the same view with no text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/**
	 * 0 is never a valid resource id, so it stands for "none" for both the layout and the text
	 * view.
	 */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/**
	 * getTextView reads this field on every call, so later items use the new id, recycled views
	 * included.
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index out of range gives null instead of throwing.
		if (index < 0 || index >= getItemsCount())
			return null;
		if (convertView == null)
			convertView = newView(parent);
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text becomes "", so a recycled view never keeps an earlier item's text.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = newView(parent);
		TextView textView = getTextView(convertView);
		// Clears the text so a recycled view shows nothing in the empty slot.
		if (textView != null)
			textView.setText("");
		return convertView;
	}

	private View newView(ViewGroup parent) {
		if (itemResourceId == NO_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			return textView;
		}
		// The parent is passed so the layout's params apply; attachToRoot is false because the
		// wheel adds the view itself.
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId == NO_RESOURCE)
			return view instanceof TextView ? (TextView) view : null;
		// Null when the id is not found, and then no text is set. A view with that id that is not
		// a TextView throws ClassCastException.
		return (TextView) view.findViewById(itemTextResourceId);
	}

	/**
	 * The items are fixed once the adapter is made, so there is no change to report.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
