package com.alnevex.xm.cartrain.comm;

public interface OnItemsSelectInterface {
	/**
	 * 点击事件回调
	 * 
	 * @param position
	 */
	public void OnClick(int position);
}
