/*
 * Horizontal pager layout that places its children side by side and jumps instantly to show one
 * screen at a time. snapToScreen clamps and stores the current index, scrolls to it and notifies
 * the listener. onLayout reapplies the same scroll, so the page holds after a relayout.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 横向分页的布局, 每个子View占一屏 */
public class MyScrollLayout extends ViewGroup {

	/**
	 * Index of the child being shown, clamped by snapToScreen.
	 */
	private int mCurScreen;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context) {
		super(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so with a full-screen parent each page is
			// full width.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Visible children are placed left to right at their measured widths, and GONE
				// children take no space.
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
		// The offset assumes each page is as wide as this layout: screen 2 on a 480px layout
		// scrolls to x=960.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/** 切换到第whichScreen屏 */
	public void snapToScreen(int whichScreen) {
		// Out-of-range requests are clamped: -1 gives 0, and 5 with three children gives 2. With
		// no children, min gives -1 and max raises it to 0.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		// The listener fires even when the screen did not change.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
