/*
 * Callback interface passed two ints, x and y, when scrolling changes.
 */
package com.dordazo.weibo.view;

public interface ScrollListener {

	void ScrollChanged(int x, int y);
}
