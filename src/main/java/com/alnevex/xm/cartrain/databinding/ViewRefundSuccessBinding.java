/*
 * Abstract binding for the view_refund_success layout, exposing its root LinearLayout as a typed
 * field. Callers either inflate the layout through the static inflate overloads or wrap an already
 * inflated view with bind. Both paths go through ViewDataBinding, which picks the generated
 * subclass registered for that layout id.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

public abstract class ViewRefundSuccessBinding extends ViewDataBinding {

    public final LinearLayout llRfSuccessRoot;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks.
     */
    protected ViewRefundSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout llRfSuccessRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llRfSuccessRoot = llRfSuccessRoot;
    }

    @NonNull
    public static ViewRefundSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewRefundSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; with a null root the layout's
        // own layout params are not applied.
        return ViewDataBinding.<ViewRefundSuccessBinding>inflateInternal(inflater, R.layout.view_refund_success, root, attachToRoot, component);
    }

    @NonNull
    public static ViewRefundSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewRefundSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // hierarchy itself.
        return ViewDataBinding.<ViewRefundSuccessBinding>inflateInternal(inflater, R.layout.view_refund_success, null, false, component);
    }

    public static ViewRefundSuccessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewRefundSuccessBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must have been inflated from view_refund_success; otherwise its layout tag does
        // not match and the bind fails.
        return (ViewRefundSuccessBinding)bind(component, view, R.layout.view_refund_success);
    }
}
