/*
 * Collects a title, description, location, start and end time and a list of participants, and
 * submits them as a fixed meeting through HTTPClient. Date and time pickers feed the start and end
 * DateTime fields: choosing a date opens the matching time picker, and moving the start past the
 * end pushes the end to one hour after the start. Participants come back as contact IDs from
 * ParticipantSelectionActivity, are loaded from the local Contact store and shown as
 * ParticipantView rows whose switches toggle each contact's required flag. The network callbacks
 * close the progress dialog, and on success they reset the form and notify the host activity.
 */
package velrozo.com.gnu.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.ParticipantSelectionActivity;
import velrozo.com.gnu.helper.CommonTaskHelper;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;
import velrozo.com.gnu.views.ParticipantView;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;
import static velrozo.com.gnu.helper.Constants.LOG_TAG_NETWORKING;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FixedMeetingRequestFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FixedMeetingRequestFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FixedMeetingRequestFragment extends Fragment implements DatePickerDialog.OnDateSetListener, HttpCallback
{

    /**
     * Bound in onCreateView and cleared in onDestroyView, so these fields are null outside the
     * view's lifetime.
     */
    @Bind(R.id.titleWrapper) TextInputLayout titleWrapper;
    @Bind(R.id.descriptionWrapper) TextInputLayout descriptionWrapper;
    @Bind(R.id.locationWrapper) TextInputLayout locationWrapper;
    @Bind(R.id.participantsContainer) LinearLayout participantsContainer;
    @Bind(R.id.meetingStartTV) TextView meetingStartTV;
    @Bind(R.id.meetingEndTV) TextView meetingEndTV;
    @Bind(R.id.submitButton) Button submitButton;
    @Bind(R.id.addParticipantsContainer) LinearLayout addParticipantsContainer;

    private TimePickerDialog.OnTimeSetListener endTimePickerCallback;
    private TimePickerDialog.OnTimeSetListener startTimePickerCallback;
    private DatePickerDialog startDatePicker;
    private TimePickerDialog startTimePicker;
    private DatePickerDialog endDatePicker;
    private TimePickerDialog endTimePicker;

    /**
     * Contacts loaded for selectedIDs, whose required flags are what gets submitted; each load
     * replaces the list with a new one.
     */
    private List<Contact> participants;
    /**
     * IDs of the chosen contacts, sent to and returned from ParticipantSelectionActivity as a
     * serializable extra.
     */
    private ArrayList<Long> selectedIDs;

    /**
     * Chosen meeting bounds; each picker callback replaces them, since DateTime is immutable.
     */
    DateTime start;
    DateTime end;

    DateTimeFormatter df;
    DateTimeFormatter tf;

    /**
     * -1 means no preselected contact, and it is set back to -1 after its first use.
     */
    private long preselectedContact;

    /**
     * Shown while a request is in flight and dismissed by either network callback.
     */
    private MaterialDialog progressDialog;
    private OnFragmentInteractionListener mListener;

    public FixedMeetingRequestFragment(){}

    public interface OnFragmentInteractionListener
    {
        void didCreateNewFixedMeeting();
    }

    /**
     * The ID is stored under EXTRA_CONTACT_ID. onCreate reads it back and treats -1 as "no
     * preselected contact".
     */
    public static FixedMeetingRequestFragment newInstance(long cID)
    {
        FixedMeetingRequestFragment fragment = new FixedMeetingRequestFragment();
        Bundle args = new Bundle();
        args.putLong(Constants.EXTRA_CONTACT_ID, cID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        preselectedContact = getArguments().getLong(Constants.EXTRA_CONTACT_ID,-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.fragment_fixed_meeting_request, container, false);
        ButterKnife.bind(this,view);

        // The lists are created before viewSetup because resetView clears them.
        participants = new ArrayList<>();
        selectedIDs = new ArrayList<>();
        df = DateTimeFormat.forPattern(getContext().getString(R.string.date_format_date_only));
        tf = DateTimeFormat.forPattern(getContext().getString(R.string.date_format_time_only));

        viewSetup();

        // The preselected contact is added and loaded once, and resetting the field keeps a
        // re-created view from adding it again.
        if(preselectedContact != -1)
        {
            selectedIDs.add(preselectedContact);
           loadContactsFromIDs();
            preselectedContact = -1;
        }

        return view;
    }

    private void viewSetup()
    {
        DateTime now = DateTime.now();

        pickerSetup(now);
        buttonSetup(now);
        resetView();
    }

    private void buttonSetup(DateTime now)
    {
        addParticipantsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getContext(), ParticipantSelectionActivity.class);
                // The current selection is handed over. The result arrives in onActivityResult
                // under the same key and request code REQUEST_CODE_PARTICIPANTS.
                i.putExtra(Constants.EXTRA_PARTICIPANTS_IDS,selectedIDs);
                startActivityForResult(i, Constants.REQUEST_CODE_PARTICIPANTS);
            }
        });
        meetingStartTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startDatePicker.show();
            }
        });
        meetingEndTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                endDatePicker.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {submitButtonClicked();}
        });
    }

    public void resetView()
    {
        Log.e(LOG_TAG,"should reset");
        // Clears the text fields and both participant lists, but not start, end or the pickers,
        // which is why httpCallSuccess calls pickerSetup afterwards.
        titleWrapper.getEditText().getText().clear();
        locationWrapper.getEditText().getText().clear();
        descriptionWrapper.getEditText().getText().clear();
        participants.clear();
        selectedIDs.clear();
        // Removes every participant row but keeps the container's last child, which
        // loadContactsFromIDs never removes either.
        participantsContainer.removeViews(0, participantsContainer.getChildCount() - 1);
        participantsContainer.invalidate();
    }

    private void submitButtonClicked()
    {
        // The time order is checked before the participant count, so with both problems only the
        // time error is shown; equal start and end pass.
        if(start.isAfter(end))
            showAlertDialoge(getString(R.string.error_start_before_end));
        else if (participants.size() < 1)
            showAlertDialoge(getString(R.string.error_num_participants));
        else
        {
            Log.e(LOG_TAG, "participants is: " + participants.toString());
            // Indeterminate and not cancelable, so the form stays blocked until httpCallSuccess or
            // httpCallFailed dismisses it.
            progressDialog = new MaterialDialog.Builder(getContext()).content(
                    getString(R.string.creating_request))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();

            // Runs with this fragment as the HttpCallback, so the result arrives through
            // httpCallSuccess or httpCallFailed.
            HTTPClient.getInstance(getContext()).createFixedMeeting(
                    this,
                    titleWrapper.getEditText().getText().toString(),
                    descriptionWrapper.getEditText().getText().toString(),
                    locationWrapper.getEditText().getText().toString(),
                    start,
                    end,
                    participants);
        }
    }

    private void pickerSetup(DateTime now)
    {
        final DateTimeFormatter dateFM = DateTimeFormat.forPattern(getString(R.string.date_format_date_and_time));

        // Sets minutes to 0 or 30 and zeroes seconds and millis: 14:20 becomes 14:00, 14:30 also
        // 14:00, and 14:45 becomes 14:30.
        start = now.withTime(now.hourOfDay().get(),now.minuteOfHour().get() <= 30 ? 0 : 30,0,0);
        // The default meeting lasts one hour, for example 14:00 to 15:00.
        end = start.plusHours(1);

        endTimePickerCallback = new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                // Only the hour and minute change here, because the date was already set in
                // onDateSet.
                end = end.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                meetingEndTV.setText(df.print(end) +" "+ tf.print(end));
            }
        };

        startTimePickerCallback = new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                start = start.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                meetingStartTV.setText(df.print(start) +" "+ tf.print(start));

                // Keeps end after start: with end at 15:00 and a new start of 16:00, end becomes
                // 17:00, and both end pickers and the end label are moved to it.
                if(start.isAfter(end))
                {
                    end = start.plusHours(1);
                    endDatePicker.updateDate(end.year().get(),end.monthOfYear().get() - 1,end.dayOfMonth().get());
                    endTimePicker.updateTime(end.hourOfDay().get(),end.minuteOfHour().get());
                    meetingEndTV.setText(df.print(end) +" "+ tf.print(end));
                }

            }
        };

        // date pickers count months from 0, Joda from 1
        startDatePicker = new DatePickerDialog(getContext(),R.style.MyDialogTheme, this, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        // Opens at the start hour with minute 0 in 24-hour mode, whatever the rounded start minute
        // is.
        startTimePicker = new TimePickerDialog(getContext(),R.style.MyDialogTheme, startTimePickerCallback, start.getHourOfDay(), 0, true);
        startTimePicker.setTitle("");

        endDatePicker = new DatePickerDialog(getContext(),R.style.MyDialogTheme, this, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        endTimePicker = new TimePickerDialog(getContext(),R.style.MyDialogTheme, endTimePickerCallback, end.getHourOfDay(), 0, true);
        endTimePicker.setTitle("");

        // The initial labels use the combined date-and-time pattern, while later updates print df
        // and tf separated by a space.
        meetingStartTV.setText(dateFM.print(start));
        meetingEndTV.setText(dateFM.print(end));
    }
    private void showAlertDialoge(String message)
    {
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.attention))
                .content(message)
                .positiveText("OK")
                .show();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement the listener, so attaching fails at once rather than at the
        // first successful submit.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Both date dialogs share this listener, so the source is found by comparing with the
        // start dialog's DatePicker, and any other view is treated as the end.
        if (startDatePicker.getDatePicker() == view)
        {
            // Only the date changes and the old time of day is kept until the time picker shown
            // next sets hour and minute.
            start = start.withDate(year,monthOfYear+1,dayOfMonth);
            meetingStartTV.setText(df.print(start) +" "+ tf.print(start));
            startTimePicker.show();
        }
        else
        {
            end = end.withDate(year,monthOfYear+1,dayOfMonth);
            meetingEndTV.setText(df.print(end) +" "+ tf.print(end));
            endTimePicker.show();
        }
    }
    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum)
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the spinner, empties the form and rebuilds the pickers around the
                // current time before notifying the host.
                closeProgressSpinner();
                resetView();
                pickerSetup(new DateTime());
                mListener.didCreateNewFixedMeeting();
            }
        });
    }
    @Override
    public void httpCallFailed(Call call, int code, final String message, URLEnum urlEnum)
    {
        Log.e(LOG_TAG_NETWORKING, "fail answer: " + message);
        // On failure the entered form is kept; only the spinner is closed and the message logged.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgressSpinner();
                Log.e(LOG_TAG_NETWORKING, "success: " + message);
            }
        });
    }
    @Override
    public void httpCallbackReset()
    {

    }
    private void closeProgressSpinner()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // check if we got contacts...
        if (requestCode == Constants.REQUEST_CODE_PARTICIPANTS && resultCode == Activity.RESULT_OK)
        {
            // Replaces the list that was sent to the selection screen with the returned one, and
            // the cast relies on that screen returning an ArrayList of Long.
            selectedIDs = (ArrayList<Long>) data.getSerializableExtra(Constants.EXTRA_PARTICIPANTS_IDS);
            Log.e(LOG_TAG, "in return code: " + selectedIDs.toString());
            // An empty result clears participants and their rows instead of running a query with
            // no IDs.
            if (selectedIDs.size() > 0)
                loadContactsFromIDs();
            else
            {
                participants.clear();
                participantsContainer.removeViews(0, participantsContainer.getChildCount() - 1);
                participantsContainer.invalidate();
            }
        }
    }
    private void loadContactsFromIDs()
    {
        // Each ID becomes a string argument, so IDs 3 and 7 give {"3", "7"}, bound to the
        // placeholders makeQueryPlaceholders builds for the same count.
        String[] args = new String[selectedIDs.size()];
        for (int i = 0; i < selectedIDs.size(); i++)
            args[i] = "" + String.valueOf(selectedIDs.get(i));

        // No order is requested, so the result order need not match selectedIDs, and IDs without a
        // stored contact give no row.
        participants = Contact.find(Contact.class, "contact_ID IN (" + CommonTaskHelper.makeQueryPlaceholders(selectedIDs.size()) + ")", args);

        participantsContainer.removeViews(0, participantsContainer.getChildCount() - 1);
        for (int i = 0; i < participants.size(); i++)
        {
            Contact c = participants.get(i);
            // Every loaded participant starts as required, matching the switch that is turned on
            // below.
            c.setRequired(true);

            ParticipantView p = new ParticipantView(getContext(), null, c);
            // The tag holds the participant's index so the listener can find the contact; each
            // reload rebuilds the rows with fresh tags.
            p.getRequiredSwitch().setTag("participant" + i);
            p.getRequiredSwitch().setChecked(true);
            p.getRequiredSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Parses the index back from the tag, so "participant2" gives 2, and updates
                    // that contact's required flag.
                    int id = Integer.parseInt(buttonView.getTag().toString().replace("participant", ""));
                    participants.get(id).setRequired(isChecked);
                }
            });
            // Inserting at index 0 puts each new row first, so rows appear in reverse load order
            // above the container's last child.
            participantsContainer.addView(p, 0);
        }
    }
}
