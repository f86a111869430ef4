package androidx.databinding;

/**
 * The data-binding compiler's component interface; this project's bindings use no binding
 * adapters through it, so it is empty.
 */
public interface DataBindingComponent {
}
