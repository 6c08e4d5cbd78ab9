/*
 * An image view whose height follows its drawable's aspect ratio for the width it is given. With
 * no drawable it measures like a normal image view.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {
	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableImageView(Context context) {
		super(context);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Drawable d = getDrawable();
		if (d != null) {
			// height follows the drawable's aspect ratio for the given width
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			// Rounded up with ceil, so the image is never cut off by a pixel. For example, width
			// 1080 and a 400x300 drawable give 1080 * 300 / 400 = 810.
			final int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
