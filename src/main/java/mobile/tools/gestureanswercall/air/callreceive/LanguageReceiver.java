/*
 * Receives the final result of the language-details broadcast and records the preferred language.
 * When a list of supported languages is present, it shows a single-choice dialog of their display
 * names and passes picks to LanguageChoiceListener.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

class LanguageReceiver extends BroadcastReceiver {
    final LanguageClickListener listener;

    LanguageReceiver(LanguageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true creates an empty Bundle if none was set, so the containsKey checks below
        // never see null.
        Bundle resultExtras = getResultExtras(true);
        if (resultExtras.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
            this.listener.activity.langName = resultExtras.
                    getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
        }
        // If there is no supported-language list, no dialog appears and the click has no visible
        // effect.
        if (resultExtras.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
            ArrayList<String> languageTags = resultExtras.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
            // languageNames must match languageTags in order and length, because the choice
            // listener indexes both with the same position.
            this.listener.activity.languageNames = this.listener.activity.localeDisplayNames(languageTags);

            ArrayAdapter adapter = new ArrayAdapter<>(this.listener.activity.getBaseContext(),
                    android.R.layout.simple_list_item_1, this.listener.activity.languageNames);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setCancelable(true);
            // The first item is preselected. The adapter shows display names, while the choice
            // listener gets the raw tags.
            builder.setSingleChoiceItems(adapter, 0, new LanguageChoiceListener(this, languageTags));

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
