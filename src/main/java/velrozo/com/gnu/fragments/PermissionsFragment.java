/*
 * Lets the user grant calendar and contacts read access from two buttons, and tells the hosting
 * activity once both are held. onAttach requires the host to implement
 * PermissionsFragmentListener, and onCreateView binds the buttons and labels them from the current
 * grant state. Each click follows a check, rationale and request path. onRequestPermissionsResult
 * relabels a granted button and calls permissionsCompleted when the other permission is already
 * held. On a denial it either re-runs the click flow or, when the system will no longer prompt,
 * points to the app's settings page.
 */
package velrozo.com.gnu.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import velrozo.com.gnu.R;
import velrozo.com.gnu.helper.Constants;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PermissionsFragment.PermissionsFragmentListener} interface
 * to handle interaction events.
 * Use the {@link PermissionsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PermissionsFragment extends Fragment {


    @Bind(R.id.calenderPermissionButton)
    Button calenderPermissionButton;

    @Bind(R.id.contactPermissionButton)
    Button contactPermissionButton;

    /**
     * Host activity, set in onAttach and cleared in onDetach; permissionsCompleted is called on it
     * only from onRequestPermissionsResult.
     */
    private PermissionsFragmentListener mListener;

    public PermissionsFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments Bundle is empty, and nothing in this class reads it.
     */
    public static PermissionsFragment newInstance() {
        PermissionsFragment fragment = new PermissionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here at attach time, rather than later when
        // permissionsCompleted is due.
        if (context instanceof PermissionsFragmentListener) {
            mListener = (PermissionsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_permissions, container, false);
        ButterKnife.bind(this, view);


        // Must follow ButterKnife.bind, because the setup writes to the bound button fields.
        permissionButtonSetUp();

        return view;
    }

    /**
     * Both labels start as the allow text and switch to the allowed text only for a permission
     * already granted, so each new view shows the current state. Listeners are set either way, so
     * tapping a granted button still reaches its click method and the already-granted notice.
     */
    private void permissionButtonSetUp() {
        calenderPermissionButton.setText(getString(R.string.permission_allow));
        contactPermissionButton.setText(getString(R.string.permission_allow));

        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
            calenderPermissionButton.setText(getString(R.string.permission_allowed));
        calenderPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarPermissionClicked();
            }
        });

        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            contactPermissionButton.setText(getString(R.string.permission_allowed));
        contactPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactsPermissionClicked();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * There are three paths here. If the permission is already granted, a short notice is shown.
     * If a rationale is expected, an indefinite Snackbar asks on its action. Otherwise the
     * permission is requested directly. CALENDAR_READ_PERMISSION is matched in
     * onRequestPermissionsResult.
     */
    public void calendarPermissionClicked(){
        int permissionStatus = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR);
        Log.e(LOG_TAG,"calendarClicked: " +permissionStatus);
        if(permissionStatus != PackageManager.PERMISSION_GRANTED){


            // This is true after a denial that did not also stop future prompts, so the request
            // waits until the user taps the Snackbar action.
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR)){
                Snackbar.make(calenderPermissionButton, getString(R.string.error_cal_needed_dialoge),Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.permission_allow), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, Constants.CALENDAR_READ_PERMISSION);
                    }
                }).show();
            }
            else {
                // Fragment.requestPermissions delivers the outcome to this fragment's
                // onRequestPermissionsResult with the given request code.
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, Constants.CALENDAR_READ_PERMISSION);
            }
        }
        else{
            Snackbar.make(calenderPermissionButton,getString(R.string.already_granted),Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The same flow as calendarPermissionClicked, but for READ_CONTACTS with request code
     * CONTACTS_READ_PERMISSION.
     */
    public void contactsPermissionClicked(){
        int permissionStatus = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);
        if(permissionStatus != PackageManager.PERMISSION_GRANTED){


            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)){
                Snackbar.make(calenderPermissionButton, getString(R.string.error_contact_needed_dialoge),Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.permission_allow), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, Constants.CONTACTS_READ_PERMISSION);
                    }
                }).show();
            }
            else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, Constants.CONTACTS_READ_PERMISSION);
            }
        }
        else{
            Snackbar.make(contactPermissionButton,getString(R.string.already_granted),Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Each request asks for exactly one permission, so grantResults[0] is its result. The listener
     * is told only when both calendar and contacts are granted, whichever grant arrives second.
     * A cancelled or interrupted request delivers no result and changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0)
            return;

        switch ( requestCode){
            case Constants.CALENDAR_READ_PERMISSION:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    calenderPermissionButton.setText(getString(R.string.permission_allowed));
                    // Checking the other permission here makes the listener fire on whichever
                    // grant comes second: if contacts was granted first, this calendar grant
                    // completes the pair.
                    if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                        mListener.permissionsCompleted();

                }
                else{
                    // Read after the denial, a false flag means the system will not prompt again,
                    // so only the settings page can grant the permission. A true flag re-runs
                    // calendarPermissionClicked, which then shows the rationale Snackbar.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_CALENDAR);

                    if(!showRationale){
                        Snackbar.make(calenderPermissionButton, getString(R.string.error_cal_needed_dialoge),Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.settings), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openSettingsPage();
                            }
                        }).show();

                    }
                    else{
                        calendarPermissionClicked();
                    }
                }
                break;
            case Constants.CONTACTS_READ_PERMISSION:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    contactPermissionButton.setText(getString(R.string.permission_allowed));
                    // Mirrors the calendar branch with the two permissions swapped.
                    if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                        mListener.permissionsCompleted();

                }
                else{
                    // As in the calendar branch, a false flag leads to settings and a true one
                    // goes back through contactsPermissionClicked.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_CONTACTS);

                    if(!showRationale){
                        Snackbar.make(contactPermissionButton, getString(R.string.error_contact_needed_dialoge),Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.settings), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openSettingsPage();
                            }
                        }).show();

                    }
                    else{
                        contactsPermissionClicked();
                    }
                }
            break;
            default:
                // Request codes other than these two get the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's details screen in system settings, through a package: URI built from the
     * app's own package name.
     */
    private void openSettingsPage() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getContext().getPackageName()));
        // These flags start the settings screen in a new task that is left out of recents and not
        // kept in history once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface PermissionsFragmentListener {
        /**
         * Called from onRequestPermissionsResult each time a grant leaves both the calendar and
         * contacts read permissions granted.
         */
        void permissionsCompleted();
    }
}
