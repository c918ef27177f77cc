/*
 * A TextView that reports a touch as handled only when it lands on a ClickableSpan, so other
 * touches fall through to its parent. onTouchEvent clears linkHit, runs the normal TextView
 * handling and returns what LocalLinkMovementMethod set during that call. It therefore needs
 * LocalLinkMovementMethod as its movement method, because no other code here sets linkHit.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/** 只在点中链接时才消费触摸事件的TextView, 列表行的点击不受影响 */
public class TextViewFixTouchConsume extends TextView {

	boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		// The return value is ignored, and only linkHit decides.
		super.onTouchEvent(event);
		return linkHit;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			// Created lazily with no locking, relying on touch events arriving on the main thread.
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				Layout layout = widget.getLayout();
				// Converts view coordinates to layout coordinates: for example, x 50 with 10 of
				// left padding and no scroll gives 40.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					// DOWN on a link only claims the gesture, and the click fires on UP. When
					// spans overlap, the first one at the offset wins.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}
