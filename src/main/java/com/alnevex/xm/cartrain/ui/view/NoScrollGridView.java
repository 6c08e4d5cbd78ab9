/*
 * A GridView that reports the height of all its rows when measured, so it can sit inside a
 * ScrollView and show every row instead of only one.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 解决ScrollView嵌套GridView只显示一行数据问题
 */
public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context){
		super(context);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits. AT_MOST with that size lets GridView measure every row and return their
		// total height.
		int expandSpec = MeasureSpec.makeMeasureSpec( 
				Integer.MAX_VALUE >> 2, 
				MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
