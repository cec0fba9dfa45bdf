/*
 * Draws the 26 letters in equal vertical cells over the view's height and maps each touch position
 * to one of those cells. onTouchEvent records the touched letter in touchedIndex, onDraw
 * highlights that letter, and invalidate after every event keeps the two in step.
 */
package wecare.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A-Z index bar. Touching a letter, or moving the finger onto one, reports it to the
 * listener.
 */
public class BladeView extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener onItemClickListener;
	/** The letter under the finger, -1 when not touched. */
	private int touchedIndex = -1;

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets one 26th of the height, so a 520px view gives 20px cells.
		float cell = (float) getHeight() / LETTERS.length();
		// Text fills 80% of a cell but never exceeds 14sp; for example, 20px cells give 16px text
		// unless 14sp is smaller.
		paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == touchedIndex ? Color.parseColor("#3399FF") : Color.DKGRAY);
			// The baseline sits half the text size below the cell centre, so with a 20px cell and
			// 16px text, letter 0 is drawn at y = 18.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchedIndex = -1;
		} else {
			// Y is scaled to a cell and clamped, so a finger dragged above or below the view still
			// reports A or Z. For example, y = 250 in a 520px view gives index 12, which is M.
			int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
			// The listener fires only when the letter changes, so sliding within one cell calls it
			// once.
			if (index != touchedIndex) {
				touchedIndex = index;
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(LETTERS.substring(index, index + 1));
				}
			}
		}
		invalidate();
		// Consuming every event, including the first down, keeps the following move and up events
		// coming to this view.
		return true;
	}
}
