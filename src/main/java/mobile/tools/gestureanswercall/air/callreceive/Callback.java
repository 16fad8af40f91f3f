/*
 * Declares a single callback with no arguments and no return value.
 */
package mobile.tools.gestureanswercall.air.callreceive;

public interface Callback {
    public void invoke();
}
