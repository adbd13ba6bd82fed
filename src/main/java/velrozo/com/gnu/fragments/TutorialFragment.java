package velrozo.com.gnu.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.CalendarSelectionActivity;
import velrozo.com.gnu.activities.DefaultCalendarSelectionActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.SharedPreferenceHelper;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TutorialFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TutorialFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TutorialFragment extends Fragment{

    /**
     * These are set by ButterKnife in onCreateView and nulled again in onDestroyView.
     */
    @Bind(R.id.selectCalendarsContainer) LinearLayout selectCalendarsContainer;
    @Bind(R.id.selectDefaultCalContainer) LinearLayout selectDefaultCalContainer;
    @Bind(R.id.finshSetUpContainer) LinearLayout finshSetUpContainer;

    /**
     * This comes from the host activity in onAttach and is null after onDetach. The dialog
     * callbacks use it without a null check.
     */
    private OnFragmentInteractionListener mListener;

    public TutorialFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment TutorialFragment.
     */
    public static TutorialFragment newInstance() {
        TutorialFragment fragment = new TutorialFragment();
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
        // Inflate the layout for this fragment
        View r = inflater.inflate(R.layout.fragment_tutorial, container, false);

        ButterKnife.bind(this, r);

        //set the click listener
        selectCalendarsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarSelectClicked();
            }
        });
        selectDefaultCalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultCalendarSelectClicked();
            }
        });
        finshSetUpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setup can only finish once PREFS_VALID is stored. Otherwise the dialog
                // sends the user back to registration.
                if(!SharedPreferenceHelper.preferencesHas(getContext(), Constants.PREFS_VALID)){
                    new MaterialDialog.Builder(getContext())
                            .title(getString(R.string.attention))
                            .content(getString(R.string.error_register_needed))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    mListener.moveToRegistration();
                                }
                            })
                            .positiveText(getString(R.string.back))
                            .show();
                }
                else {
                    Log.e(LOG_TAG, "check permissions");
                    checkPermissions();
                }
            }
        });

        return r;
    }

    //checks the permissions
    private void checkPermissions() {
        // The progress dialog cannot be cancelled. Both branches below dismiss it before leaving
        // this screen.
        MaterialDialog d = new MaterialDialog.Builder(getContext())
                .title(R.string.wait)
                .cancelable(false)
                .progress(true, 0)
                .content(R.string.wait_configuring)
                .show();

        ArrayList<String> missing_permissions = new ArrayList<>();

        StringBuilder b = new StringBuilder();

        // Missing permissions are collected as readable names, calendar first. With both missing,
        // the text is calendar access, a newline, then contacts access. With only contacts
        // missing, it starts with a newline.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED){
            b.append(getString(R.string.calendar_access));
        }
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            b.append("\n" + getString(R.string.contacts_access));
        }

        // An empty builder means READ_CALENDAR and READ_CONTACTS are both granted.
        if(b.toString().length() > 0){ //at least one permission is missing
            d.dismiss();

            //inform the user
            new MaterialDialog.Builder(getContext())
                    .title(getString(R.string.attention))
                    .content(getString(R.string.error_permission_needed) + "\n" + b.toString())
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            mListener.moveToPermissions();
                        }
                    })
                    .positiveText(getString(R.string.back))
                    .show();
        }
        else{
            //we are done here!
            //check if calendars have been selected
            checkCalendarSelections();

            //setup is now complete
            SharedPreferenceHelper.storeSetUpComplete(getContext());
            //open the main activity
            Intent i = new Intent(getContext(), MainActivity.class);
            // This is only reached after both permissions were confirmed, and after default
            // calendar choices and the setup-complete flag were stored.
            i.putExtra(Constants.EXTRA_SYNC_CONTACTS, true);
            d.dismiss();
            startActivity(i);
            // Finishing the host activity keeps back navigation from returning to the tutorial.
            getActivity().finish();
        }
    }

    /**
     * checks if currently any calendar is selected
     * if not, all calendars are marked as being selected for analysis;
     * also picks a default calendar if none is stored yet
     */
    private void checkCalendarSelections() {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;

        // This runs only when no selection is stored, so an earlier user choice is kept. With no
        // calendars on the device, an empty set is stored.
        if(!SharedPreferenceHelper.preferencesHasSelectedCalendars(getContext())) {

            //mark all calendars as selected by default
            Cursor cur = cr.query(uri, null, null, null, null);

            Set<String> ids = new HashSet<String>();

            // iterate over cursor and get ids
            while (cur.moveToNext()) {
                // Ids are stored as decimal strings, e.g. calendar 3 becomes "3".
                ids.add(cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID)) + "");
            }
            cur.close();

            SharedPreferenceHelper.storeSelectedCalendarsInPreferences(getContext(), ids);

            Log.e(LOG_TAG, "Defaulting to all cal ids: " + ids.toString());
        }

        // The first row with isPrimary == 1 wins. Without one, the last row read is used. For
        // example, rows 1, 2, 5 with 2 primary give "2", and with none primary give "5". A missing
        // isPrimary column counts as not primary.
        if(!SharedPreferenceHelper.preferencesHas(getContext(), Constants.PREFS_SELECTED_DEFAULT_CAL)) {
            Cursor cur = cr.query(uri, null, null, null, null);

            String defaultID = "";

            // iterate over cursor and get ids
            while (cur.moveToNext()) {
                int colIndex = cur.getColumnIndex("isPrimary");
                if (colIndex != -1 && cur.getInt(colIndex) == 1) {
                    //this is the default calendar per defintion
                    defaultID =  cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID)) + "";
                    break;
                }
                //no primary calendar found so far,
                //fall back to the current one
                defaultID =  cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID)) + "";
            }
            cur.close();

            //update the default calendar
            if(!defaultID.isEmpty()) {
                SharedPreferenceHelper.storeSelectedDefaultCalendarInPreferences(getContext(), defaultID);
            }

            Log.e(LOG_TAG, "Defaulting to cal store id: " + defaultID);
        }

    }

    private void calendarSelectClicked() {
        // Calendar selection needs READ_CALENDAR. Without it, the user is routed to the permission
        // step instead of opening the activity.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED){
            new MaterialDialog.Builder(getContext())
                    .title(getString(R.string.attention))
                    .content(getString(R.string.error_cal_needed_dialoge))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            mListener.moveToPermissions();
                        }
                    })
                    .positiveText(getString(R.string.back))
                    .show();
        }
        else{
            //open the calendar selection activity
            Intent i = new Intent(getContext(), CalendarSelectionActivity.class);
            startActivity(i);
        }
    }

    private void defaultCalendarSelectClicked() {
        // Same READ_CALENDAR check as calendarSelectClicked, for the default calendar screen.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED){
            new MaterialDialog.Builder(getContext())
                    .title(getString(R.string.attention))
                    .content(getString(R.string.error_cal_needed_dialoge))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            mListener.moveToPermissions();
                        }
                    })
                    .positiveText(getString(R.string.back))
                    .show();
        }
        else{
            //open the default calendar selection activity
            Intent i = new Intent(getContext(), DefaultCalendarSelectionActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer references the activity once detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void moveToPermissions();
        void moveToRegistration();
    }
}
