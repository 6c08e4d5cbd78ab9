/*
 * Maps each of the four crop-box sides to one coordinate field of a caller's RectF, so the crop
 * view can read, write and classify a side without branching on which side it is.
 */
package com.alnevex.xm.cartrain.ui.view.crop.edge;

import android.graphics.RectF;

/**
 * 裁剪框的一条边。LEFT/RIGHT 沿 x 移动，TOP/BOTTOM 沿 y 移动；坐标存放在调用方的 RectF 中。
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** LEFT、RIGHT 为竖边，取 x 坐标 */
    public boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    /**
     * BOTTOM is handled by the default branch, so each constant reads exactly one field.
     */
    public float get(RectF rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    public void set(RectF rect, float value) {
        switch (this) {
            case LEFT:
                rect.left = value;
                break;
            case TOP:
                rect.top = value;
                break;
            case RIGHT:
                rect.right = value;
                break;
            default:
                rect.bottom = value;
                break;
        }
    }
}
