/*
 * DragListView variant with pull-to-refresh only. Its constructors remove the inherited footer.
 * setOnRefreshListener wraps the narrower one-method listener in the parent's listener type,
 * passing onRefresh through and doing nothing on onLoadMore.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的ListView: 自带一个头部(head), 没有加载更多
 */
public class NewDragListView extends DragListView {

	public NewDragListView(Context context) {
		super(context);
		// mFootView was added by the parent's init, which has already run inside super.
		removeFooterView(mFootView);
	}

	public NewDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeFooterView(mFootView);
	}

	public void setOnRefreshListener(final OnRefreshLoadingMoreListener onRefreshLoadingMoreListener) {
		super.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			public void onRefresh() {
				onRefreshLoadingMoreListener.onRefresh();
			}

			public void onLoadMore() {
			}
		});
	}

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();
	}
}
