/*
 * Callback that delivers one String result through onResult.
 */
package unnamed;

public interface StringCallback<T> {

    void onResult(String s);
}
