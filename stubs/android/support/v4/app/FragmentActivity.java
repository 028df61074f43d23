// Compile-only stand-in of the old support library's FragmentActivity (not served): Glide 3.7.0
// names it in an overload of Glide.with; the app never uses it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
