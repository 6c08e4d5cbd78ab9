/*
 * Concrete binding for fragment_train_learn_detail with a ScrollView at its root. mapBindings
 * fills a seven-slot array: the root in slot 0 and the six views listed in sViewsWithIds in slots
 * 1 to 6. The private constructor casts those slots into the base fields. No variables or observed
 * fields exist, so a rebind only clears the dirty flag.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

public class FragmentTrainLearnDetailBindingImpl extends FragmentTrainLearnDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // layout4 takes slot 3 and layout1 takes slot 6, so the rows are numbered opposite to
        // their slot order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.grp, 1);
        sViewsWithIds.put(R.id.tvDay, 2);
        sViewsWithIds.put(R.id.layout4, 3);
        sViewsWithIds.put(R.id.layout3, 4);
        sViewsWithIds.put(R.id.layout2, 5);
        sViewsWithIds.put(R.id.layout1, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentTrainLearnDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root slot plus six mapped ids; an id not found leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentTrainLearnDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Following the map above, layout1 reads bindings[6] and layout4 reads bindings[3].
        // Renumbering the map means updating these indices as well.
        super(bindingComponent, root, 0
            , (com.alnevex.xm.cartrain.ui.view.GradientRoundProgress) bindings[1]
            , (com.alnevex.xm.cartrain.ui.view.TrainHourProgressBarLayout) bindings[6]
            , (com.alnevex.xm.cartrain.ui.view.TrainHourProgressBarLayout) bindings[5]
            , (com.alnevex.xm.cartrain.ui.view.TrainHourProgressBarLayout) bindings[4]
            , (com.alnevex.xm.cartrain.ui.view.TrainHourProgressBarLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 holds the layout's root, a ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Keeps this binding on the root, so bind on that view returns this instance.
        setRootTag(root);
        // Sets the flag to 1 and schedules the first, empty, pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero from construction until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The value is dropped; true is returned for every variableId.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since the local field count passed up is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to bind, so the pass only zeroes the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
