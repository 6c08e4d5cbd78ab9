package com.alnevex.xm.cartrain.comm;

import android.view.View;

public interface OnClicklistens {
	
	/**
	 * 点击事件回调
	 * @param v
	 */
	 void OnClick(View v);

}
