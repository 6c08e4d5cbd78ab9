/*
 * Concrete binding for fragment_school_regrist that finds the layout's views once and keeps a
 * dirty flag for a layout with no variables or expressions. The public constructor calls
 * mapBindings, which walks the root's view tree. It stores each view whose id appears in
 * sViewsWithIds at that id's array slot, with the root at slot 0. The private constructor then
 * casts those slots into the base class fields. Since nothing is bound, a rebind touches no views:
 * invalidateAll marks the binding dirty and schedules a pass, and executeBindings only clears the
 * flag.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

public class FragmentSchoolRegristBindingImpl extends FragmentSchoolRegristBinding  {

    /**
     * Null, so mapBindings treats no child as an included layout with a binding of its own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, 1 through 23 in the order listed;
        // slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tip, 1);
        sViewsWithIds.put(R.id.layout_first, 2);
        sViewsWithIds.put(R.id.layoutName, 3);
        sViewsWithIds.put(R.id.layoutPhone, 4);
        sViewsWithIds.put(R.id.layout_identifyNum, 5);
        sViewsWithIds.put(R.id.layoutBusLicense, 6);
        sViewsWithIds.put(R.id.layoutCrop, 7);
        sViewsWithIds.put(R.id.layoutCropBranch, 8);
        sViewsWithIds.put(R.id.layout_second, 9);
        sViewsWithIds.put(R.id.tvPicLabel, 10);
        sViewsWithIds.put(R.id.idCardFrontArea, 11);
        sViewsWithIds.put(R.id.ivFrontPic, 12);
        sViewsWithIds.put(R.id.ivFrontDelete, 13);
        sViewsWithIds.put(R.id.idCardBackArea, 14);
        sViewsWithIds.put(R.id.ivBackPic, 15);
        sViewsWithIds.put(R.id.ivBackDelete, 16);
        sViewsWithIds.put(R.id.layout_register_SMSCodeImg_code, 17);
        sViewsWithIds.put(R.id.iv_SMSCodeImg, 18);
        sViewsWithIds.put(R.id.layout_register_smscode, 19);
        sViewsWithIds.put(R.id.tv_get_code, 20);
        sViewsWithIds.put(R.id.layoutBottom, 21);
        sViewsWithIds.put(R.id.checkedTextView, 22);
        sViewsWithIds.put(R.id.btn_register, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 24 is one slot for the root plus the 23 ids mapped above. An id absent from the inflated
     * tree leaves its slot null.
     */
    public FragmentSchoolRegristBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentSchoolRegristBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base class field order, not slot order. For example,
        // btnRegister comes first but is read from bindings[23], because R.id.btn_register maps to
        // 23 above. The 0 tells the base class that no fields are observed.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[23]
            , (com.alnevex.xm.cartrain.ui.view.DrawableTextView) bindings[22]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (com.alnevex.xm.cartrain.ui.view.ResizableImageView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (com.alnevex.xm.cartrain.ui.view.ResizableImageView) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[6]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[7]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[5]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[3]
            , (com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout) bindings[4]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[17]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, which mapBindings read to recognise the layout, so the tag is
        // free for the app afterwards.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view returns it
        // instead of mapping the tree again.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, which here only resets the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags takes this binding's lock, matching the read in
        // hasPendingBindings and the reset in executeBindings.
        synchronized(this) {
                // Bit 0 is the only flag and stands for the whole binding, since there are no
                // variables to track separately.
                mDirtyFlags = 0x1L;
        }
        // Schedules a later pass that runs executeBindings; several requests made before that pass
        // run only one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings. The flag starts as all ones
            // and invalidateAll then sets it to 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so the value is discarded and every variableId gets true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no field is observed and no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, because there are no expressions to write into the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
