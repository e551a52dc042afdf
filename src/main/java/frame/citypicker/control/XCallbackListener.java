/*
 * Abstract callback whose public call method passes its varargs unchanged to the subclass's
 * callback.
 */
package frame.citypicker.control;

public abstract class XCallbackListener {
    public void call(Object... objects) {
        callback(objects);
    }
    protected abstract void callback(Object... objects);
}
