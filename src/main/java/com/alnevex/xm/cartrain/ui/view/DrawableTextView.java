/*
 * A text view that places one compound drawable on a chosen side at a chosen size, given as XML
 * attributes or through drawDrawable. When attributes exist, init reads width, height, drawable
 * and location from the DrawableTextView styleable and recycles the array. It then passes those
 * values to drawDrawable, which sizes the drawable and installs it on the side named by LEFT, TOP,
 * RIGHT or BOTTOM.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnevex.xm.cartrain.R;

public class DrawableTextView extends AppCompatTextView {
    /**
     * These four codes are the location values read from XML and matched in drawDrawable; the
     * location defaults to LEFT when the attribute is absent.
     */
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The single-argument constructor passes null attributes, so a view built in code shows no
        // drawable until drawDrawable is called.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

            // Styleable indexes used here are 3 for width, 0 for height, 2 for the drawable and 1
            // for the location.
            int drawableWidth = ta.getDimensionPixelSize(3, 0);
            int drawableHeight = ta.getDimensionPixelSize(0, 0);

            Drawable drawable = ta.getDrawable(2);
            int drawableLocation = ta.getInt(1, LEFT);

            ta.recycle();
            drawDrawable(drawable, drawableWidth, drawableHeight, drawableLocation);
        }
    }


    public void drawDrawable(Drawable drawable, int drawableWidth, int drawableHeight, int drawableLocation) {
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's current bounds. The size is applied only
            // when both values are nonzero; otherwise the drawable keeps the bounds it already
            // had, or takes its intrinsic size when those bounds are empty.
            if (drawableWidth != 0 && drawableHeight != 0)
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            else if (drawable.getBounds().isEmpty())
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // A location outside 1 to 4 matches no case, so the sized drawable is not attached.
            // Each matching case sets all four sides, so a drawable placed earlier on another side
            // is cleared.
            switch (drawableLocation) {
                case LEFT:
                    setCompoundDrawables(drawable, null, null, null);
                    break;
                case TOP:
                    setCompoundDrawables(null, drawable, null, null);
                    break;
                case RIGHT:
                    setCompoundDrawables(null, null, drawable, null);
                    break;
                case BOTTOM:
                    setCompoundDrawables(null, null, null, drawable);
                    break;
            }
        }
    }
}
