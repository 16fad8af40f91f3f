/*
 * Guide screen shown from its layout; setFinishOnTouchOutside(false) keeps it open when a touch
 * lands outside its window.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Guide extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);
        setFinishOnTouchOutside(false);
    }


}
