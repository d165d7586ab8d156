/*
 * A horizontal list that takes every touch from both its parent and its children.
 * onInterceptTouchEvent blocks the parent from intercepting and returns the stub detector's
 * result. Because that result is always true, events go to this view's own onTouchEvent rather
 * than to child views.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.finalteam.galleryfinal.widget.HorizontalListView;
import cn.finalteam.galleryfinal.widget.zoonview.GestureDetector;
import cn.finalteam.galleryfinal.widget.zoonview.OnGestureListener;

public class HListview extends HorizontalListView {
	public HListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without this, a vertically scrolling parent could take over a horizontal swipe partway
		// through.
		getParent().requestDisallowInterceptTouchEvent(true);
		return mGesture.onTouchEvent(ev);
	}

	/**
	 * This stub detector only answers true to touches. Its listener setter does nothing, and it
	 * reports no scaling or dragging.
	 */
	private GestureDetector mGesture = new GestureDetector() {
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return true;
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
		}

		@Override
		public boolean isScaling() {
			return false;
		}

		@Override
		public boolean isDragging() {
			return false;
		}
	};
}
