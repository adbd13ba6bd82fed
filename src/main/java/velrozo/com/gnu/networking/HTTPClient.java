/*
 * Sends the app's requests to the scheduling server as POSTs over one shared OkHttp client. Every
 * request method except register and validate reads the stored credential pairs from
 * CredentialManager. It puts them, the device language and its own fields into a form or JSON
 * body, then passes that body with a URLEnum path to post, or to post_synchronous for the push
 * token. post enqueues the call and reports the outcome through the HttpCallback on OkHttp's
 * background thread. Instances come only from getInstance, and the Context from its first call is
 * kept for string resources.
 */
package velrozo.com.gnu.networking;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrozo.com.gnu.R;
import velrozo.com.gnu.helper.JSONRequestHelper;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.Criteria;
import velrozo.com.gnu.models.MeetingStatus;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;
import static velrozo.com.gnu.helper.Constants.LOG_TAG_NETWORKING;

public class HTTPClient {

    /**
     * Media type for every JSON body built with RequestBody.create below; postJson parses the same
     * string again inline.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Single shared instance; null until getInstance first runs.
     */
    private static HTTPClient client;
    /**
     * Server root, taken from the "gnu.base_url" system property or the built-in default. Each
     * request URL is this string with a URLEnum path appended and no separator added, so a root
     * ending in "/" would give a double slash.
     */
    public final String base_url = System.getProperty("gnu.base_url", "https://app.scheduler.example/api");
    private OkHttpClient okHttpClient;
    private CredentialManager credentialManager;
    /**
     * Used only by the authenticator for HTTP Basic auth; these are separate from the credential
     * pairs that the methods put into request bodies.
     */
    private String API_USER = "YOUR_API_USER";
    private String PASSWORD = "YOUR_API_PASSWORD";
    /**
     * Context from the first getInstance call; post's failure path and createFixedMeeting read
     * string resources through it.
     */
    private Context context;

