/*
 * Exposes the nine identified views of the fragment_student_regrist layout as final, non-null
 * fields. It also offers the inflate and bind entry points that produce a binding for that layout.
 * Inflation runs through ViewDataBinding.inflateInternal with R.layout.fragment_student_regrist.
 * The concrete subclass built there locates the views and hands them to the constructor below.
 * Overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;

public abstract class FragmentStudentRegristBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRegister;

  @NonNull
  public final DrawableTextView checkedTextView;

  @NonNull
  public final ImageView ivSMSCodeImg;

  /**
   * All four input rows share the LabelInputLayout type, so code can treat them uniformly.
   */
  @NonNull
  public final LabelInputLayout layoutPhoneNum;

  @NonNull
  public final LabelInputLayout layoutRegisterName;

  @NonNull
  public final LabelInputLayout layoutRegisterSMSCodeImgCode;

  @NonNull
  public final LabelInputLayout layoutRegisterSmscode;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView tvGetCode;

  /**
   * Views arrive already cast, in alphabetical field order; the subclass decides which array slot
   * feeds each parameter.
   */
  protected FragmentStudentRegristBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnRegister, DrawableTextView checkedTextView,
      ImageView ivSMSCodeImg, LabelInputLayout layoutPhoneNum, LabelInputLayout layoutRegisterName,
      LabelInputLayout layoutRegisterSMSCodeImgCode, LabelInputLayout layoutRegisterSmscode,
      TextView tip, TextView tvGetCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRegister = btnRegister;
    this.checkedTextView = checkedTextView;
    this.ivSMSCodeImg = ivSMSCodeImg;
    this.layoutPhoneNum = layoutPhoneNum;
    this.layoutRegisterName = layoutRegisterName;
    this.layoutRegisterSMSCodeImgCode = layoutRegisterSMSCodeImgCode;
    this.layoutRegisterSmscode = layoutRegisterSmscode;
    this.tip = tip;
    this.tvGetCode = tvGetCode;
  }

  @NonNull
  public static FragmentStudentRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null when the app never set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStudentRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root and attaches only if attachToRoot is true. The returned binding's root is
    // the layout's top view, even when it has been added to root.
    return ViewDataBinding.<FragmentStudentRegristBinding>inflateInternal(inflater, R.layout.fragment_student_regrist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStudentRegristBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must place the returned root into a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStudentRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStudentRegristBinding>inflateInternal(inflater, R.layout.fragment_student_regrist, null, false, component);
  }

  public static FragmentStudentRegristBinding bind(@NonNull View view) {
    // For a view tree already inflated from fragment_student_regrist, where view is that tree's
    // root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStudentRegristBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the lookup is keyed on fragment_student_regrist.
    return (FragmentStudentRegristBinding)bind(component, view, R.layout.fragment_student_regrist);
  }
}
