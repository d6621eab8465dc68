package androidx.databinding;

/**
 * What the data binding compiler would declare: the app has no binding components of its own.
 */
public interface DataBindingComponent {
}
