/*
 * Runs a meeting-request form. It collects a title, description and location, a list of
 * participants, a start date, a span of days, a meeting duration, a daily earliest-start and
 * latest-end time, and weekday and weekend switches. `onCreateView` binds the views, creates the
 * lists and the day map, and calls `viewSetup` to wire the pickers, spinner and click handlers and
 * clear the form; a contact id passed to `newInstance` is then added. Participants are chosen in
 * `ParticipantSelectionActivity` and come back as ids, which `loadContactsFromIDs` turns into
 * `Contact` rows and `ParticipantView` rows. On submit, the displayed texts are parsed back into
 * date-times and packed into a `Criteria`, which `HTTPClient` sends along with a slot string built
 * by `CalendarEventsHelper`. The HTTP callbacks then close the progress dialog, and on success
 * they reset the form and tell the host activity.
 */
package velrozo.com.gnu.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.ParticipantSelectionActivity;
import velrozo.com.gnu.helper.CalendarEventsHelper;
import velrozo.com.gnu.helper.CommonTaskHelper;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.Criteria;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;
import velrozo.com.gnu.views.DaysSpinner;
import velrozo.com.gnu.views.DurationPickerDialoge;
import velrozo.com.gnu.views.ParticipantView;
import velrozo.com.gnu.views.PickerCallBack;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * Acts as its own callback in three roles: the start-date dialog reports through `onDateSet`, the
 * meeting request reports through the `HttpCallback` methods, and the duration dialog reports
 * through `didPickValue`.
 */
public class MeetingRequestFragment extends Fragment implements DatePickerDialog.OnDateSetListener, HttpCallback, PickerCallBack {


    /**
     * Holds the progress dialog in a field so the HTTP callbacks can dismiss it. After a failure
     * it holds the error dialog instead.
     */
    MaterialDialog materialDialog;
    /**
     * Maps each spinner label to its position. The label for 7 days maps to 6, and
     * `submitButtonClicked` adds that number to the start date with `plusDays`.
     */
    HashMap<String, Integer> forDaysSpinnerValues;
    /**
     * Holds the contact id taken from the arguments. The value -1 means no contact is preselected.
     */
    long preselectedContact;
    private DatePickerDialog fromDatePicker;
    private DaysSpinner forDaysSpinner;
    private TimePickerDialog startTimePicker, endTimePicker;
    /**
     * Holds the numeric duration reported by the duration dialog. `resetView` sets it to 1
     * together with the label for 1 hour 00 minutes, and `submitButtonClicked` sends it as text.
     */
    private double duration;
    @Bind(R.id.sectionHeaderWhat)
    TextView sectionHeaderWhat;
    @Bind(R.id.titleWrapper)
    TextInputLayout titleWrapper;
    @Bind(R.id.descriptionWrapper)
    TextInputLayout descriptionWrapper;
    @Bind(R.id.locationWrapper)
    TextInputLayout locationWrapper;
    @Bind(R.id.sectionHeaderWho)
    TextView sectionHeaderWho;
    @Bind(R.id.sectionHeaderWhen)
    TextView sectionHeaderWhen;
    @Bind(R.id.searchFromTV)
    TextView searchFromTV;
    @Bind(R.id.searchForTV)
    TextView searchForTV;
    @Bind(R.id.searchDurationTV)
    TextView searchDurationTV;
    @Bind(R.id.searchEarliestStartTV)
    TextView searchEarliestStartTV;
    @Bind(R.id.searchLatestEndTV)
    TextView searchLatestEndTV;
    @Bind(R.id.searchIncludeWeekdaysSwitch)
    SwitchCompat searchIncludeWeekdaysSwitch;
    @Bind(R.id.searchIncludeWeekendSwitch)
    SwitchCompat searchIncludeWeekendSwitch;
    @Bind(R.id.submitButton)
    Button submitButton;
    @Bind(R.id.participantsContainer)
    LinearLayout participantsContainer;
    @Bind(R.id.addParticipantsContainer)
    LinearLayout addParticipantsContainer;
    /**
     * Holds the host activity. It is set in `onAttach` and cleared in `onDetach`.
     */
    private MeetingFragmentInteractionListener mListener;
    /**
     * Holds the `Contact` objects shown as rows. Each row's switch tag stores its index in this
     * list, so the list and the rows must be replaced together.
     */
    private List<Contact> participants;
    /**
     * Holds the contact ids currently chosen. They are sent to the selection screen and replaced
     * by the list it returns.
     */
    private ArrayList<Long> selectedIDs;

