/*
 * Handles a pick from the voice-language dialog. It saves the chosen tag and its display name in
 * shared preferences, updates the label on the Custom screen, and closes the dialog.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;

class LanguageChoiceListener implements DialogInterface.OnClickListener {
    final LanguageReceiver receiver;
    final ArrayList languages;

    LanguageChoiceListener(LanguageReceiver receiver, ArrayList languages) {
        this.receiver = receiver;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes both languages and languageNames, so the two lists must line up. For
        // example, which = 2 takes the third tag and the third name.
        this.receiver.listener.activity.langCode = (String) this.languages.get(which);

        this.receiver.listener.activity.prefs = this.receiver.listener.activity.getApplicationContext().
                getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.receiver.listener.activity.prefs.edit();
        editor.putString("languagePreference2", this.receiver.listener.activity.langCode);
        editor.putString("textViewVoiceSetLang", (String) this.receiver.listener.activity.languageNames.get(which));
        // apply writes in the background, so the label update below does not wait for the disk.
        editor.apply();

        this.receiver.listener.activity.voiceLangText.setText((CharSequence) this.receiver.listener.activity.languageNames.get(which));

        Toast.makeText(this.receiver.listener.activity.getApplicationContext(),
                this.receiver.listener.activity.toastMessage, Toast.LENGTH_SHORT).show();

        // Dismisses the dialog after a single choice.
        dialog.cancel();
    }
}
