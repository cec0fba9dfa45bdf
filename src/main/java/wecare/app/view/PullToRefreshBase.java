/*
 * The constructor gets the subclass's view through createRefreshableView and adds it at full size,
 * and getRefreshableView returns that same instance from then on. setMode only records the mode.
 */
package wecare.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the refreshable view T, filling this layout. Pulling is not built: its one user sets
 * Mode.DISABLED.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Called from this constructor, so a subclass override runs before that subclass's field
		// initialisers and constructor body.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public T getRefreshableView() {
		return refreshableView;
	}
}
