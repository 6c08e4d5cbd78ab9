package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

/**
 * Binding for R.layout.activity_camera. It exposes the back icon, camera preview, bottom bar and
 * capture button as non-null fields assigned once in the constructor.
 */
public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnTakePicture;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout viewBottomOperate;

  @NonNull
  public final PreviewView viewPreview;

  /**
   * The argument order must match the positional call in ActivityCameraBindingImpl, which passes
   * bindings[4], [1], [3] and [2] in that order.
   */
  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnTakePicture, ImageView ivBack, LinearLayout viewBottomOperate,
      PreviewView viewPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTakePicture = btnTakePicture;
    this.ivBack = ivBack;
    this.viewBottomOperate = viewBottomOperate;
    this.viewPreview = viewPreview;
  }

  /**
   * Uses the default binding component set on DataBindingUtil.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_camera, root, attachToRoot, bindingComponent)
   */
  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params from the XML have
   * no parent to apply them.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_camera, null, false, bindingComponent)
   */
  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated activity_camera layout, because that layout id is
   * passed along with it.
   */
  public static ActivityCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.bind(view, bindingComponent)
   */
  @Deprecated
  public static ActivityCameraBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityCameraBinding)bind(bindingComponent, view, R.layout.activity_camera);
  }
}
