/*
 * Receives a released bubble's FactorModel and its checked flag.
 */
package com.alnevex.xm.cartrain.ui.view.bubbleview;

import com.alnevex.xm.cartrain.ui.adapter.model.FactorModel;

public interface OnCircleClicklistens {
    void OnClick(FactorModel factorModel, boolean checked);

}
