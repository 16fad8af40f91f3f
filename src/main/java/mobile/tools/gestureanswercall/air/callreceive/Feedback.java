/*
 * Feedback screen that sets up a toolbar with an Up button, pre-fills the recipient field, moves
 * focus to the subject field and leaves composing to FeedbackMailListener, which receives this
 * activity and is attached to the compose button.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

public class Feedback extends AppCompatActivity {

    EditText recipientEdit, subjectEdit, messageEdit;
    Button composeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_feedback);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_feedback);

        recipientEdit = (EditText) findViewById(R.id.editText_recipient);
        subjectEdit = (EditText) findViewById(R.id.editText_subject);
        messageEdit = (EditText) findViewById(R.id.editText_message_body);
        composeButton = (Button) findViewById(R.id.button_compose);

        recipientEdit.setText("support@app-feedback.example");

        // Focus starts in the subject field, since the recipient is already filled in.
        subjectEdit.requestFocus();



        // Nothing is sent from this class; everything that happens on a button click is done by
        // the listener.
        composeButton.setOnClickListener(new FeedbackMailListener(this));


    }
}
