/*
 * Listens for spoken keywords with the platform SpeechRecognizer and reports a flag of 1 on a
 * match, or -1 while none has been seen. start stores the keyword list, creates the recognizer and
 * begins listening with partial results on, and the recognizer then calls back into this class.
 * stop and destroy use the recognizer made by start, so start must have run and found recognition
 * available first. Once a flag becomes 1, nothing in this class sets it back to -1.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reports keyword matches through VoiceListener. Partial results go to onPartialMatch, final
 * results to onFinalMatch, and errors to onRecognitionError.
 */
public class VoiceDetector implements RecognitionListener{

    private SpeechRecognizer speechRecognizer;
    ArrayList keywords;

    public final int VOICE_ACTION_ANSWER = 1;
    public final int VOICE_ACTION_REJECT = 2;
    public final int VOICE_ACTION_SILENCE = 3;

    /**
     * intError keeps the last code passed to onError; intResult and intResultPartial are the flags
     * reported for final and partial results.
     */
    int intError = -1;
    int intResult = -1;
    int intResultPartial = -1;

    private final VoiceListener listener;

    public VoiceDetector(VoiceListener listener){
            this.listener = listener;
    }

    public void destroy(){
        this.speechRecognizer.destroy();
        Log.d("L: Speech Recognizer", "DESTROY");
    }

    @Override
    public void onError(int i) {
        intError = i;
        this.listener.onRecognitionError(intError);
    }

    @Override
    public void onPartialResults(Bundle bundle) {

        Locale locale = Locale.getDefault();

        // An empty bundle carries no text, so the current partial flag is reported unchanged.
        if (bundle.isEmpty()) {
            this.listener.onPartialMatch(intResultPartial);
            return;
        }

        ArrayList<String> intermediateResults = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if (intermediateResults != null && !intermediateResults.isEmpty()) {
            while (intermediateResults.remove(""));
            if (!intermediateResults.isEmpty()) {
                for (String str : intermediateResults) {
                    // Text is lowercased with the device locale and trimmed before the prefix
                    // test, so "Answer now " becomes "answer now" and matches the keyword
                    // "answer".
                    str = str.toLowerCase(locale).trim();

                    Log.d("L1_ResultPartial", str);

                    for (String keyword : (ArrayList<String>)keywords) {
                        if (!keyword.equals("")) {
                            if (str.startsWith(keyword)) {
                                intResultPartial = 1;
                                // Listening stops on the first match; break leaves only the
                                // keyword loop, so the remaining strings are still checked.
                                this.speechRecognizer.stopListening();
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The same prefix check runs over the unstable, not yet settled text the recognizer may
        // add under this key.
        ArrayList<String> unstableResults = bundle.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");

        if (unstableResults != null && !unstableResults.isEmpty()) {
            while (unstableResults.remove(""));
            if (!unstableResults.isEmpty()) {
                for (String str2 : unstableResults) {
                    str2 = str2.toLowerCase(locale).trim();
                    Log.d("L2_ResultPartial", str2);
                    for (String keyword : (ArrayList<String>)keywords) {
                        if (!keyword.equals("")) {
                            if (str2.startsWith(keyword)) {
                                intResultPartial = 1;
                                this.speechRecognizer.stopListening();
                                break;
                            }
                        }
                    }
                }
            }
        }
        this.listener.onPartialMatch(intResultPartial);
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResults(Bundle bundle) {
        ArrayList<String> voiceResult = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (voiceResult != null && !voiceResult.isEmpty()) {
            for (String result: voiceResult) {
                for (String keyword : (ArrayList<String>)keywords) {
                    Log.d("Result: ", result);

                    // Final results use exact equality with no lowercasing or trimming, so
                    // "answer" matches the keyword "answer" but "answer now" does not.
                    if (result .equals(keyword)) {

                        intResult = 1;
                        break;
                    }
                }
            }
        }

        this.listener.onFinalMatch(intResult);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    public void onReadyForSpeech(Bundle bundle) {
    }

    public void onEvent(int eventType, Bundle params) {
    }

    public void start(Context context, ArrayList keywordsPass, String language_voice){
        // keywords is set before the availability check, so it holds the list even when no
        // recognizer is created.
        keywords = keywordsPass;
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        } else {
            return;
        }

        this.speechRecognizer.setRecognitionListener(this);

        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        recognizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Asks for a free-form language model in the given language, partial results so
        // onPartialResults fires during speech, and at most three alternatives per result.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,"free_form");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language_voice);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        this.speechRecognizer.startListening(recognizerIntent);
        Log.d("L: Speech Recognizer", "START");
    }

    public void stop(){
        // stopListening ends audio capture and cancel then ends the recognition session.
        this.speechRecognizer.stopListening();
        this.speechRecognizer.cancel();
        Log.d("L: Speech Recognizer", "CANCER");
    }

}