    /**
     * Builds the OkHttp client, stores the context, then creates CredentialManager. The catch
     * clauses cover the checked exceptions of that constructor. If one is thrown, it is printed,
     * context is already set and credentialManager stays null.
     */
    private HTTPClient(final Context ctx) {
        try {
            okHttpClient = new OkHttpClient.Builder()
                    .authenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response) throws IOException {
                            String credential = Credentials.basic(API_USER, PASSWORD);
                            return response.request().newBuilder().header("Authorization", credential).build();
                        }
                    })
                    .addNetworkInterceptor(new StethoInterceptor())

                    .build();
            this.context = ctx;
            credentialManager = new CredentialManager(ctx);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single instance. Later calls return it and ignore their argument, so the
     * Context from the first call is the one kept.
     */
    public static HTTPClient getInstance(Context c) {
        if (client == null) {
            client = new HTTPClient(c);
        }

        return client;
    }

    /**
     * Blocks the calling thread on execute(), so this must run off the Android main thread. The
     * caller gets exactly one callback per call.
     */
    private void post_synchronous(final URLEnum urlEnum, RequestBody body, final HttpCallback caller) {


        final Request request = new Request.Builder()
                .url(base_url + urlEnum.getUrl())
                .post(body)
                .build();
        try {
            final Response resp = okHttpClient.newCall(request).execute();
            // On a 2xx response, the open Response is handed to the callback, which then owns
            // reading and closing its body.
            if (resp.isSuccessful()) {
                caller.httpCallSuccess(resp, urlEnum);
            } else {
                // Any non-2xx status is reported as 500 with a fixed message after the body is
                // closed, so a 404 from the server still reaches the caller as 500.
                resp.body().close();
                caller.httpCallFailed(null, 500, "token transmit failed", urlEnum);
            }
        } catch (final IOException e1) {
            // A network error is reported the same way as a bad status; call is null on both
            // failure paths here.
            caller.httpCallFailed(null, 500, "token transmit failed", urlEnum);
        }
    }


    /**
     * Returns at once. OkHttp runs the request on its own thread and later invokes one of the
     * callback methods below for the outcome.
     */
    private void post(final URLEnum urlEnum, RequestBody body, final HttpCallback caller) {


        final Request request = new Request.Builder()
                .url(base_url + urlEnum.getUrl())
                .post(body)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // fail only if caller is not null

                if (caller != null) {

                    Log.e(LOG_TAG_NETWORKING, "network Failed with 500 sth: ");
                    // Used when no HTTP response arrived at all. The IOException is not forwarded;
                    // the caller sees code 500 and a localized message from resources.
                    caller.httpCallFailed(call, 500, context.getString(R.string.loading_requests_failed), urlEnum);
                }
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                //for all responses -> check if was successful

                if (!response.isSuccessful()) {

                    // string() reads the whole body, which also releases it in OkHttp. The text is
                    // logged and reused as the error message.
                    String resp = response.body().string();
                    Log.e(LOG_TAG_NETWORKING, "httpcall success but resp code failed with: " + resp);

                    // A 410 goes to httpCallbackReset instead of httpCallFailed, with no code,
                    // message or URLEnum passed along.
                    if (response.code() == 410) {

                        Log.e(LOG_TAG_NETWORKING, "should call reset");
                        response.body().close();
                        caller.httpCallbackReset();

                    } else {

                        //lets give the caller a chance to handle it.

                        if (caller != null) {

                            Log.i(LOG_TAG_NETWORKING, "success call " + resp);
                            // Other non-2xx codes pass through unchanged with the body text. For
                            // example, a 403 with body "denied" becomes httpCallFailed(call, 403,
                            // "denied", urlEnum).
                            caller.httpCallFailed(call, response.code(), resp, urlEnum);
                            response.body().close();
                        }
                    }
                } else {

                    // Any 2xx response is passed on unread; the callback must consume and close
                    // the body.
                    caller.httpCallSuccess(response, urlEnum);
                }
            }
        });
    }

    /**
     * Sends a raw JSON string with no HttpCallback. Network failures are ignored, and only a 409
     * response has its body closed here.
     */
    private void postJson(URLEnum urlEnum, String body, HttpCallback caller) {
        Request request = new Request.Builder()
                .url(base_url + urlEnum.getUrl())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {

            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                if (!response.isSuccessful() && response.code() == 409) {
                    response.body().close();
                }
            }
        });


    }

    /**
     * Form fields: the first two credential pairs, the device token and the language. Like every
     * method that reads creds, it needs getCredential to return at least two pairs. The call
     * blocks through post_synchronous.
     */
    public void sendPushToken(String token, final HttpCallback caller) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("device_token", token)
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        post_synchronous(URLEnum.PUSH_TOKEN, formBody, caller);
    }

    /**
     * Sends no stored credential pairs; only the phone number, name, user agent and language. The
     * result arrives asynchronously through post.
     */
    public void register(String phone, String name, HttpCallback caller) {
        // Joins manufacturer, product and SDK level; for example, a device on SDK 28 produces a
        // string ending in "/Android:28".
        String userAgent = Build.MANUFACTURER + "/" + Build.PRODUCT + "/" + "Android:" + Build.VERSION.SDK_INT;
        RequestBody formBody = new FormBody.Builder()
                .add("number", phone)
                .add("user_agent", userAgent)
                .add("name", name)
                .add("lang", Locale.getDefault().getLanguage())
                .build();

        Log.e(LOG_TAG, "registering: " + phone + " <-> " + name + " <-> " + userAgent);
        post(URLEnum.REGISTER, formBody, caller);
    }

    /**
     * Also sends no credential pairs. The pin goes under "validation_pin" together with the number
     * and name it validates.
     */
    public void validate(String number, String name, String pin, final HttpCallback caller) {
        RequestBody formBody = new FormBody.Builder()
                .add("number", number)
                .add("name", name)
                .add("validation_pin", pin)
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        Log.e(LOG_TAG, number + "<->" + name);
        post(URLEnum.VALIDATE, formBody, caller);
    }

    /**
     * Builds JSON of the form {cred0, cred1, lang, contacts: [{identifier, numbers: [...]}, ...]}.
     * An empty list still sends "contacts": [].
     */
    public void syncContacts(List<Contact> contacts, HttpCallback caller) {

        try {
            List<Pair<String, String>> creds = credentialManager.getCredential();
            JSONObject body = new JSONObject();
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());

            JSONArray arr = new JSONArray();
            for (Contact c : contacts) {
                JSONObject contactJson = new JSONObject();
                contactJson.put("identifier", c.getContactID());
                // The collection of numbers is turned into an array first, because JSONArray wraps
                // the array's elements here.
                contactJson.put("numbers", new JSONArray(c.getSynchNumbers().toArray()));
                arr.put(contactJson);
            }
            body.put("contacts", arr);

            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.SYNC_CONTACTS, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Participants are nested inside the criteria object rather than at the top level, each as
     * {number, required}. required is the string "1" or "0".
     */
    public void createMeetingRequest(Criteria c, List<Contact> participants, String slotArray, HttpCallback caller) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();
        JSONObject crit = JSONRequestHelper.criteriaToJSON(c);
        JSONArray parts = new JSONArray();
        try {
            for (Contact cont : participants) {
                JSONObject p = new JSONObject();
                p.put("number", cont.getPhone());
                p.put("required", cont.isRequired() ? "1" : "0");
                parts.put(p);
            }
            crit.put("participants", parts);
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("criteria", crit);

            // slotArray is stored as a JSON string value. Any JSON text it holds therefore arrives
            // quoted and escaped, not as a nested array.
            body.put("slotarray", slotArray);

            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.CREATE_MEETING, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The body holds only the two credential pairs and the language.
     */
    public void loadOpenRequests(final HttpCallback caller) {

        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("lang", Locale.getDefault().getLanguage())
                .build();

        post(URLEnum.OPEN_REQUESTS, formBody, caller);
    }

    /**
     * Numbers are written as decimal strings through "" + value, so request_id 42 becomes "42",
     * and accepted becomes "1" or "0".
     */
    public void answerMeetingRequest(final HttpCallback caller, long request_id, boolean accepted, String slotArray) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("request_id", "" + request_id)
                .add("accepted", accepted ? "1" : "0")
                .add("slotarray", slotArray)
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        post(URLEnum.ANWER_MEETINGREQUEST, formBody, caller);
    }

    /**
     * The answers object is embedded as nested JSON under "proposal_answers" rather than as a
     * string.
     */
    public void answerProposal(final HttpCallback caller, JSONObject answers) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();

        try {
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("proposal_answers", answers);
            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.ANSWER_PROPOSAL, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * accepted_choice_id is sent under the key "accepted_proposal_id".
     */
    public void answerCreatorChoice(final HttpCallback caller, boolean accepted, long meeting_request_id, long accepted_choice_id) {
        Log.e(LOG_TAG, "accepted: " + accepted);
        Log.e(LOG_TAG, "meeting_request_id: " + meeting_request_id);
        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("accepted", accepted ? "1" : "0")
                .add("meeting_request_id", "" + meeting_request_id)
                .add("accepted_proposal_id", "" + accepted_choice_id)
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        post(URLEnum.ANSWER_CREATOR_CHOICE, formBody, caller);
    }

    /**
     * Form body with the two credential pairs, "accepted" as "1" or "0", and the response id under
     * "fixed_meeting_response_id".
     */
    public void answerFixedMeetingRequest(final HttpCallback caller, long fixedMeetingResponseID, boolean accepted) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("accepted", accepted ? "1" : "0")
                .add("fixed_meeting_response_id", "" + fixedMeetingResponseID)
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        post(URLEnum.ANWER_FIXED_MEETINGREQUEST, formBody, caller);
    }

    /**
     * The parameter fixedMeetingChoiceResponseID is sent under the key "fixed_meeting_id".
     */
    public void answerFixedMeetingChoice(final HttpCallback caller, long fixedMeetingChoiceResponseID, boolean accepted) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("accepted", accepted ? "1" : "0")
                .add("fixed_meeting_id", "" + fixedMeetingChoiceResponseID)
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        post(URLEnum.ANSWER_FIXED_MEETING_CHOICE, formBody, caller);
    }


    public void createFixedMeeting(final HttpCallback caller, String title, String descr, String location, DateTime start, DateTime end, List<Contact> participants) {
        // The server date pattern comes from a string resource, so this method needs the context
        // set in the constructor.
        DateTimeFormatter df = DateTimeFormat.forPattern(
                context.getString(R.string.date_format_date_and_time_server));

        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();
        JSONArray parts = new JSONArray();

        try {
            for (Contact cont : participants) {
                // Only phone numbers are sent, as a plain array of strings.
                parts.put(cont.getPhone());
            }
            body.put("participants", parts);//we leave out all data about participants as required or not...!

            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("title", title);
            body.put("description", descr);
            body.put("location", location);
            // Both times are shifted to UTC before formatting; for example, 14:00 at UTC+2 is
            // printed as 12:00.
            body.put("start", df.print(start.withZone(DateTimeZone.UTC)));
            body.put("end", df.print(end.withZone(DateTimeZone.UTC)));
            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.CREATE_FIXED_MEETING, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same body as loadOpenRequests, sent to the meeting-status path.
     */
    public void loadMeetingStatuses(final HttpCallback caller) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("lang", Locale.getDefault().getLanguage())
                .build();

        post(URLEnum.MEETING_STATUS, formBody, caller);
    }

    /**
     * Sends to the same path as remindAllParticipants; the only difference is the "numbers" array
     * naming which participants to remind. is_fixed_meeting goes as a JSON boolean.
     */
    public void remindParticipants(final HttpCallback caller, MeetingStatus s, List<String> numbers) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();

        JSONArray nums = new JSONArray();
        try {
            for (String n : numbers) {
                nums.put(n);
            }
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("meeting_request_id", s.getMeetingRequestId());
            body.put("is_fixed_meeting", s.isFixedMeeting());
            body.put("numbers", nums);

            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.REMIND_PARTICIPANTS, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Omits "numbers" but otherwise builds the same body as remindParticipants.
     */
    public void remindAllParticipants(final HttpCallback caller, MeetingStatus s) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();

        try {
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("meeting_request_id", s.getMeetingRequestId());
            body.put("is_fixed_meeting", s.isFixedMeeting());


            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.REMIND_PARTICIPANTS, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the revoke path without a "numbers" array; revokeParticipants adds one.
     */
    public void revokeAllParticipants(final HttpCallback caller, MeetingStatus s) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();

        try {
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("meeting_request_id", s.getMeetingRequestId());
            body.put("is_fixed_meeting", s.isFixedMeeting());

            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.REVOKE_PARTICIPANTS, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as remindParticipants, including "numbers", but posted to the revoke path.
     */
    public void revokeParticipants(final HttpCallback caller, MeetingStatus s, List<String> numbers) {
        List<Pair<String, String>> creds = credentialManager.getCredential();
        JSONObject body = new JSONObject();

        JSONArray nums = new JSONArray();
        try {
            for (String n : numbers) {
                nums.put(n);
            }
            body.put(creds.get(0).first, creds.get(0).second);
            body.put(creds.get(1).first, creds.get(1).second);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("meeting_request_id", s.getMeetingRequestId());
            body.put("is_fixed_meeting", s.isFixedMeeting());
            body.put("numbers", nums);

            RequestBody b = RequestBody.create(JSON, body.toString());
            post(URLEnum.REVOKE_PARTICIPANTS, b, caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encoded, so is_fixed_meeting is sent as the string "1" or "0". The JSON methods above
     * send it as a boolean.
     */
    public void cancelMeeting(final HttpCallback caller, long meetingID, boolean isFixedMeeting) {

        List<Pair<String, String>> creds = credentialManager.getCredential();
        RequestBody formBody = new FormBody.Builder()
                .add(creds.get(0).first, creds.get(0).second)
                .add(creds.get(1).first, creds.get(1).second)
                .add("meeting_request_id", "" + meetingID)
                .add("is_fixed_meeting", isFixedMeeting ? "1" : "0")
                .add("lang", Locale.getDefault().getLanguage())
                .build();

        Log.e(LOG_TAG, "id: " + meetingID + " isFixed: " + (isFixedMeeting ? "1" : "0"));

        post(URLEnum.CANCEL_MEETING, formBody, caller);

    }
}
