/*
 * Declares setters through which callers change a pull-to-refresh loading indicator's stage
 * labels, its image and the typeface of its text; no call order or defaults are fixed here.
 */
package wwt.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	//字体的设置
	public void setTextTypeface(Typeface tf);
	
}
