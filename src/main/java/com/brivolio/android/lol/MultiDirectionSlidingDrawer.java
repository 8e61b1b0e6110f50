package com.brivolio.android.lol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可从四个方向滑出的抽屉：handle 一直露在边上，content 打开时滑入、关闭时滑出。
 * 属性：direction（rightToLeft 0，bottomToTop 1，leftToRight 2，topToBottom 3，即 content 滑出的方向），
 * handle、content（子 View 的 id）；点击 handle 开关
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	private static final int DURATION = 300;

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private final int direction;
	private final int handleId;
	private final int contentId;
	private View handle;
	private View content;
	private boolean expanded;
	private OnDrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slide(!expanded);
			}
		});
		content.setVisibility(View.INVISIBLE);
	}

	private boolean vertical() {
		return direction == 1 || direction == 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical()) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight()), MeasureSpec.AT_MOST));
		} else {
			content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - handle.getMeasuredWidth()), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/** 按打开时的位置排好，关闭时两者一起平移 closedShift() */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int cw = content.getMeasuredWidth(), ch = content.getMeasuredHeight();
		int hw = handle.getMeasuredWidth(), hh = handle.getMeasuredHeight();
		switch (direction) {
		case 0:// 从右向左
			content.layout(w - cw, 0, w, h);
			handle.layout(w - cw - hw, (h - hh) / 2, w - cw, (h + hh) / 2);
			break;
		case 1:// 从下向上
			content.layout(0, h - ch, w, h);
			handle.layout((w - hw) / 2, h - ch - hh, (w + hw) / 2, h - ch);
			break;
		case 2:// 从左向右
			content.layout(0, 0, cw, h);
			handle.layout(cw, (h - hh) / 2, cw + hw, (h + hh) / 2);
			break;
		default:// 从上向下
			content.layout(0, 0, w, ch);
			handle.layout((w - hw) / 2, ch, (w + hw) / 2, ch + hh);
			break;
		}
		float shift = expanded ? 0 : closedShift();
		moveTo(shift);
	}

	/** 关闭时 content 整个移出可见区，handle 留在边上 */
	private float closedShift() {
		int size = vertical() ? content.getMeasuredHeight() : content.getMeasuredWidth();
		return direction < 2 ? size : -size;
	}

	private void moveTo(float shift) {
		for (View v : new View[] { handle, content }) {
			if (vertical()) {
				v.setTranslationY(shift);
			} else {
				v.setTranslationX(shift);
			}
		}
	}

	private void slide(boolean open) {
		content.animate().setListener(null);
		expanded = open;
		content.setVisibility(View.VISIBLE);
		float shift = open ? 0 : closedShift();
		for (View v : new View[] { handle, content }) {
			v.animate().cancel();
			(vertical() ? v.animate().translationY(shift) : v.animate().translationX(shift)).setDuration(DURATION);
		}
		content.animate().setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				content.animate().setListener(null);
				done();
			}
		});
	}

	private void done() {
		if (expanded) {
			if (onDrawerOpenListener != null) {
				onDrawerOpenListener.onDrawerOpened();
			}
		} else {
			content.setVisibility(View.INVISIBLE);
			if (onDrawerCloseListener != null) {
				onDrawerCloseListener.onDrawerClosed();
			}
		}
	}

	public void animateOpen() {
		slide(true);
	}

	public void animateClose() {
		slide(false);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		this.onDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		this.onDrawerCloseListener = onDrawerCloseListener;
	}
}
