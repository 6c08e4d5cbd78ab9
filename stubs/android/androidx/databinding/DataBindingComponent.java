// Stand-in for androidx.databinding (databinding-runtime), which no registry here serves: only the members this app calls.
package androidx.databinding;

/**
 * Holder for binding-adapter instances. The app's layouts declare no adapters that need an
 * instance, so the interface has no members; it exists as the type the bindings pass around.
 */
public interface DataBindingComponent {
}