    /**
     * Stores the id in the fragment's arguments, so `onCreate` can read it back even after the
     * framework recreates the fragment. Pass -1 for no preselection.
     */
    public static MeetingRequestFragment newInstance(long cID) {
        MeetingRequestFragment fragment = new MeetingRequestFragment();
        Bundle args = new Bundle();
        args.putLong(Constants.EXTRA_CONTACT_ID, cID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment has to be created through `newInstance`; otherwise `getArguments()` has no
        // bundle to read from here.
        preselectedContact = getArguments().getLong(Constants.EXTRA_CONTACT_ID);

        Log.e(LOG_TAG, "preselected in fragment: " + preselectedContact);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the container attaches it. Binding
        // has to happen before `viewSetup`, which uses every bound field.
        View view = inflater.inflate(R.layout.fragment_meeting_request, container, false);
        ButterKnife.bind(this, view);
        // The lists and the map must exist before `viewSetup`, because `resetView` and
        // `spinnerSetup` clear them.
        participants = new ArrayList<>();
        selectedIDs = new ArrayList<>();
        forDaysSpinnerValues = new HashMap<>();
        viewSetup();
        // This runs after `viewSetup`, because `resetView` empties `selectedIDs` and would drop
        // the preselected id.
        if (preselectedContact != -1) {
            selectedIDs.add(preselectedContact);
            loadContactsFromIDs();
            //clear preselected contact for second and following loads
            preselectedContact = -1;
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Rebuilds `participants` from `selectedIDs` with a single query that uses one placeholder per
     * id. It then replaces every participant row in the container. Ids with no matching row are
     * skipped, so `participants` can end up shorter than `selectedIDs`. Each loaded contact starts
     * out marked as required.
     */
    private void loadContactsFromIDs() {
        Log.e(LOG_TAG, "selectedIDs: " + selectedIDs.toString());
        String[] args = new String[selectedIDs.size()];
        for (int i = 0; i < selectedIDs.size(); i++) {
            args[i] = "" + String.valueOf(selectedIDs.get(i));
            Log.e(LOG_TAG, "args: " + args[i]);
        }
        participants = Contact.find(Contact.class, "contact_ID IN (" + CommonTaskHelper.makeQueryPlaceholders(selectedIDs.size()) + ")", args);


        // Removes every child except the last one, which stays below the participant rows.
        participantsContainer.removeViews(0, participantsContainer.getChildCount() - 1);
        Log.e(LOG_TAG, "load contactcs oncreate size: " + participants.size());
        for (int i = 0; i < participants.size(); i++) {
            Contact c = participants.get(i);
            c.setRequired(true);
            ParticipantView p = new ParticipantView(getContext(), null, c);
            // The tag stores the row's index in `participants` so the shared listener below can
            // find the right contact.
            p.getRequiredSwitch().setTag("participant" + i);
            p.getRequiredSwitch().setChecked(true);
            p.getRequiredSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The listener strips the prefix and parses the rest: the tag `participant2`
                    // gives index 2, so `participants.get(2)` gets the new required flag.
                    participants.get(Integer.parseInt(buttonView.getTag().toString().replace("participant", ""))).setRequired(isChecked);
                }
            });
            // Inserting at index 0 places each new row above the earlier ones. Participants A, B,
            // C therefore appear as C, B, A, followed by the kept last child.
            participantsContainer.addView(p, 0);
        }

    }


    /**
     * `now` is read once so the picker and the button setup share the same instant. `resetView`
     * runs last so that it clears the text fields and sets the duration default after everything
     * is wired.
     */
    private void viewSetup() {
        final DateTime now = DateTime.now();

        pickerSetup(now);
        spinnerSetup();
        buttonSetup(now);
        resetView();

    }


