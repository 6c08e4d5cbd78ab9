/*
 * Gives final, non-null fields for seven views of the view_refonding layout: a cancel button, a
 * logo image, two LinearLayouts and three TextViews. It also gives the static inflate and bind
 * methods for that layout. Every inflate overload resolves to ViewDataBinding.inflateInternal with
 * R.layout.view_refonding, and the returned binding's constructor stores the views found there.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent().
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

public abstract class ViewRefondingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRfCancelRefund;

  @NonNull
  public final ImageView ivRfLogo;

  @NonNull
  public final LinearLayout llRfRefundingTel;

  /**
   * llRfRoot is one of the identified views and is distinct from the binding's own root, which
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout llRfRoot;

  @NonNull
  public final TextView tvContactTel;

  @NonNull
  public final TextView tvRfRefundInProgress;

  @NonNull
  public final TextView tvRfRefundWait;

  /**
   * Views arrive in alphabetical field order and are stored once; they cannot be replaced later.
   */
  protected ViewRefondingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRfCancelRefund, ImageView ivRfLogo, LinearLayout llRfRefundingTel,
      LinearLayout llRfRoot, TextView tvContactTel, TextView tvRfRefundInProgress,
      TextView tvRfRefundWait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRfCancelRefund = btnRfCancelRefund;
    this.ivRfLogo = ivRfLogo;
    this.llRfRefundingTel = llRfRefundingTel;
    this.llRfRoot = llRfRoot;
    this.tvContactTel = tvContactTel;
    this.tvRfRefundInProgress = tvRfRefundInProgress;
    this.tvRfRefundWait = tvRfRefundWait;
  }

  @NonNull
  public static ViewRefondingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRefondingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true. A non-null root still provides layout
    // params when it is false.
    return ViewDataBinding.<ViewRefondingBinding>inflateInternal(inflater, R.layout.view_refonding, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRefondingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the caller must add the returned root to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRefondingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewRefondingBinding>inflateInternal(inflater, R.layout.view_refonding, null, false, component);
  }

  public static ViewRefondingBinding bind(@NonNull View view) {
    // For a view already inflated from view_refonding; the argument must be that layout's root
    // view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewRefondingBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses R.layout.view_refonding, which is what makes this cast valid.
    return (ViewRefondingBinding)bind(component, view, R.layout.view_refonding);
  }
}
