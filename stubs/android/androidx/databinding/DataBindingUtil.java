// Stand-in for androidx.databinding (databinding-runtime), which no registry here serves: only the members this app calls.
package androidx.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Inflates a layout and hands back the binding class made for it, found by the layout's resource
 * entry name as the generated mapper would name it: fragment_foo_bar ->
 * com.alnevex.xm.cartrain.databinding.FragmentFooBarBindingImpl, with a (DataBindingComponent, View)
 * constructor.
 */
public class DataBindingUtil {
    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    private static final Map<String, Factory> FACTORIES = new HashMap<>();

    private static final String BINDING_PACKAGE = "com.alnevex.xm.cartrain.databinding";

    private DataBindingUtil() {
    }

    /** No component is ever installed by the app, so this is always null. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        boolean attached = parent != null && attachToParent;
        int before = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!attached) {
            return bind(component, view, layoutId);
        }
        int added = parent.getChildCount() - before;
        // The real DataBindingUtil handles a layout whose inflation adds several roots to the
        // parent by binding all the added views together. This stub throws unless exactly one root
        // was added, and that includes zero.
        if (added != 1) {
            throw new IllegalStateException("layout " + entryName(parent.getResources(), layoutId)
                    + " added " + added + " roots; only single-root layouts are supported");
        }
        return bind(component, parent.getChildAt(before), layoutId);
    }

    /** Makes the binding for root, a view inflated from layoutId; null if no binding class exists. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root,
            int layoutId) {
        String name = entryName(root.getResources(), layoutId);
        Factory factory;
        synchronized (FACTORIES) {
            factory = FACTORIES.get(name);
            if (factory == null) {
                factory = byConvention(name);
                if (factory != null) {
                    FACTORIES.put(name, factory);
                }
            }
        }
        return factory == null ? null : (T) factory.create(component, root);
    }

    private static String entryName(Resources res, int layoutId) {
        return res.getResourceEntryName(layoutId);
    }

    /**
     * The real library finds binding classes through its generated DataBinderMapper. This stub
     * instead builds the class name from the layout name and loads it by reflection, returning
     * null when the class or constructor is missing.
     */
    private static Factory byConvention(String layoutName) {
        StringBuilder base = new StringBuilder(BINDING_PACKAGE).append('.');
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                base.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            Class<?> cls = Class.forName(base + "BindingImpl", true,
                    DataBindingUtil.class.getClassLoader());
            Constructor<?> ctor = cls.getConstructor(DataBindingComponent.class, View.class);
            return (component, root) -> {
                try {
                    return (ViewDataBinding) ctor.newInstance(component, root);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException("cannot create " + cls.getName(), e);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + cls.getName(), e);
                }
            };
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }
}
