package com.alnevex.xm.cartrain.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds direct references to the views with ids in fragment_fund_custodypage: the two amounts
 * and the container the voucher pictures are added to.
 */
public abstract class FragmentFundCustodypageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutPics;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTotalPrice;

  protected FragmentFundCustodypageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutPics, TextView tvPrice, TextView tvTotalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPics = layoutPics;
    this.tvPrice = tvPrice;
    this.tvTotalPrice = tvTotalPrice;
  }
}
