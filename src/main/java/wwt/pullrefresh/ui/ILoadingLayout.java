package wwt.pullrefresh.ui;

/**
 * Define the interface for a Loading Layout.
 */
public interface ILoadingLayout {

	enum State {
		/**
		 * LOADING is deprecated; avoid it when setting states.
		 */
		NONE,RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA;
	}

	public void setState(State state);

	public State getState();

	public void onPull(float scale);

	public int getContentSize();
}
