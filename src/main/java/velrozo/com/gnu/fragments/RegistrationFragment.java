/*
 * Drives phone-number registration and PIN validation against a server, and tells the host
 * activity once the device is verified. The user picks a country code in a separate activity,
 * types a number and a name, and confirms them before the register request is sent. A successful
 * answer saves code, number and name to shared preferences and reveals the PIN section. Validation
 * sends those saved values with a six-character PIN, stores the returned token and the phone as
 * credentials, sets the valid flag and calls registrationComplete. Both requests report back
 * through the HttpCallback methods, which tell them apart by URLEnum and post UI work to the main
 * thread.
 */
package velrozo.com.gnu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Response;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.CountrySelectionAcitivity;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.JSONResponseParser;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG_NETWORKING;

/**
 * Acts as its own HttpCallback, so both server requests report their results to the methods of
 * this class.
 */
public class RegistrationFragment extends Fragment implements HttpCallback {

    @Bind(R.id.setupHeaderContainer)
    LinearLayout setupHeaderContainer;
    @Bind(R.id.phoneCodeWrapper)
    TextInputLayout phoneCodeWrapper;
    @Bind(R.id.phoneNumberWrapper)
    TextInputLayout phoneNumberWrapper;
    @Bind(R.id.nameWrapper)
    TextInputLayout nameWrapper;
    @Bind(R.id.registerButton)
    Button registerButton;
    @Bind(R.id.pinWrapper)
    TextInputLayout pinWrapper;
    @Bind(R.id.validateButton)
    Button validateButton;
    @Bind(R.id.validationContainer)
    LinearLayout validationContainer;
    @Bind(R.id.mainContainer)
    LinearLayout mainContainer;
    @Bind(R.id.legalRegistrationButton)
    Button legalRegistrationButton;

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is only used while the fragment
     * is attached.
     */
    private RegistrationFragmentListener mListener;
    /**
     * The progress dialog of the pending request, or null. showLoadingDialoge replaces it and
     * dismissLoadingDialoge clears it.
     */
    private MaterialDialog loadingDialoge;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with an empty argument bundle.
     * @return A new instance of fragment RegistrationFragment.
     */
    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view =inflater.inflate(R.layout.fragment_registration, container, false);
        // Fills the @Bind fields from the new view; the listener setup below reads those fields,
        // so this must come first.
        ButterKnife.bind(this, view);


