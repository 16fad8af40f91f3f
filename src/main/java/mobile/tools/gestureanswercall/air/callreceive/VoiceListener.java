package mobile.tools.gestureanswercall.air.callreceive;

/**
 * Reports the voice recognition outcome: a match flag for partial and for final results (1 means
 * a command word matched, -1 none), and the recognizer's error code.
 */
public interface VoiceListener {
    public void onFinalMatch(int match);
    public void onPartialMatch(int match);
    public void onRecognitionError(int error);
}
