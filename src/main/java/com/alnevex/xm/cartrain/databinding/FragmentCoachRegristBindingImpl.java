/*
 * Binds the coach registration layout. The static id table gives each view a slot in the array
 * that mapBindings fills from the root. The private constructor casts each slot to its view type
 * and passes the views to the base binding. It then clears the root's tag, stores this binding on
 * the root and requests a first pass. The dirty state lives in mDirtyFlags and is touched only
 * under the instance lock: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

/**
 * Concrete binding for fragment_coach_regrist. The layout declares no variables or observed
 * fields, so a binding pass only clears the dirty flag and never writes to a view.
 */
public class FragmentCoachRegristBindingImpl extends FragmentCoachRegristBinding  {

    /**
     * No included layouts, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; mapBindings places a found view at that
     * index.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the ids take slots 1 to 16 in layout order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layoutName, 1);
        sViewsWithIds.put(R.id.layoutPhone, 2);
        sViewsWithIds.put(R.id.layout_identifyNum, 3);
        sViewsWithIds.put(R.id.layoutCrop, 4);
        sViewsWithIds.put(R.id.ivHead, 5);
        sViewsWithIds.put(R.id.ivHeadDelete, 6);
        sViewsWithIds.put(R.id.ivFrontPic, 7);
        sViewsWithIds.put(R.id.ivFrontDelete, 8);
        sViewsWithIds.put(R.id.ivBackPic, 9);
        sViewsWithIds.put(R.id.ivBackDelete, 10);
        // Slots 11 and 13 hold LabelInputLayout, while slots 1 to 4 hold RegristLabelInputLayout;
        // the constructor's casts rely on this.
        sViewsWithIds.put(R.id.layout_register_SMSCodeImg_code, 11);
        sViewsWithIds.put(R.id.iv_SMSCodeImg, 12);
        sViewsWithIds.put(R.id.layout_register_smscode, 13);
        sViewsWithIds.put(R.id.tv_get_code, 14);
        sViewsWithIds.put(R.id.checkedTextView, 15);
        sViewsWithIds.put(R.id.btn_register, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Each view's index comes from sViewsWithIds, so the count passed to mapBindings must be at
     * least the highest slot plus one.
     */
    public FragmentCoachRegristBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 plus the 16 id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentCoachRegristBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, starting
        // with slot 16 then 15. A cast that does not match the view at its slot throws
        // ClassCastException when the layout is bound. The 0 means no observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (com.alnevex.xm.cartrain.ui.view.DrawableTextView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (com.alnevex.xm.cartrain.ui.view.ResizableImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (com.alnevex.xm.cartrain.ui.view.ResizableImageView) bindings[7]
            , (com.alnevex.xm.cartrain.ui.view.ResizableImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[4]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[3]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[1]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[2]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[11]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // Slot 0 is the layout root, so the root must be a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root, leaving the tag free.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the scheduled pass sees a complete
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps the flag write ordered with the reads in hasPendingBindings and
        // executeBindings.
        synchronized(this) {
                // With no variables, a single bit is enough to mean "rebind everything".
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later frame rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the all-ones start value held before the first
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and reports it as handled without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; hasPendingBindings then returns false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
