/*
 * Receives each HTTPClient outcome: success with the open response, failure with a code, or reset.
 */
package velrozo.com.gnu.networking;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {

    void httpCallSuccess(Response response, URLEnum urlEnum);


    void httpCallFailed(Call call, int errorCode, String errorMsg, URLEnum urlEnum);


    void httpCallbackReset();
}
