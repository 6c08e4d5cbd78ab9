/*
 * Typed view references for the fragment_coach_regrist layout, one field per view with an id. Each
 * static inflate or bind method ends in ViewDataBinding's inflateInternal or bind with this layout
 * id, which returns the concrete binding for it. Overloads without a component pass
 * DataBindingUtil's default, and inflate without a parent never attaches.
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
import com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout;
import com.alnevex.xm.cartrain.ui.view.ResizableImageView;

/**
 * Holds direct references to every view with an id in fragment_coach_regrist. Each field is final
 * and set once in the constructor, so it stays non-null for the life of the binding.
 */
public abstract class FragmentCoachRegristBinding extends ViewDataBinding {
  /**
   * Fields are in code-point order of their names, the same order as the constructor parameters.
   */
  @NonNull
  public final Button btnRegister;

  /**
   * Typed as the app's DrawableTextView, so its own methods need no cast.
   */
  @NonNull
  public final DrawableTextView checkedTextView;

  @NonNull
  public final ImageView ivBackDelete;

  /**
   * The three pictures are ResizableImageView while their delete icons are plain ImageView, so
   * only the pictures expose the custom view's methods.
   */
  @NonNull
  public final ResizableImageView ivBackPic;

  @NonNull
  public final ImageView ivFrontDelete;

  @NonNull
  public final ResizableImageView ivFrontPic;

  @NonNull
  public final ResizableImageView ivHead;

  @NonNull
  public final ImageView ivHeadDelete;

  @NonNull
  public final ImageView ivSMSCodeImg;

  /**
   * These four share RegristLabelInputLayout, and the two SMS fields share LabelInputLayout, so
   * type alone cannot tell them apart.
   */
  @NonNull
  public final RegristLabelInputLayout layoutCrop;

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
  public final TextView tvGetCode;

  /**
   * The argument order must match the cast order in the subclass constructor; several arguments
   * share a type, so swapping two of them would still compile but bind the wrong view.
   */
  protected FragmentCoachRegristBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRegister, DrawableTextView checkedTextView, ImageView ivBackDelete,
      ResizableImageView ivBackPic, ImageView ivFrontDelete, ResizableImageView ivFrontPic,
      ResizableImageView ivHead, ImageView ivHeadDelete, ImageView ivSMSCodeImg,
      RegristLabelInputLayout layoutCrop, RegristLabelInputLayout layoutIdentifyNum,
      RegristLabelInputLayout layoutName, RegristLabelInputLayout layoutPhone,
      LabelInputLayout layoutRegisterSMSCodeImgCode, LabelInputLayout layoutRegisterSmscode,
      TextView tvGetCode) {
    // The root view, component and local field count are handed to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRegister = btnRegister;
    this.checkedTextView = checkedTextView;
    this.ivBackDelete = ivBackDelete;
    this.ivBackPic = ivBackPic;
    this.ivFrontDelete = ivFrontDelete;
    this.ivFrontPic = ivFrontPic;
    this.ivHead = ivHead;
    this.ivHeadDelete = ivHeadDelete;
    this.ivSMSCodeImg = ivSMSCodeImg;
    this.layoutCrop = layoutCrop;
    this.layoutIdentifyNum = layoutIdentifyNum;
    this.layoutName = layoutName;
    this.layoutPhone = layoutPhone;
    this.layoutRegisterSMSCodeImgCode = layoutRegisterSMSCodeImgCode;
    this.layoutRegisterSmscode = layoutRegisterSmscode;
    this.tvGetCode = tvGetCode;
  }

  /**
   * Uses the default component; with attachToRoot true the inflated views are added to root.
   */
  @NonNull
  public static FragmentCoachRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding typed by the explicit type
    // argument.
    return ViewDataBinding.<FragmentCoachRegristBinding>inflateInternal(inflater, R.layout.fragment_coach_regrist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCoachRegristBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes are not applied until the view is
    // added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachRegristBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCoachRegristBinding>inflateInternal(inflater, R.layout.fragment_coach_regrist, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_coach_regrist, using the default component.
   */
  public static FragmentCoachRegristBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCoachRegristBinding bind(@NonNull View view, @Nullable Object component) {
    // This bind call with three arguments resolves to ViewDataBinding's static bind(Object, View,
    // int), not this class's overloads; the view must come from fragment_coach_regrist.
    return (FragmentCoachRegristBinding)bind(component, view, R.layout.fragment_coach_regrist);
  }
}
