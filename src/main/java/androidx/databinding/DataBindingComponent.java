package androidx.databinding;

/**
 * The app's binding component: every binding adapter it uses is static, so it supplies none.
 * Data binding's runtime expects this interface in the app.
 */
public interface DataBindingComponent {
}
