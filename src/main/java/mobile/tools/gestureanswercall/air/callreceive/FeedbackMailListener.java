/*
 * Builds an email from the Feedback screen's recipient, subject and message fields, then opens a
 * chooser of mail apps.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class FeedbackMailListener implements View.OnClickListener {
    final Feedback feedback;

    FeedbackMailListener(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View v) {
        // EXTRA_EMAIL expects an array, so the one typed address is wrapped in an array.
        String[] recipient = {this.feedback.recipientEdit.getText().toString()};

        final Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.feedback.subjectEdit.getText().toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, this.feedback.messageEdit.getText().toString());

        try {
            // If no activity can handle the chooser, the exception is caught and a long toast says
            // no client is set.
            this.feedback.startActivity(Intent.createChooser(emailIntent, this.feedback.getString(R.string.choose_email_client)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this.feedback.getApplicationContext(), this.feedback.getString(R.string.no_client_set), Toast.LENGTH_LONG).show();
        }
    }
}