        // The click handlers pass the inflated root view rather than the clicked button, so
        // registerClicked and validateClicked take their Context from it.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerClicked(view);
            }
        });
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateClicked(view);
            }
        });
        legalRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                legalUsageClicked();
            }
        });
        // ORs the underline flag into the current paint flags, so the flags already set stay in
        // place and the button text is drawn underlined.
        legalRegistrationButton.setPaintFlags(legalRegistrationButton.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the country-code field opens the country picker with the current code as its
        // starting value; the chosen code comes back in onActivityResult.
        phoneCodeWrapper.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CountrySelectionAcitivity.class);
                i.putExtra(Constants.EXTRA_COUNTRY_NUMBER, phoneCodeWrapper.getEditText().getText().toString());
                // REQUEST_CODE_COUNTRY_SELECT must match the check in onActivityResult, and the
                // extra key must match the key read there.
                RegistrationFragment.this.startActivityForResult(i, Constants.REQUEST_CODE_COUNTRY_SELECT);
            }
        });

        // Restore the values of a registration that still waits for validation
        if (SharedPreferenceHelper.preferencesHas(view.getContext(), Constants.PREFS_NUMBER)) {
            // In this class, PREFS_NUMBER is written only by registerSuccess, so its presence
            // means a register request has succeeded. The three saved values refill the fields and
            // the PIN section is shown again.
            phoneCodeWrapper.getEditText().setText(SharedPreferenceHelper.getFromPreferences(view.getContext(), Constants.PREFS_NUMBER_COUNTRY));
            phoneNumberWrapper.getEditText().setText(SharedPreferenceHelper.getFromPreferences(view.getContext(), Constants.PREFS_NUMBER));
            nameWrapper.getEditText().setText(SharedPreferenceHelper.getFromPreferences(view.getContext(), Constants.PREFS_NAME));
            validationContainer.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * Chooses the language for the terms page: the device language if it is English or German,
     * otherwise English. For example, a device set to "fr" opens the English page. The code goes
     * into the URL path, and the page is opened with ACTION_VIEW.
     */
    private void legalUsageClicked() {
        String l = Locale.getDefault().getLanguage();

        if (l.equalsIgnoreCase("en") || l.equalsIgnoreCase("de")) {

        } else
        {
            l = "en";
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.registration.example/terms/"+l+"/terms.html"));
        startActivity(browserIntent);
    }

    /**
     * Checks run in order. An already verified device is refused first, then the PIN must be
     * exactly six characters: "12345" fails and "123456" passes. The characters themselves are not
     * checked here.
     */
    private void validateClicked(View view) {
        if (SharedPreferenceHelper.preferencesHas(getContext(), Constants.PREFS_VALID)) {
            showErrorDialoge(getContext(), getString(R.string.error_already_verified));
        } else if (pinWrapper.getEditText().getText().length() != 6) {
            showErrorDialoge(view.getContext(), getString(R.string.error_pin_length));
        } else {




            // The dialog cannot be cancelled, so it stays open until validateSuccess or
            // validateFailed dismisses it.
            showLoadingDialoge(getString(R.string.wait_validating));

            // The phone sent is the stored country code joined directly to the stored number, not
            // the current field text; for example, "+12" and "345" give "+12345". The answer
            // arrives in httpCallSuccess or httpCallFailed.
            HTTPClient.getInstance(view.getContext()).validate(SharedPreferenceHelper.getFromPreferences(view.getContext(), Constants.PREFS_NUMBER_COUNTRY)+SharedPreferenceHelper.getFromPreferences(view.getContext(), Constants.PREFS_NUMBER), SharedPreferenceHelper.getFromPreferences(view.getContext(), Constants.PREFS_NAME), pinWrapper.getEditText().getText().toString(), this);


        }
    }

    /**
     * A verified device is refused. Otherwise the combined number and the name are checked, and
     * the user must confirm the number in a dialog before anything is sent.
     */
    private void registerClicked(final View view) {
        if (SharedPreferenceHelper.preferencesHas(getContext(), Constants.PREFS_VALID)) {
            showErrorDialoge(getContext(), getString(R.string.error_already_verified));
        } else {

            if (checkRegistrationValues(view.getContext(), phoneCodeWrapper.getEditText().getText().toString()+ phoneNumberWrapper.getEditText().getText().toString(), nameWrapper.getEditText().getText().toString())) {

                // The dialog is not closed by a tap outside it; choosing No closes it without
                // sending a request.
                new MaterialDialog.Builder(view.getContext())
                        .title(R.string.correct_phone)
                        .content(phoneCodeWrapper.getEditText().getText()+" "+ phoneNumberWrapper.getEditText().getText())
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .canceledOnTouchOutside(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // The field text is read again when Yes is pressed, and
                                // registerSuccess reads the fields once more when it saves them.
                                showLoadingDialoge(getString(R.string.wait_registering));
                                HTTPClient.getInstance(view.getContext()).register(""+phoneCodeWrapper.getEditText().getText()+ phoneNumberWrapper.getEditText().getText(), nameWrapper.getEditText().getText().toString(), RegistrationFragment.this);


                            }
                        })
                        .show();

            }
        }
    }

    /**
     * Returns true only for a non-empty name and a number of at least four characters that
     * PhoneNumberUtils.isGlobalPhoneNumber accepts; for example, "+1" plus "23" gives "+123",
     * which passes the length test. An empty name is reported before the number is examined, and
     * each failure shows its own error dialog.
     */
    private boolean checkRegistrationValues(Context c, String number, String name) {
        boolean valid = false;
        if (name.length() == 0) {
            showErrorDialoge(c, getString(R.string.error_name_empty));
        } else if (number.length() >= 4 && PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            valid = true;
        } else {
            showErrorDialoge(c, getString(R.string.error_number_format));
        }
        return valid;
    }

    /**
     * Shows a dialog with a single OK button. Callers pass the message already resolved from a
     * string resource or from server text.
     */
    private void showErrorDialoge(Context c, String message) {
        new MaterialDialog.Builder(c)
                .title(R.string.attention)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RegistrationFragmentListener; any other host fails at
        // attach time with a RuntimeException.
        if (context instanceof RegistrationFragmentListener) {
            mListener = (RegistrationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // A device that is already verified is reported to the host at once on attach, before any
        // view exists.
        if (SharedPreferenceHelper.preferencesHas(getContext(), Constants.PREFS_VALID)) {
            mListener.registrationComplete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the generated unbind, so they stay null between
        // onDestroyView and the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the country picker is used; a cancelled pick leaves the
        // field as it was.
        if (requestCode == Constants.REQUEST_CODE_COUNTRY_SELECT && resultCode == Activity.RESULT_OK) {
            String number = data.getStringExtra(Constants.EXTRA_COUNTRY_NUMBER);
            // A missing or empty code does not overwrite the current text.
            if (number != null && !number.isEmpty()) {
                phoneCodeWrapper.getEditText().setText(number);
            }
        }
    }

    @Override
    public void httpCallbackReset() {

    }

    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum) {
        Log.e(LOG_TAG_NETWORKING, "on success call");
        // A fragment that left its screen meanwhile has no views, dialog or listener to tell.
        if (getActivity() == null) {
            response.close();
            return;
        }
        // Any URLEnum other than REGISTER is handled as the validation response.
        if (urlEnum == URLEnum.REGISTER) {
            registerSuccess(response);
        } else {
            validateSuccess(response);
        }

    }

    private void validateSuccess(Response response) {
        try {
            // The whole body is read as a string, and parseValidationResponse extracts the value
            // stored as the token.
            final String b = response.body().string();
            final String auth = JSONResponseParser.parseValidationResponse(b);

            final CredentialManager cm = new CredentialManager(getContext());
            List<Pair<String, String>> creds = new ArrayList<>();
            creds.add(new Pair<>(Constants.CREDS_TOKEN, auth));
            // The stored phone is the same country-code-plus-number concatenation that was sent
            // for validation.
            creds.add(new Pair<>(Constants.CREDS_PHONE, SharedPreferenceHelper.getFromPreferences(getContext(), Constants.PREFS_NUMBER_COUNTRY)+SharedPreferenceHelper.getFromPreferences(getContext(), Constants.PREFS_NUMBER)));
            // The valid flag is written only once the credentials are stored. Any of the caught
            // exceptions fails the validation: the loading dialog closes and the listener is not
            // called.
            cm.storeCredential(creds);
            SharedPreferenceHelper.storeToPreferences(getContext(), Constants.PREFS_VALID, "valid");
            // Credentials and preferences are written on the calling thread; only the dialog and
            // listener calls move to the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialoge();
                    mListener.registrationComplete();
                }
            });

        } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException e) {
            e.printStackTrace();
            // Passes code 500, so validateFailed only closes the dialog and shows no message.
            validateFailed(500, null);
        }
    }

    private void registerSuccess(Response response) {
        try {
            // The body content is not used; reading it consumes the response.
            response.body().string();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These run on the main thread because the values come from the edit-text
                    // fields. These three keys are the ones that onCreateView restores and
                    // validateClicked sends.
                    SharedPreferenceHelper.storeToPreferences(getContext(), Constants.PREFS_NUMBER_COUNTRY, phoneCodeWrapper.getEditText().getText().toString());
                    SharedPreferenceHelper.storeToPreferences(getContext(), Constants.PREFS_NUMBER, phoneNumberWrapper.getEditText().getText().toString());
                    SharedPreferenceHelper.storeToPreferences(getContext(), Constants.PREFS_NAME, nameWrapper.getEditText().getText().toString());
                    dismissLoadingDialoge();
                    validationContainer.setVisibility(View.VISIBLE);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // A body that cannot be read is reported with a generic failure text from resources.
            registerFailed(getString(R.string.loading_requests_failed));
        }
    }

    @Override
    public void httpCallFailed(Call call, final int code, final String message, final URLEnum urlEnum) {
        Log.e(LOG_TAG_NETWORKING, "on failed call");
        // Without an activity there is nothing to post to with runOnUiThread, so the result is
        // dropped and the loading dialog is left as it is.
        if (getActivity() == null)
            return;
        // Register failures show the given message; any other failure goes to validateFailed with
        // its status code.
        if (urlEnum == URLEnum.REGISTER) {
            registerFailed(message);
        } else {
            validateFailed(code, message);
        }
    }

    private void validateFailed(final int code, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialoge();

                // Only status 400 shows an error, with the text parsed from the message. Any other
                // code, including the 500 passed by validateSuccess, just closes the dialog.
                if (code == 400) {
                    String error = JSONResponseParser.parseErrorMessage(message);
                    showErrorDialoge(getContext(), error);
                }
            }
        });
    }

    private void registerFailed(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialoge();
                showErrorDialoge(getContext(), message);
            }
        });
    }


    /**
     * Each call builds a new indeterminate, non-cancelable progress dialog and keeps it in
     * loadingDialoge, replacing the reference to any earlier one.
     */
    public void showLoadingDialoge(String message) {
        loadingDialoge = new MaterialDialog.Builder(getContext())
                .title(getString(R.string.wait))
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    /**
     * Does nothing when no dialog is held or the dialog is already hidden; otherwise it dismisses
     * the dialog and drops the reference.
     */
    private void dismissLoadingDialoge() {
        if (loadingDialoge != null && loadingDialoge.isShowing()) {
            loadingDialoge.dismiss();
            loadingDialoge = null;
        }
    }

    /**
     * Must be implemented by activities that contain this fragment;
     * it is told when the registration has been completed.
     */
    public interface RegistrationFragmentListener {
        /**
         * Called when the device counts as verified: on attach if the valid flag is already set,
         * and after a successful validation.
         */
        void registrationComplete();
    }
}
