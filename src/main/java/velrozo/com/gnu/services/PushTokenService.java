/*
 * Fetches the device's push token and registers it with the backend, recording whether the
 * submission succeeded. onHandleIntent obtains the token and passes this service to HTTPClient as
 * the callback. The flag is set to false when fetching the token throws or the call fails, and to
 * true when the call succeeds.
 */
package velrozo.com.gnu.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * Gets the device's push token and sends it to the backend. Runs on the IntentService worker
 * thread, because sendPushToken blocks. The outcome is stored with setDeviceTokenWasSubmitted.
 */
public class PushTokenService extends IntentService implements HttpCallback {

    private static final String SENDER_ID = "YOUR_SENDER_ID";

    public PushTokenService() {
        super("PushTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network and throws IOException on failure. That skips sending
            // and marks the token as not submitted.
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            HTTPClient.getInstance(this).sendPushToken(token, this);
        } catch (IOException e) {
            Log.e(LOG_TAG, "push token failed: " + e.getMessage());
            SharedPreferenceHelper.setDeviceTokenWasSubmitted(this, false);
        }
    }

    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum) {
        // The body is closed unread to free the connection, because only the success of the call
        // matters here.
        response.body().close();
        SharedPreferenceHelper.setDeviceTokenWasSubmitted(this, true);
    }

    @Override
    public void httpCallFailed(Call call, int errorCode, String errorMsg, URLEnum urlEnum) {
        Log.e(LOG_TAG, "push token not delivered: " + errorMsg);
        SharedPreferenceHelper.setDeviceTokenWasSubmitted(this, false);
    }

    @Override
    public void httpCallbackReset() {
    }
}
