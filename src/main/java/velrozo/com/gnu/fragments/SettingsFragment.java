/*
 * Shows the settings screen as a list of rows and turns clicks into started activities.
 * onCreateView inflates the layout, binds the row fields and registers the fragment as click
 * listener on six rows. onClick then compares the clicked view by reference against those fields.
 * The calendar rows open selection activities, the three legal rows open WebViewActivity on a
 * language-specific asset page, and the feedback row packs device details into a form URL for
 * WebViewActivity. The bound fields are only valid between onCreateView and onDestroyView.
 */
package velrozo.com.gnu.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.CalendarSelectionActivity;
import velrozo.com.gnu.activities.DefaultCalendarSelectionActivity;
import velrozo.com.gnu.activities.WebViewActivity;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class SettingsFragment extends Fragment implements View.OnClickListener{

    //URL from which assets can be loaded
    private static String ASSET_URL = "https://assets.example";

    /**
     * ButterKnife fills these fields from the layout ids. They are package-private so the binder
     * class in the same package can assign them directly.
     */
    @Bind(R.id.chooseCalendarsContainer) LinearLayout chooseCalendarsContainer;
    @Bind(R.id.chooseDefaultCalContainer) LinearLayout chooseDefaultCalContainer;
    @Bind(R.id.feedbackContainer) LinearLayout feedbackContainer;
    @Bind(R.id.ratingConainer) LinearLayout ratingConainer;
    @Bind(R.id.tutorialContainer) LinearLayout tutorialContainer;
    @Bind(R.id.legalUsageContainer) LinearLayout legalUsageContainer;
    @Bind(R.id.legalDataSecurityContainer) LinearLayout legalDataSecurityContainer;
    @Bind(R.id.legalImpressContainer) LinearLayout legalImprintContainer;

    //links used for pages to load
    private String user_agreement = "/terms.html";
    /**
     * Each legal page URL is built as ASSET_URL + "/terms/" + language code + one of these paths.
     */
    private String data_protection = "/data.html";
    private String imprint = "/imprint.html";

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        // Attaching an empty Bundle means getArguments returns non-null for instances made through
        // this factory.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The bind call must come before the listener calls, since the container
        // fields are null until then.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        //bind views
        ButterKnife.bind(this, view);

        //set listener
        chooseCalendarsContainer.setOnClickListener(this);
        chooseDefaultCalContainer.setOnClickListener(this);
        feedbackContainer.setOnClickListener(this);
        legalDataSecurityContainer.setOnClickListener(this);
        legalImprintContainer.setOnClickListener(this);
        legalUsageContainer.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view is destroyed and nulls the bound containers through the binder's
        // unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        Log.e(LOG_TAG, "ONCLICK!!!");
        // Each branch compares object identity with a bound field, so a view that matches none of
        // them is ignored.
        if(v==chooseCalendarsContainer){
            chooseCalendars();
        }
        else if(v==chooseDefaultCalContainer){
            chooseDefaultCalendar();
        }
        else if(v==legalDataSecurityContainer){
            // Only English and German pages are requested, and any other language falls back to
            // en. For example, a device set to fr gets ASSET_URL + "/terms/en/data.html".
            String l = Locale.getDefault().getLanguage();
            if (!l.equalsIgnoreCase("en") && !l.equalsIgnoreCase("de")) {
                l = "en";
            }

            //open link to data security information
            Intent i =new Intent(getContext(), WebViewActivity.class);
            i.putExtra(Constants.EXTRA_URL, ASSET_URL + "/terms/" + l + data_protection);
            i.putExtra(Constants.EXTRA_TITLE, getString(R.string.data_protection));

            startActivity(i);
        }
        else if(v==legalImprintContainer){
            // Same language fallback as the data-protection branch, so a German device loads
            // ASSET_URL + "/terms/de/imprint.html".
            String l = Locale.getDefault().getLanguage();
            if (!l.equalsIgnoreCase("en") && !l.equalsIgnoreCase("de")) {
                l = "en";
            }

            //open link to the imprint
            Intent i =new Intent(getContext(), WebViewActivity.class);
            i.putExtra(Constants.EXTRA_URL, ASSET_URL + "/terms/" + l + imprint);
            i.putExtra(Constants.EXTRA_TITLE, getString(R.string.impressum));

            startActivity(i);
        }
        else if(v==legalUsageContainer){
            // Same language fallback again, so for example a device set to es loads ASSET_URL +
            // "/terms/en/terms.html".
            String l = Locale.getDefault().getLanguage();
            if (!l.equalsIgnoreCase("en") && !l.equalsIgnoreCase("de")) {
                l = "en";
            }

            //open link to the usage agreement
            Intent i =new Intent(getContext(), WebViewActivity.class);
            i.putExtra(Constants.EXTRA_URL, ASSET_URL + "/terms/" + l + user_agreement);
            i.putExtra(Constants.EXTRA_TITLE, getString(R.string.usage_agreement));

            startActivity(i);
        }
        else if(v==feedbackContainer){
            //get some automatic information about the phone
            JSONObject o = new JSONObject();
            // Only the CredentialManager calls can raise the I/O and cipher exceptions caught
            // below, and JSONObject.put raises JSONException. Each exception is only printed, so
            // on any failure no form opens and the click has no visible effect.
            try {
                CredentialManager cm = new CredentialManager(getContext());
                // Stores the manufacturer and model joined by a slash.
                o.put("deviceName", Build.MANUFACTURER + "/" + Build.MODEL);
                // Stores the integer API level, for example 23.
                o.put("operatingSystem", Build.VERSION.SDK_INT);
                // Reads the credential list's element at index 1, casts it to a raw Pair and
                // stores its second value under "phone". A list with fewer than two entries throws
                // IndexOutOfBoundsException, which none of the catch blocks handle.
                o.put("phone", ((Pair) cm.getCredential().get(1)).second);

                //open the feedback form
                Intent i =new Intent(getContext(), WebViewActivity.class);
                // "1.0" fills element_7 as the app version. JSON braces become brackets before the
                // object is URL-encoded and appended as element_8, e.g. {"operatingSystem":23} is
                // sent as ["operatingSystem":23].
                String u =  base_url + "1.0" + "&element_8=" + Uri.encode(o.toString().replace("{","[").replace("}","]"));
                // base_url is declared further down, but instance fields are initialised at
                // construction, so it is already set whenever a click arrives.
                i.putExtra(Constants.EXTRA_URL, u);
                i.putExtra(Constants.EXTRA_TITLE, "Feedback");

                Log.e(LOG_TAG, "Opening feedback form");

                // Reached only when every step above succeeded.
                startActivity(i);
            } catch (JSONException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }

        }
    }

    //base url for feedback form - append app version
    private String base_url = "https://forms.example/view.php?id=16042&element_5=gnu_android&element_7=";

    /**
     * Sends the user to the default calendar selection acitivity
     */
    private void chooseDefaultCalendar() {
        // Starts the activity without extras, so the target activity reads and stores the choice
        // itself.
        Intent i = new Intent(getContext(), DefaultCalendarSelectionActivity.class);
        startActivity(i);
    }

    /**
     * Sends the user to the calendar selection activity
     */
    private void chooseCalendars() {
        Intent i = new Intent(getContext(), CalendarSelectionActivity.class);
        startActivity(i);
    }
}
