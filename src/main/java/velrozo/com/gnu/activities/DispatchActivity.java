package velrozo.com.gnu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.services.PushTokenService;

/**
 * Launcher without a layout: opens MainActivity once the set-up is complete, else the set-up
 * screen, and finishes.
 */
public class DispatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i;
        if (SharedPreferenceHelper.checkSetUpComplete(this)) {
            // Deliver the push token until the backend has it
            if (!SharedPreferenceHelper.deviceTokenWasSubmitted(this))
                startService(new Intent(this, PushTokenService.class));
            i = new Intent(this, MainActivity.class);
        } else {
            i = new Intent(this, SetUpActivity.class);
        }
        startActivity(i);
        finish();
    }
}
