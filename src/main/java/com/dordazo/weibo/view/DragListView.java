/*
 * ListView with a pull-to-refresh header and a tap-to-load-more footer, both added in init. The
 * header is hidden by a negative top padding equal to its measured height. onTouchEvent turns a
 * downward drag at the top of the list into padding and moves through the NORMAL, PULL, RELEASE
 * and REFRESHING states, which setState shows in the arrow, spinner and tip text. Letting go in
 * RELEASE calls onRefresh and keeps the header open until onRefreshComplete. A footer tap calls
 * onLoadMore and blocks further taps until onLoadMoreComplete.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordazo.weibo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击底部加载更多的ListView: 自带一个头部(head)和一个底部(footer)
 */
public class DragListView extends ListView implements View.OnClickListener {

	/**
	 * NORMAL means the header is hidden, PULL partly shown, RELEASE fully shown so lifting
	 * refreshes, and REFRESHING pinned open until onRefreshComplete.
	 */
	private static final int NORMAL = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部移动距离之比 */
	private static final int RATIO = 2;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mRefreshTextView;
	private TextView mLastUpdateTextView;
	/**
	 * Measured once in init; both the hiding padding and the RELEASE threshold depend on it.
	 */
	private int mHeadViewHeight;

	protected View mFootView;
	private TextView mLoadMoreTextView;
	private View mLoadingView;

	private int state = NORMAL;
	/**
	 * True once a drag has a start point taken while the first row was visible; only then does
	 * movement pull the header.
	 */
	private boolean isRecord;
	/**
	 * Prevents a second onLoadMore call before onLoadMoreComplete runs.
	 */
	private boolean isLoadingMore;
	private int startY;
	private OnRefreshLoadingMoreListener onRefreshLoadingMoreListener;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(R.layout.head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mRefreshTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdateTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED lets the header report its natural height before it has a parent or a layout
		// pass.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		// A negative top padding equal to its own height pulls the header fully above the list.
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		// The header is added as not selectable and with no data object; the footer below is added
		// the same way.
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.footer, null);
		mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_tv);
		mLoadingView = mFootView.findViewById(R.id.loading_layout);
		// The list itself handles footer clicks in onClick.
		mFootView.setOnClickListener(this);
		addFooterView(mFootView, null, false);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener onRefreshLoadingMoreListener) {
		this.onRefreshLoadingMoreListener = onRefreshLoadingMoreListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag pulls the header only if it starts while the first row, the header, is
			// visible.
			isRecord = getFirstVisiblePosition() == 0;
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list scrolls back to the top during a drag, the start point resets there, so
			// the header pulls from zero instead of jumping.
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = (int) ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				// The finger distance is halved: with an 80px header, a 240px drag gives offset
				// 120, padding 40 and state RELEASE, while a 100px drag gives offset 50, padding
				// -30 and state PULL.
				int offset = ((int) ev.getY() - startY) / RATIO;
				if (offset > 0) {
					mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
					setState(offset >= mHeadViewHeight ? RELEASE : PULL);
				} else if (state != NORMAL) {
					// Dragging back above the start point hides the header again; the state check
					// skips repeated updates.
					mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
					setState(NORMAL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			// A refresh fires only when the finger lifts in RELEASE and a listener is set; zero
			// padding pins the header at full height.
			if (state == RELEASE && onRefreshLoadingMoreListener != null) {
				mHeadView.setPadding(0, 0, 0, 0);
				setState(REFRESHING);
				onRefreshLoadingMoreListener.onRefresh();
			} else if (state != REFRESHING) {
				mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
				setState(NORMAL);
			}
			break;
		}
		// The superclass still receives every event, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		// The arrow is hidden only while refreshing, when the progress bar takes its place; it
		// points up in RELEASE and down otherwise.
		mArrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mArrowImageView.setImageResource(state == RELEASE ? R.drawable.pulltorefresh_up_arrow
				: R.drawable.pulltorefresh_down_arrow);
		mHeadProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mRefreshTextView.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	/** 下拉刷新结束 */
	public void onRefreshComplete() {
		// The owner must call this when onRefresh's work ends; until then the state stays
		// REFRESHING and pulls are ignored.
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		mLastUpdateTextView.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setState(NORMAL);
	}

	/** 加载更多结束, isOver 为 true 时已全部加载 */
	public void onLoadMoreComplete(boolean isOver) {
		// Resets the guard so the next footer tap can load again; isOver only changes the label,
		// and later taps still call onLoadMore.
		isLoadingMore = false;
		mLoadingView.setVisibility(View.GONE);
		mLoadMoreTextView.setVisibility(View.VISIBLE);
		mLoadMoreTextView.setText(isOver ? "已全部加载" : "更多");
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored when there is no listener or while a load is pending.
		if (onRefreshLoadingMoreListener != null && !isLoadingMore) {
			isLoadingMore = true;
			mLoadMoreTextView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			onRefreshLoadingMoreListener.onLoadMore();
		}
	}

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
