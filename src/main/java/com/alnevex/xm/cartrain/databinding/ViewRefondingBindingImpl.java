/*
 * Concrete binding for a layout with a root LinearLayout and six child views found by id. At
 * construction it collects those views into an array and hands typed references to the superclass.
 * It declares no variables or observed fields, so a rebind only clears the dirty flag and writes
 * nothing to the views.
 */
package com.alnevex.xm.cartrain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

@SuppressWarnings("unchecked")
public class ViewRefondingBindingImpl extends ViewRefondingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the array that mapBindings fills; slot 0 is
        // kept for the root, so the slots run 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_rf_logo, 1);
        sViewsWithIds.put(R.id.tv_rf_refund_in_progress, 2);
        sViewsWithIds.put(R.id.tv_rf_refund_wait, 3);
        sViewsWithIds.put(R.id.ll_rf_refunding_tel, 4);
        sViewsWithIds.put(R.id.tv_contact_tel, 5);
        sViewsWithIds.put(R.id.btn_rf_cancel_refund, 6);
    }

    public ViewRefondingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 is the root slot plus the six mapped ids; sIncludes is null, so no included
        // binding layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewRefondingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match sViewsWithIds: 6 is the button, 1 the image, 4 the inner row, 0
        // the root and 5, 2, 3 the text views. A mismatch throws ClassCastException on inflation.
        // The 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // The root's tag is cleared before setRootTag stores this binding on the root view, so
        // later bind calls on that view find it.
        this.llRfRoot.setTag(null);
        setRootTag(root);
        // Marks all dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every method that touches mDirtyFlags does so under this object's lock, since
        // invalidateAll and the rebind may run on different threads.
        synchronized(this) {
                // Bit 0 is the only dirty bit, as no variables exist.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, a rebind just resets the flags, after which hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
