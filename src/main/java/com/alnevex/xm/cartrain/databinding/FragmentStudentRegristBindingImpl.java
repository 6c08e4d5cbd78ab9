/*
 * Concrete binding for fragment_student_regrist. Its public constructor has mapBindings fill a
 * ten-slot array from the root's view tree, and its private constructor passes the slots up as
 * typed views. With no variables or observed fields, its rebind cycle reduces to setting and
 * clearing a single dirty flag under the object's lock.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

public class FragmentStudentRegristBindingImpl extends FragmentStudentRegristBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null, meaning no child is handled as an included layout with its own binding.
        sIncludes = null;
        // Slot 0 is reserved for the root; the nine ids below take slots 1 to 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tip, 1);
        sViewsWithIds.put(R.id.layout_register_name, 2);
        sViewsWithIds.put(R.id.layout_phone_num, 3);
        sViewsWithIds.put(R.id.layout_register_SMSCodeImg_code, 4);
        sViewsWithIds.put(R.id.iv_SMSCodeImg, 5);
        sViewsWithIds.put(R.id.layout_register_smscode, 6);
        sViewsWithIds.put(R.id.tv_get_code, 7);
        sViewsWithIds.put(R.id.checkedTextView, 8);
        sViewsWithIds.put(R.id.btn_register, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentStudentRegristBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus the nine mapped ids; an unmatched id leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentStudentRegristBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order. layoutPhoneNum is passed before
        // layoutRegisterName but comes from bindings[3], while layoutRegisterName comes from
        // bindings[2].
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (com.alnevex.xm.cartrain.ui.view.DrawableTextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[3]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[2]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[4]
            , (com.alnevex.xm.cartrain.ui.view.LabelInputLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // The root of this layout is a LinearLayout, held in slot 0 by mapBindings.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so bind on the same view finds it again.
        setRootTag(root);
        // Leaves exactly one pending pass scheduled after construction.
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
            // Any non-zero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId and ignores the value, because the layout declares none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
