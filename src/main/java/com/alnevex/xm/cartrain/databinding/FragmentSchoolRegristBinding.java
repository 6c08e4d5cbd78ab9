/*
 * Holds typed, non-null references to the views of the fragment_school_regrist layout and provides
 * the static entry points that create or attach to that layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_school_regrist. That call inflates the
 * layout and returns the concrete subclass, whose constructor fills these fields. bind wraps a
 * view tree that is already inflated. The overloads without a component parameter pass
 * DataBindingUtil.getDefaultComponent(), so callers normally never choose a binding component. All
 * fields are final and set once in the constructor, so a binding keeps pointing at the same view
 * objects for its whole life.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout;
import com.alnevex.xm.cartrain.ui.view.ResizableImageView;

/**
 * Abstract so callers work only with the view fields; FragmentSchoolRegristBindingImpl is the
 * subclass that finds the views and passes them up.
 */
public abstract class FragmentSchoolRegristBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRegister;

  @NonNull
  public final DrawableTextView checkedTextView;

  @NonNull
  public final RelativeLayout idCardBackArea;

  @NonNull
  public final RelativeLayout idCardFrontArea;

  @NonNull
  public final ImageView ivBackDelete;

  /**
   * The two picture views use ResizableImageView, while their delete icons are plain ImageViews.
   * Casts or listeners written against these fields must keep that type split.
   */
  @NonNull
  public final ResizableImageView ivBackPic;

  @NonNull
  public final ImageView ivFrontDelete;

  @NonNull
  public final ResizableImageView ivFrontPic;

  @NonNull
  public final ImageView ivSMSCodeImg;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * Six of the input rows are RegristLabelInputLayout, while the two code inputs below are
   * LabelInputLayout. Methods available on one type may not exist on the other.
   */
  @NonNull
  public final RegristLabelInputLayout layoutBusLicense;

  @NonNull
  public final RegristLabelInputLayout layoutCrop;

  @NonNull
  public final RegristLabelInputLayout layoutCropBranch;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final RegristLabelInputLayout layoutIdentifyNum;

  @NonNull
  public final RegristLabelInputLayout layoutName;

  @NonNull
  public final RegristLabelInputLayout layoutPhone;

  @NonNull
  public final LabelInputLayout layoutRegisterSMSCodeImgCode;

  @NonNull
  public final LabelInputLayout layoutRegisterSmscode;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvPicLabel;

  /**
   * Receives each view already found and cast by the subclass, in the alphabetical order of the
   * fields rather than the layout order. _localFieldCount goes straight to ViewDataBinding as the
   * number of observable fields it tracks.
   */
  protected FragmentSchoolRegristBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRegister, DrawableTextView checkedTextView, RelativeLayout idCardBackArea,
      RelativeLayout idCardFrontArea, ImageView ivBackDelete, ResizableImageView ivBackPic,
      ImageView ivFrontDelete, ResizableImageView ivFrontPic, ImageView ivSMSCodeImg,
      LinearLayout layoutBottom, RegristLabelInputLayout layoutBusLicense,
      RegristLabelInputLayout layoutCrop, RegristLabelInputLayout layoutCropBranch,
      LinearLayout layoutFirst, RegristLabelInputLayout layoutIdentifyNum,
      RegristLabelInputLayout layoutName, RegristLabelInputLayout layoutPhone,
      LabelInputLayout layoutRegisterSMSCodeImgCode, LabelInputLayout layoutRegisterSmscode,
      LinearLayout layoutSecond, TextView tip, TextView tvGetCode, TextView tvPicLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRegister = btnRegister;
    this.checkedTextView = checkedTextView;
    this.idCardBackArea = idCardBackArea;
    this.idCardFrontArea = idCardFrontArea;
    this.ivBackDelete = ivBackDelete;
    this.ivBackPic = ivBackPic;
    this.ivFrontDelete = ivFrontDelete;
    this.ivFrontPic = ivFrontPic;
    this.ivSMSCodeImg = ivSMSCodeImg;
    this.layoutBottom = layoutBottom;
    this.layoutBusLicense = layoutBusLicense;
    this.layoutCrop = layoutCrop;
    this.layoutCropBranch = layoutCropBranch;
    this.layoutFirst = layoutFirst;
    this.layoutIdentifyNum = layoutIdentifyNum;
    this.layoutName = layoutName;
    this.layoutPhone = layoutPhone;
    this.layoutRegisterSMSCodeImgCode = layoutRegisterSMSCodeImgCode;
    this.layoutRegisterSmscode = layoutRegisterSmscode;
    this.layoutSecond = layoutSecond;
    this.tip = tip;
    this.tvGetCode = tvGetCode;
    this.tvPicLabel = tvPicLabel;
  }

  @NonNull
  public static FragmentSchoolRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide component set through DataBindingUtil.setDefaultComponent, which
    // is null when none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSchoolRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root and attaches only when attachToRoot is true. With attachToRoot false, a
    // non-null root still supplies the layout params for the inflated root view.
    return ViewDataBinding.<FragmentSchoolRegristBinding>inflateInternal(inflater, R.layout.fragment_school_regrist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSchoolRegristBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is attached nowhere and its layout_ attributes are not
    // resolved against a parent, so the caller must add it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSchoolRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false explicitly, which is the same as the three-argument form called with a
    // null root.
    return ViewDataBinding.<FragmentSchoolRegristBinding>inflateInternal(inflater, R.layout.fragment_school_regrist, null, false, component);
  }

  public static FragmentSchoolRegristBinding bind(@NonNull View view) {
    // Use this when the layout was inflated elsewhere, for example by a plain LayoutInflater. view
    // must be the root of fragment_school_regrist.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSchoolRegristBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the binding for view under the given layout id; the cast holds only
    // because that id is fragment_school_regrist.
    return (FragmentSchoolRegristBinding)bind(component, view, R.layout.fragment_school_regrist);
  }
}
