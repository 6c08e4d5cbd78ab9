// Stand-in for androidx.databinding (databinding-runtime), which no registry here serves: only the members this app calls.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's *Binding classes. It keeps the root view, collects the views with ids into
 * the bindings array, and runs executeBindings on the main thread after requestRebind.
 */
public abstract class ViewDataBinding {
    private static final String TAG = "ViewDataBinding";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final DataBindingComponent mBindingComponent;
    private boolean mRebindScheduled;
    private boolean mExecuting;

    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mRebindScheduled = false;
        }
        executePendingBindings();
    };

    /** Describes included layouts; none of the app's layouts use includes, so it has no content. */
    protected static final class IncludedLayouts {
        private IncludedLayouts() {
        }
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = checkAndCast(bindingComponent);
        this.mRoot = root;
    }

    /** The outermost view of the layout this binding was made for. */
    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs executeBindings now if something is dirty; a call made while it runs is ignored. */
    public void executePendingBindings() {
        if (mExecuting || !hasPendingBindings()) {
            return;
        }
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    /** Schedules one executePendingBindings on the main thread; repeated requests coalesce. */
    protected void requestRebind() {
        synchronized (this) {
            if (mRebindScheduled) {
                return;
            }
            mRebindScheduled = true;
        }
        MAIN.post(mRebindRunnable);
    }

    /** Records this binding on the root view (the generated code cleared the root's tag first). */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                checkAndCast(bindingComponent));
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(checkAndCast(bindingComponent), view, layoutId);
    }

    /**
     * Returns an array of numBindings views: slot 0 is root, and every view in root's tree whose
     * id is a key of viewsWithIds goes at the mapped slot (the first such view in tree order).
     * Included layouts are not supported; the app's layouts have none.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        if (includes != null) {
            throw new UnsupportedOperationException("included layouts are not supported");
        }
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (viewsWithIds != null) {
            collect(root, viewsWithIds, bindings);
            for (int i = 0; i < viewsWithIds.size(); i++) {
                int slot = viewsWithIds.valueAt(i);
                if (slot < numBindings && bindings[slot] == null) {
                    Log.w(TAG, "no view with id 0x" + Integer.toHexString(viewsWithIds.keyAt(i))
                            + " for binding slot " + slot);
                }
            }
        }
        return bindings;
    }

    private static void collect(View view, SparseIntArray viewsWithIds, Object[] bindings) {
        int id = view.getId();
        if (id != View.NO_ID) {
            int slot = viewsWithIds.get(id, -1);
            if (slot > 0 && slot < bindings.length && bindings[slot] == null) {
                bindings[slot] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), viewsWithIds, bindings);
            }
        }
    }

    private static DataBindingComponent checkAndCast(Object component) {
        if (component != null && !(component instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("not a DataBindingComponent: " + component);
        }
        return (DataBindingComponent) component;
    }
}
