/*
 * Vertical letter index bar that draws A to Z plus # in equal-height rows and maps a touch's Y
 * position to a row. While a finger is down or moving, it highlights the row under it and reports
 * each newly entered letter once. Any other action clears the highlight and reports the release.
 * onDraw and onTouchEvent share selectIndex, so the drawn highlight follows the last reported
 * letter.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 好友列表右侧的字母索引条 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private String[] assort = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint();
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rows split the full height evenly. The text is 80% of a row, and its baseline sits
		// 20% of a row above the row's bottom; a 540px bar gives 20px rows.
		float itemHeight = (float) getHeight() / assort.length;
		paint.setTextSize(itemHeight * 0.8f);
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(i == selectIndex ? Color.BLUE : Color.GRAY);
			canvas.drawText(assort[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch at y=270 on a 540px bar gives 270/540*27 = 13, the letter N. Y values past the
		// bottom, or at least a row above the top, give indexes outside 0..26, which are ignored
		// below.
		int index = (int) (event.getY() / getHeight() * assort.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Staying in the same row is skipped, so sliding within one letter fires the listener
			// once.
			if (index >= 0 && index < assort.length && index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortListener(assort[index]);
				}
			}
			break;
		// Up, cancel and every other action end the selection.
		default:
			selectIndex = -1;
			invalidate();
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			break;
		}
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
}
