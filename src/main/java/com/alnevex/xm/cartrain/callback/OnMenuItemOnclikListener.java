/*
 * Callback for item clicks, operate-button clicks and long clicks, each passing the view and
 * position.
 */
package com.alnevex.xm.cartrain.callback;

import android.view.View;

public interface OnMenuItemOnclikListener {


    void OnItemClik(View v, int pos);

    void OnOperateClick(View v, int pos);

    void OnItemLongClik(View v, int pos);

}
