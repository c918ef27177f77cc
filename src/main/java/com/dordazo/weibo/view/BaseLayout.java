/*
 * Builds a screen container that can place a shared header bar at the top and always inflates the
 * given body layout beneath it. The constructor picks whether to add the header from type, and
 * setTitleAndButton then fills the header's title and right button, so it depends on the header
 * having been inflated first.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.utils.StringUtils;

public class BaseLayout extends RelativeLayout {

	public ImageView back;
	private Context mContext;
	public Button hb_btn_right;
	public ImageView hb_iv_write;
	private TextView hb_tv_header;
	private View header_bar;
	private static final int HEADER = 1;
	private static final int PROGRESS = 2;
	private static final int HEADERANDPROGRESS = 3;
	private View ll_header_right;

	public BaseLayout(Context context, int layoutId, int type) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/** 设置第几部分 */
		switch (type) {
		case HEADER:
			setHeaderBar(inflater);
			break;
		case HEADERANDPROGRESS:
			setHeaderBar(inflater);
			break;
		default:
			break;
		}

		/** 主体部分 */
		View layout = inflater.inflate(layoutId, null);

		LayoutParams bodyParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Places the body under the view with id hb_header_bar so it fills the space left below
		// it.
		bodyParams.addRule(RelativeLayout.BELOW, R.id.hb_header_bar);// 在某部分下
		this.addView(layout, bodyParams);
	}

	/**
	 * Inflates header_bar, caches its child views in the fields that setTitleAndButton uses, and
	 * attaches it full width against the top edge.
	 */
	protected void setHeaderBar(LayoutInflater inflater) {
		header_bar = inflater.inflate(R.layout.header_bar, null);
		hb_tv_header = (TextView) header_bar.findViewById(R.id.hb_tv_header);
		hb_iv_write = (ImageView) header_bar.findViewById(R.id.hb_iv_write);
		back = (ImageView) header_bar.findViewById(R.id.back);
		hb_btn_right = (Button) header_bar.findViewById(R.id.hb_btn_right);
		ll_header_right = header_bar.findViewById(R.id.ll_header_right);

		LayoutParams headParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 在上面
		this.addView(header_bar, headParams);

	}

	/**
	 * Needs setHeaderBar to have run. A null or empty title falls back to a fixed default text
	 * without changing visibility. For the right button, "imageView" or null hides it, "button"
	 * shows it with rightBtnText, and any other string leaves it as it was.
	 */
	public void setTitleAndButton(String hbtn_title, String rightViewType, String rightBtnText) {
		if (!StringUtils.isNullOrEmpty(hbtn_title)) {
			hb_tv_header.setVisibility(View.VISIBLE);
			hb_tv_header.setText(hbtn_title);
		} else {
			hb_tv_header.setText("人民微博");
		}
		if (rightViewType != null) {
			if (rightViewType.equals("imageView")) {
				hb_btn_right.setVisibility(View.GONE);
			} else if (rightViewType.equals("button")) {
				hb_btn_right.setVisibility(View.VISIBLE);
				hb_btn_right.setText(rightBtnText);
			}

		} else if (rightViewType == null) {
			hb_btn_right.setVisibility(View.GONE);
		}
	}

}
