package androidx.databinding;

/**
 * Component handed to bindings. The app's layouts use no binding adapters, so it declares no
 * getters.
 */
public interface DataBindingComponent {
}
