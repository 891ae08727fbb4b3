/*
 * Extends ListView so that a parent measuring it without a height limit gets the height of all its
 * rows instead of a collapsed list.
 */
package com.om.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <p>标题: 可放在 ScrollView 中的 ListView</p>
 * 
 * 在 ScrollView 里 (高度不受限时) 展开显示全部条目, 其他情况同普通 ListView.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
			// MeasureSpec, and AT_MOST lets the list take just its content height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
