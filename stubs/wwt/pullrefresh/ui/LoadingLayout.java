// Stand-in for the pull-to-refresh library copied under wwt.pullrefresh.ui, whose other files are
// missing: a small working replacement written from its callers. The loading view shown above
// (header) or below (footer) the list: the car frames of wwt.pullrefresh.Contant, a hint that
// follows the state, and (header) the last update time.
package wwt.pullrefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wwt.pullrefresh.Contant;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private static final long FRAME_MS = 80;

	private final boolean header;
	private final LinearLayout content;
	private final ImageView car;
	private final TextView hint;
	private final TextView time;
	private State state = State.NONE;
	private int frame;

	private final Runnable drive = new Runnable() {
		@Override
		public void run() {
			if (state == State.REFRESHING) {
				frame = (frame + 1) % Contant.pic.length;
				car.setImageResource(Contant.pic[frame]);
				postDelayed(this, FRAME_MS);
			}
		}
	};

	public LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		car = new ImageView(context);
		car.setImageResource(Contant.pic[0]);
		content.addView(car);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		hint = new TextView(context);
		hint.setTextColor(Color.DKGRAY);
		texts.addView(hint);
		time = new TextView(context);
		time.setTextColor(Color.GRAY);
		time.setVisibility(View.GONE);
		texts.addView(time);
		content.addView(texts);
		addView(content);
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		time.setText("最后更新时间：" + label);
		time.setVisibility(header ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setState(State state) {
		if (this.state == state) {
			return;
		}
		this.state = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			hint.setText(header ? "松开后刷新" : "松开后加载更多");
			break;
		case REFRESHING:
			hint.setText("正在加载...");
			removeCallbacks(drive);
			post(drive);
			break;
		case NO_MORE_DATA:
			hint.setText("没有更多数据了");
			break;
		default:
			hint.setText(header ? "下拉可以刷新" : "上拉可以加载更多");
			frame = 0;
			car.setImageResource(Contant.pic[0]);
			break;
		}
	}

	@Override
	public State getState() {
		return state;
	}

	/** The car moves on with the pull, one frame per tenth of the view's height. */
	@Override
	public void onPull(float scale) {
		if (state != State.REFRESHING) {
			int i = Math.max(0, Math.min(Contant.pic.length - 1, (int) (scale * (Contant.pic.length - 1))));
			car.setImageResource(Contant.pic[i]);
		}
	}

	@Override
	public int getContentSize() {
		return content.getHeight() > 0 ? content.getHeight() : getMeasuredHeight();
	}
}
