package com.alnevex.xm.cartrain.utils;

/**
 * 防重复点击的监听，与 OnceClickListener 相同
 */
public abstract class PerfectClickListener extends OnceClickListener {
}
