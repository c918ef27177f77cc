/*
 * ImageView that clips its drawn content to a rounded rectangle. The corner radii default to 5
 * pixels and can be set by the roundWidth and roundHeight XML attributes. onDraw rebuilds the clip
 * path from the current size on every draw.
 */
package com.dordazo.weibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dordazo.weibo.R;

/** 圆角头像 */
public class RoundAngleImageView extends ImageView {

	/**
	 * Horizontal and vertical corner radii in pixels; the context-only constructor keeps these
	 * defaults.
	 */
	private float roundWidth = 5;
	private float roundHeight = 5;
	private Path path = new Path();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		// getDimension converts the attribute's units to pixels and falls back to the current
		// value of 5 when the attribute is absent.
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reused across draws, so reset clears the previous rectangle first.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
		// save and restore confine the clip to this draw, so it does not carry over to later
		// drawing on the shared canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
