package mobile.tools.gestureanswercall.air.callreceive;

/**
 * Reports index changes, selections and clearings, each with the affected index.
 */
public interface IndexListener {
    public void onIndexChanged(int index);
    public void onIndexSelected(int index);
    public void onIndexCleared(int index);
}
