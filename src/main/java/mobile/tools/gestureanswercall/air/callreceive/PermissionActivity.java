/*
 * Shows three switches for the phone, accounts and microphone permission groups, and checks on
 * start the ones whose whole group is already granted. Tapping a switch requests its group at
 * runtime. The result sets the matching switch from the first grant result. The button closes the
 * screen and first shows a toast when any switch is still off. Request codes link each
 * onRequestPermissionsResult call to its group and switch.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Each group is requested together under one request code; the phone group holds three
     * permissions.
     */
    final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.PROCESS_OUTGOING_CALLS};
    final String[] contactPermissions = {Manifest.permission.GET_ACCOUNTS};
    final String[] microphonePermissions = {Manifest.permission.RECORD_AUDIO};

    private TextView permissionText;
    private Switch phoneSwitch;
    private Switch contactSwitch;
    private Switch microphoneSwitch;
    private Button permissionButton;

    final int phoneRequestCode = 1;
    final int contactRequestCode = 2;
    final int microphoneRequestCode = 3;

    /**
     * Counts the granted permissions and returns true only when every entry is granted; an empty
     * array gives 0 == 0 and returns true.
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        int grantedCount = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }

        if (grantedCount == permissions.length) {
            return true;
        }
        else  {
            return false;
        }
    }

    /**
     * The activity finishes in both branches; the switches decide only whether the toast appears.
     */
    public void finishSetup() {
        Context context = getApplicationContext();
        CharSequence text = getText(R.string.stringPermission);
        if (phoneSwitch.isChecked() == true && contactSwitch.isChecked() == true && microphoneSwitch.isChecked() == true) {
            finish();
        } else {
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            finish();
        }
    }

    /**
     * requestPermissions exists only from API 23, which this annotation marks for the
     * runtime-permission calls below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchPhone:
                requestPermissions(phonePermissions, phoneRequestCode);
                break;
            case R.id.switchContact:
                requestPermissions(contactPermissions,contactRequestCode);
                break;
            case R.id.switchMicrophone:
                requestPermissions(microphonePermissions,microphoneRequestCode);
                break;
            // The button ends setup whatever the switch states are.
            case R.id.buttonPermission:
                finishSetup();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);
        // A touch outside the window does not close the activity, so the button is the way out.
        this.setFinishOnTouchOutside(false);
        permissionText = (TextView) findViewById(R.id.textViewPermission);
        phoneSwitch = (Switch) findViewById(R.id.switchPhone);
        contactSwitch = (Switch) findViewById(R.id.switchContact);
        microphoneSwitch = (Switch) findViewById(R.id.switchMicrophone);
        permissionButton = (Button) findViewById(R.id.buttonPermission);

        phoneSwitch.setOnClickListener(this);
        contactSwitch.setOnClickListener(this);
        microphoneSwitch.setOnClickListener(this);
        permissionButton.setOnClickListener(this);


        //Check Permission granted
        boolean phone = hasAllPermissions(this, phonePermissions);
        boolean contact = hasAllPermissions(this, contactPermissions);
        boolean microphone = hasAllPermissions(this, microphonePermissions);
        // Switches are only turned on here; a group not fully granted keeps the state the layout
        // gives it.
        if (phone) {
            phoneSwitch.setChecked(true);
        }

        if (contact) {
            contactSwitch.setChecked(true);
        }

        if (microphone) {
            microphoneSwitch.setChecked(true);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case phoneRequestCode:
                // Only the first grant result is read, so the phone switch follows
                // READ_PHONE_STATE alone; an empty result turns the switch off.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phoneSwitch.setChecked(true);
                }
                else {
                    phoneSwitch.setChecked(false);
                }
                break;
            case contactRequestCode:
                // This group holds one permission, so the first result covers all of it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactSwitch.setChecked(true);
                }
                else {
                    contactSwitch.setChecked(false);
                }
                break;
            case microphoneRequestCode:
                // In this case only, an empty grantResults is caught and the switch is left as the
                // tap set it; the cases above turn it off.
                try{
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        microphoneSwitch.setChecked(true);
                    }
                    else {
                        microphoneSwitch.setChecked(false);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }
}
