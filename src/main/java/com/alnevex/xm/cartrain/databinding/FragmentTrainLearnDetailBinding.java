/*
 * Provides typed access to six views of the fragment_train_learn_detail layout: a
 * GradientRoundProgress, four TrainHourProgressBarLayout rows and a TextView. It also provides
 * static inflate and bind methods for that layout. Every inflate path calls
 * ViewDataBinding.inflateInternal with R.layout.fragment_train_learn_detail, and the subclass it
 * returns fills the fields once through the constructor. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.GradientRoundProgress;
import com.alnevex.xm.cartrain.ui.view.TrainHourProgressBarLayout;

public abstract class FragmentTrainLearnDetailBinding extends ViewDataBinding {
  @NonNull
  public final GradientRoundProgress grp;

  /**
   * layout1 through layout4 share one type, but their numbering does not follow their position in
   * the layout; the subclass maps them in reverse slot order.
   */
  @NonNull
  public final TrainHourProgressBarLayout layout1;

  @NonNull
  public final TrainHourProgressBarLayout layout2;

  @NonNull
  public final TrainHourProgressBarLayout layout3;

  @NonNull
  public final TrainHourProgressBarLayout layout4;

  @NonNull
  public final TextView tvDay;

  /**
   * Parameters are in alphabetical field order, and each is stored unchanged in its final field.
   */
  protected FragmentTrainLearnDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GradientRoundProgress grp, TrainHourProgressBarLayout layout1,
      TrainHourProgressBarLayout layout2, TrainHourProgressBarLayout layout3,
      TrainHourProgressBarLayout layout4, TextView tvDay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.grp = grp;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.tvDay = tvDay;
  }

  @NonNull
  public static FragmentTrainLearnDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the app-wide default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrainLearnDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated tree to root only when attachToRoot is true; otherwise root serves
    // just for layout params.
    return ViewDataBinding.<FragmentTrainLearnDetailBinding>inflateInternal(inflater, R.layout.fragment_train_learn_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTrainLearnDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is left unattached for the caller to add.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrainLearnDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTrainLearnDetailBinding>inflateInternal(inflater, R.layout.fragment_train_learn_detail, null, false, component);
  }

  public static FragmentTrainLearnDetailBinding bind(@NonNull View view) {
    // For a tree already inflated from fragment_train_learn_detail; view must be its root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTrainLearnDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup uses fragment_train_learn_detail, which is what makes the cast hold.
    return (FragmentTrainLearnDetailBinding)bind(component, view, R.layout.fragment_train_learn_detail);
  }
}
