/*
 * Holds one bubble's laid-out top-left position and its drag offset; BubbleLayout places the
 * bubble at base plus offset, so a drag is kept when the layout runs again.
 */
package com.alnevex.xm.cartrain.ui.view.bubbleview;

/**
 * 泡泡标识：BubbleLayout 给每个泡泡一份，记下它排版时的位置和被拖动后的偏移。
 */
public class BubbleInfo {
    private final BubbleView view;
    /** 排版位置（父布局坐标，左上角） */
    int baseLeft, baseTop;
    /** 拖动造成的偏移 */
    int offsetX, offsetY;

    public BubbleInfo(BubbleView view) {
        this.view = view;
    }

    public BubbleView getView() {
        return view;
    }
}
