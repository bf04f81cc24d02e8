package androidx.databinding;

/**
 * The component the app's bindings are built with. The bindings use no instance binding adapters,
 * so it has no members.
 */
public interface DataBindingComponent {
}
