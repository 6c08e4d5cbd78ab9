/*
 * Binds the fund custody layout. mapBindings fills a four-slot array from the root using the id
 * table, and the private constructor casts slots 3, 2 and 1 to the two amount TextViews and the
 * pictures container for the base binding. It then clears the root ScrollView's tag, stores this
 * binding on the root and marks it dirty. mDirtyFlags is guarded by the instance lock and is set,
 * read and cleared by invalidateAll, hasPendingBindings and executeBindings.
 */
package com.alnevex.xm.cartrain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

/**
 * Concrete binding for fragment_fund_custodypage. The root is a ScrollView; with no variables a
 * binding pass only clears the dirty flag.
 */
public class FragmentFundCustodypageBindingImpl extends FragmentFundCustodypageBinding {

    /**
     * No included layouts here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives each id its index in the bindings array filled by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots follow the layout order: tvTotalPrice, tvPrice, then layoutPics.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTotalPrice, 1);
        sViewsWithIds.put(R.id.tvPrice, 2);
        sViewsWithIds.put(R.id.layoutPics, 3);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;

    public FragmentFundCustodypageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root at 0 plus three id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentFundCustodypageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments run in reverse slot order (3, 2, 1) to match the base constructor's
        // parameters layoutPics, tvPrice and tvTotalPrice; swapping two slots would pass the wrong
        // view.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Slot 0 is the root and must be a ScrollView.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after all fields are set, so the first scheduled pass finds them ready.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for all bindings because the layout has no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero, including the initial all-ones value, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any variable id as set and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