    /**
     * Fills a `DaysSpinner` with labels for 1 through 20 days; the loop runs with i from 1 to 20.
     * `searchForTV` acts as the visible control: a click on it opens the spinner, and a selection
     * copies the chosen label back into it.
     */
    private void spinnerSetup() {
        forDaysSpinnerValues.clear();
        forDaysSpinner = new DaysSpinner(getContext(), 0);
        List<String> vals = new ArrayList<String>();
        for (int i = 1; i < 21; i++) {
            vals.add(i + " " + getString(R.string.days));
            // `vals.get(i - 1)` is the label just added, so each label maps to its own zero-based
            // position.
            forDaysSpinnerValues.put(vals.get(i - 1), i - 1);
        }
        Log.e(LOG_TAG, forDaysSpinnerValues.toString());
        forDaysSpinner.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, vals));
        forDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchForTV.setText(forDaysSpinner.getAdapter().getItem(position).toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        searchForTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forDaysSpinner.performClick();

            }
        });
        // The default is set as text rather than as a spinner selection. It must exactly match one
        // of the labels above, because `submitButtonClicked` looks up the day count by this text.
        searchForTV.setText("7 " + getString(R.string.days));

    }

    private void buttonSetup(DateTime now) {
        addParticipantsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ParticipantSelectionActivity.class);
                // The current ids are sent along so the selection screen can start with them
                // already chosen.
                i.putExtra(Constants.EXTRA_PARTICIPANTS_IDS, selectedIDs);
                startActivityForResult(i, Constants.REQUEST_CODE_PARTICIPANTS);
            }
        });
        searchFromTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePicker.show();
            }
        });

        searchEarliestStartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimePicker.show();
            }
        });

        searchLatestEndTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimePicker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButtonClicked();

            }
        });

        // Weekdays start switched on. The weekend switch keeps whatever state the layout gives it.
        searchIncludeWeekdaysSwitch.setChecked(true);
    }

    /**
     * Reads the default times as a list in the order start hour, start minute, end hour, end
     * minute. This matches the argument order `submitButtonClicked` uses when it stores them. It
     * also creates the date dialog and both time dialogs, and shows today's date and the stored
     * times.
     */
    private void pickerSetup(final DateTime now) {
        List<Integer> times = SharedPreferenceHelper.getDefaultTimes(getContext());
        DateTimeFormatter dateFM = DateTimeFormat.forPattern(getString(R.string.date_format_date_only));
        DateTimeFormat.forPattern(getString(R.string.date_format_time_only));
        // DatePickerDialog expects a zero-based month
        fromDatePicker = new DatePickerDialog(getContext(), R.style.MyDialogTheme, this, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        searchFromTV.setText(dateFM.print(now));
        startTimePicker = new TimePickerDialog(getContext(), R.style.MyDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads the hour to two digits and rounds the minutes down to the half hour: 9:45
                // shows as "09:30" and 14:10 as "14:00". `submitButtonClicked` later parses this
                // text as `HH:mm`.
                searchEarliestStartTV.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 30 ? "00" : "30"));

            }
        }, times.get(0), times.get(1), true);
        startTimePicker.setTitle("");
        // The initial text uses the stored minutes as they are, with no rounding to the half hour.
        searchEarliestStartTV.setText(String.format("%02d:%02d", times.get(0), times.get(1)));

        endTimePicker = new TimePickerDialog(getContext(), R.style.MyDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                searchLatestEndTV.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 30 ? "00" : "30"));

            }
        }, times.get(2), times.get(3), true);
        endTimePicker.setTitle("");
        searchLatestEndTV.setText(String.format("%02d:%02d", times.get(2), times.get(3)));


        searchDurationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The duration dialog starts at the current `duration` and reports the picked
                // value back through `didPickValue`.
                DurationPickerDialoge d = new DurationPickerDialoge(getContext(), MeetingRequestFragment.this);
                d.setCanceledOnTouchOutside(true);
                d.setCancelable(true);
                d.setSelection(duration);
                d.show();

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement `MeetingFragmentInteractionListener`; any other host
        // fails right away with a `RuntimeException`.
        if (context instanceof MeetingFragmentInteractionListener) {
            mListener = (MeetingFragmentInteractionListener) context;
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
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every bound view field is null until `onCreateView` binds them again.
        ButterKnife.unbind(this);
    }

    /**
     * Clears the title, location and description, both lists, and every participant row except the
     * container's last child. It also sets the duration back to 1 with its matching label. The
     * date, day span, times and switches keep their current values. It runs during setup and again
     * after a request succeeds.
     */
    public void resetView() {
        Log.e(LOG_TAG, "should reset");
        titleWrapper.getEditText().getText().clear();
        locationWrapper.getEditText().getText().clear();
        descriptionWrapper.getEditText().getText().clear();
        participants.clear();
        selectedIDs.clear();
        participantsContainer.removeViews(0, participantsContainer.getChildCount() - 1);
        participantsContainer.invalidate();
        selectedIDs.clear();
        participants.clear();
        searchDurationTV.setText("1 " + getString(R.string.hour) + " 00 " + getString(R.string.minutes));
        duration = 1;

    }

    /**
     * REQUEST_CODE_PARTICIPANTS is the request code used for ParticipantSelectionActivity. The
     * current ids are sent out so that screen can preselect them, and the returned list replaces
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only `RESULT_OK` for the participant request is handled, so cancelling leaves the
        // current selection as it was. The returned list replaces `selectedIDs` completely.
        if (requestCode == Constants.REQUEST_CODE_PARTICIPANTS && resultCode == Activity.RESULT_OK) {
            selectedIDs = (ArrayList<Long>) data.getSerializableExtra(Constants.EXTRA_PARTICIPANTS_IDS);
            Log.e(LOG_TAG, "in return code: " + selectedIDs.toString());

            // An empty list skips the query and simply clears `participants` and the rows.
            if (selectedIDs.size() > 0) {
                loadContactsFromIDs();
            } else {
                participants.clear();
                participantsContainer.removeViews(0, participantsContainer.getChildCount() - 1);
                participantsContainer.invalidate();
            }


        }


    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DateTimeFormatter df = DateTimeFormat.forPattern(getString(R.string.date_format_date_only));
        // `DatePickerDialog` reports a zero-based month while Joda-Time expects 1 to 12, hence the
        // +1. Only the date part is displayed.
        searchFromTV.setText(df.print(new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, 0)));

    }

    /**
     * Stores the displayed start and end times as the new defaults before any validation, so they
     * are saved even when the checks below fail. The start is the from-date at the earliest-start
     * time. The end is the from-date at the latest-end time plus the mapped day count. For
     * example, 09:00, 17:00 and "3 days" (mapped to 2) give an end at 17:00 two days after the
     * start date.
     */
    private void submitButtonClicked() {

        String[] start = searchEarliestStartTV.getText().toString().split(":");
        String[] end = searchLatestEndTV.getText().toString().split(":");
        SharedPreferenceHelper.storeDefaultTimes(getContext(), Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(end[0]), Integer.parseInt(end[1]));
        DateTimeFormatter df = DateTimeFormat.forPattern(getString(R.string.date_format_date_only) + " HH:mm");


        DateTime startDate = DateTime.parse(searchFromTV.getText().toString() + " " + searchEarliestStartTV.getText().toString(), df);
        DateTime startTime = new DateTime(startDate);

        // The text must be one of the spinner labels. A label with no key gives null here, and
        // unboxing null into `int` throws.
        int days = forDaysSpinnerValues.get(searchForTV.getText().toString());


        DateTime endDate = DateTime.parse(searchFromTV.getText().toString() + " " + searchLatestEndTV.getText().toString(), df).plusDays(days);
        DateTime endTime = new DateTime(endDate);
        Log.e(LOG_TAG, "endtime is: " + endTime.toString() + " enddate: " + endDate.toString());

        // Checks run in order: first at least one participant, then a start that is not after the
        // end. Only the first failure is shown.
        if (participants.size() < 1) {
            showErrorDialog(getString(R.string.error_num_participants));
        } else if (startTime.isAfter(endTime)) {
            showErrorDialog(getString(R.string.error_start_before_end));
        } else {

            // `startTime` and `endTime` are copies of `startDate` and `endDate`, so `Criteria`
            // receives each instant twice.
            Criteria crit = new Criteria(startDate, endDate, startTime, endTime, searchIncludeWeekdaysSwitch.isChecked(), searchIncludeWeekendSwitch.isChecked());
            crit.setDuration("" + duration);
            crit.setTitle(titleWrapper.getEditText().getText().toString());
            crit.setDescription(descriptionWrapper.getEditText().getText().toString());
            crit.setLocation(locationWrapper.getEditText().getText().toString());
            Log.e(LOG_TAG, "Criteria: " + crit.toString());


            // Builds the slot string from the criteria. The progress dialog that follows cannot be
            // cancelled, so it stays up until an HTTP callback dismisses it.
            String slotString = CalendarEventsHelper.getInstance(getContext()).getSlotArrayStringForCriteria(crit);
            materialDialog = new MaterialDialog.Builder(getContext())
                    .content(getString(R.string.creating_request))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            // Sends the participants with their required flags. The result arrives in
            // `httpCallSuccess` or `httpCallFailed`.
            HTTPClient.getInstance(getContext()).createMeetingRequest(crit, participants, slotString, this);


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void showErrorDialog(String message) {
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.attention))
                .content(message)
                .positiveText(getString(R.string.ok))
                .show();

    }


    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum) {
        Log.e(LOG_TAG, "success create");
        // The UI work is posted to the main thread because it touches dialogs and views. It
        // dismisses the progress dialog, clears the form, and then tells the host that a meeting
        // was created.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (materialDialog != null && materialDialog.isShowing())
                    materialDialog.dismiss();

                resetView();
                mListener.didCreateNewMeeting();
            }
        });


    }

    @Override
    public void httpCallFailed(Call call, int code, String message, URLEnum urlEnum) {

        Log.e(LOG_TAG, "fail create " + message);
        // The progress dialog is replaced by an error dialog that shows the server's message.
        // `materialDialog` then refers to that error dialog.
        if (materialDialog != null && materialDialog.isShowing())
            materialDialog.dismiss();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(getString(R.string.errors))
                .content(message)
                .positiveText("OK")
                .show();
    }

    @Override
    public void httpCallbackReset() {

    }

    @Override
    public void didPickValue(String value, double nValue) {
        // The label and the number arrive together, so the displayed text and the `duration` that
        // gets submitted stay in step.
        searchDurationTV.setText(value);
        duration = nValue;
        Log.e(LOG_TAG, "duration now: " + nValue);
    }

    /**
     * Implemented by the host activity, which `onAttach` checks. `didCreateNewMeeting` is called
     * once a request has succeeded and the form has been reset.
     */
    public interface MeetingFragmentInteractionListener {
        void didCreateNewMeeting();
    }
}
