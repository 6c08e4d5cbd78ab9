/*
 * Connects the camera screen's layout to its binding fields. A static table gives each view ID a
 * slot, and mapBindings fills a five-slot array from the inflated tree. The constructor then casts
 * slots 1 to 4 into the typed fields and keeps slot 0 as the root layout. The layout has no
 * variables or observed fields, so a binding pass only clears the dirty flag.
 */
package com.alnevex.xm.cartrain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;

public class ActivityCameraBindingImpl extends ActivityCameraBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers decide the casts in the constructor. For example,
        // R.id.btn_take_picture maps to 4, so bindings[4] becomes the AppCompatImageView
        // btnTakePicture; changing a number without changing the matching cast assigns the wrong
        // view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.view_preview, 2);
        sViewsWithIds.put(R.id.view_bottom_operate, 3);
        sViewsWithIds.put(R.id.btn_take_picture, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses five slots: index 0 for the root and 1 to 4 for the IDs registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count; nothing in this layout is observed, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[4]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[3]
            , (PreviewView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. Setting it marks a binding pass as pending, so
                // hasPendingBindings reports true until executeBindings clears the field.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
