/*
 * Callback interface that reports a view change as one int value.
 */
package com.dordazo.weibo.view;

public interface OnViewChangeListener {
	 void OnViewChange(int view);
}
