package velrozo.com.gnu.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.SugarRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONObject;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.AnswerListActivity;
import velrozo.com.gnu.activities.EventsActivity;
import velrozo.com.gnu.activities.FixedMeetingResponsesActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.adapters.MeetingResponseCardsAdapter;
import velrozo.com.gnu.helper.CalendarEventsHelper;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.JSONRequestHelper;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.Answer;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.models.CreatorChoiceGroup;
import velrozo.com.gnu.models.Criteria;
import velrozo.com.gnu.models.FailedMeeting;
import velrozo.com.gnu.models.FailedResponse;
import velrozo.com.gnu.models.FixedMeetingChoice;
import velrozo.com.gnu.models.FixedMeetingRequest;
import velrozo.com.gnu.models.FragmentVisibleEvent;
import velrozo.com.gnu.models.HTTPCallFailedEvent;
import velrozo.com.gnu.models.InvalidateEvent;
import velrozo.com.gnu.models.MeetingRequest;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;
import velrozo.com.gnu.models.SuccessFixedMeeting;
import velrozo.com.gnu.models.SuccessMeeting;
import velrozo.com.gnu.models.UpdateTabBarNotification;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;
import static velrozo.com.gnu.helper.Constants.LOG_TAG_NETWORKING;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MeetingResponsesFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MeetingResponsesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeetingResponsesFragment extends Fragment implements HttpCallback {
    private OnFragmentInteractionListener mListener;
    /**
     * Bound in onCreateView and set to null again by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.requestsRecyclerView)RecyclerView requestsRecyclerView;
    @Bind(R.id.empty_list_item)TextView emptyListItem;

    /**
     * The one spinner this fragment tracks; every show method replaces it and
     * dismissProgressDialoge closes it.
     */
    MaterialDialog progress;
    private MaterialDialog progressDialoge;

    private View.OnClickListener acceptListener, declineListener, transListener;

    /**
     * Id of the item whose answer is in flight, read by httpCallSuccess to delete the matching
     * local rows and then reset to -1. For requests and fixed meeting choices it is the model id;
     * for proposal and creator choice groups it is the meeting request id, matched against the
     * meeting_request_id column. Only one value is held, so a second answer sent before the first
     * returns replaces it.
     */
    private long answereddModel;

    public static MeetingResponsesFragment newInstance() {
        MeetingResponsesFragment fragment = new MeetingResponsesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MeetingResponsesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(LOG_TAG,"MeetingResponseFragment oncreateview");
        View view = inflater.inflate(R.layout.fragment_meeting_responses, container, false);
        ButterKnife.bind(this, view);

        // Listeners are created before registering on the EventBus, so any event-driven
        // recyclerViewSetUp hands non-null listeners to the adapter.
        createListeners();

        // Matched by the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so register and unregister must stay paired per view.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * Creeate Listeners for accept, declien and transparency choices, as the appropriate action
     * depends on type of object behind the tag.
     */
    private void createListeners() {
        // The view tag must be an Integer adapter position; the (int) cast unboxes it and fails on
        // any other tag. Success items are handled locally without a server call, so they leave
        // answereddModel unchanged.
        acceptListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingResponseCardsAdapter adapter = (MeetingResponseCardsAdapter) requestsRecyclerView.getAdapter();
                Object o = adapter.getItem((int) v.getTag());
                if(o instanceof MeetingRequest) {
                    answereddModel = ((MeetingRequest) o).getId();
                    answerMeetingRequest((MeetingRequest) o, true);
                } else if (o instanceof FixedMeetingRequest) {
                    answereddModel = ((FixedMeetingRequest) o).getId();
                    answerFixedMeetingRequest((FixedMeetingRequest) o, true);
                } else if (o instanceof ProposalGroup) {
                    answereddModel = ((ProposalGroup) o).getMeetingRequestID();
                    answerProposals((ProposalGroup) o);
                } else if (o instanceof SuccessMeeting) {
                    storeSuccessMeeting((SuccessMeeting) o);
                } else if (o instanceof SuccessFixedMeeting) {
                    storeSuccessFixedMeeting((SuccessFixedMeeting) o);
                } else if (o instanceof FixedMeetingChoice) {
                    answereddModel = ((FixedMeetingChoice) o).getId();
                    answerFixedMeetingChoice((FixedMeetingChoice) o, true);
                }
            }
        };

        // Declining a proposal group opens EventsActivity instead of answering at once. Creator
        // choice groups and failed meetings can only be acted on here.
        declineListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingResponseCardsAdapter adapter = (MeetingResponseCardsAdapter) requestsRecyclerView.getAdapter();
                Object o = adapter.getItem((int) v.getTag());
                if(o instanceof MeetingRequest) {
                    answereddModel = ((MeetingRequest) o).getId();
                    answerMeetingRequest((MeetingRequest) o, false);
                } else if (o instanceof FixedMeetingRequest) {
                    answereddModel = ((FixedMeetingRequest) o).getId();
                    answerFixedMeetingRequest((FixedMeetingRequest) o, false);
                } else if (o instanceof ProposalGroup) {
                    showEventsForProposal((ProposalGroup)o);
                } else if (o instanceof CreatorChoiceGroup) {
                    answereddModel = ((CreatorChoiceGroup) o).getMeetingRequestID();
                    rejectAllProposals((CreatorChoiceGroup) o);
                } else if (o instanceof SuccessMeeting) {
                    removeSuccessMeeting((SuccessMeeting) o);
                } else if (o instanceof SuccessFixedMeeting) {
                    removeSuccessFixedMeeting((SuccessFixedMeeting) o);
                } else if (o instanceof FailedMeeting) {
                    removeFailedMeeting((FailedMeeting) o);
                } else if (o instanceof FixedMeetingChoice) {
                    answereddModel = ((FixedMeetingChoice) o).getId();
                    answerFixedMeetingChoice((FixedMeetingChoice) o, false);
                }
            }
        };

        // The tag packs the adapter position and the choice index. Tag 25: integer division gives
        // 25/10 = 2, so adapter item 2 is used.
        transListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                MeetingResponseCardsAdapter adapter = (MeetingResponseCardsAdapter) requestsRecyclerView.getAdapter();
                Object o = adapter.getItem(tag/10);
                if (o instanceof CreatorChoiceGroup) {
                    // The tag is position * 10 + row, so its last digit is the choice index.
                    tag = tag % 10;
                    CreatorChoice c = ((CreatorChoiceGroup) o).getChoices().get(tag);
                    showChoiceDetails(c);
                } else if (o instanceof FixedMeetingChoice) {
                    showFixedMeetingChoiceAnswers((FixedMeetingChoice) o);
                }
            }
        };
    }

    /**
     * Called from EventBus. Check if the event is meant for this fragment (as the eventbus is global)
     * and call load requests.
     * @param e event fired when a tabbar is pressed
     */
    @Subscribe
    public void onEvent(FragmentVisibleEvent e){
        Log.e(LOG_TAG,"Fragment visible Event caught");
        // The bus is global, so only the fragment whose class matches reloads. Tab switches are
        // re-enabled for every event, which requires the host to be a MainActivity.
        if(getClass().equals(e.fragmentClass)){loadNewData();}
        ((MainActivity) getActivity()).enableTabSwitches(true);
    }

    /**
     * show the spinner and call activity to load requests via the invoke method interface and also
     * show the progress spinner while loading is takin place
     */
    private void loadNewData(){
        Log.e(LOG_TAG, "should now show spinner");
        // This spinner cannot be cancelled by the user. It closes only when recyclerViewSetUp or
        // dismissSpinner runs.
        progress = new MaterialDialog.Builder(getContext())
                .content(getString(R.string.loading_data))
                .cancelable(false)
                .progress(true, 0)
                .show();
        mListener.reloadRequests();
    }

    /**
     * Start the events activity with the id of a proposal that is to be rejected.
     * @param g, the group representing this proposal
     */
    private void showEventsForProposal(ProposalGroup g) {
        Intent i = new Intent(getContext(), EventsActivity.class);
        i.putExtra(Constants.EXTRA_REQUEST_ID, g.getMeetingRequestID());
        this.startActivity(i);
    }

    /**
     * If accepted, construct a Criteria object from the meeting request and create a slot array
     * from it. This is necessary for the webservice to accept the anwer.
     * call the HTTPClient with this infomation to anwer the request
     * @param o the original MeetingREquest
     * @param accepted If the Request isaccepted
     */
    private void answerMeetingRequest(MeetingRequest o, boolean accepted) {
        // Stays empty on decline; only an accepted answer carries the slots.
        String slotArray = "";
        if(accepted){
            Criteria c = new Criteria(
                    new DateTime(o.getFrom_date()),
                    new DateTime(o.getTo_date()),
                    new DateTime(o.getFrom_time()),
                    new DateTime(o.getTo_time()),
                    o.isIncludeWeekDays(),
                    o.isIncludeWeekEnds()
            );
            slotArray = CalendarEventsHelper.getInstance(getContext()).getSlotArrayStringForCriteria(c);
        }
        showProgressSpinner();
        HTTPClient.getInstance(getContext()).answerMeetingRequest(this, o.getMeetingResponseID(), accepted, slotArray);
    }

    /**
     * call the HTTPClient with the response id of the request to anwer it
     * @param o the original FixedMeetingRequest
     * @param accepted If the Request is accepted
     */
    private void answerFixedMeetingRequest(FixedMeetingRequest o, boolean accepted) {
        showProgressSpinner();
        HTTPClient.getInstance(getContext()).answerFixedMeetingRequest(this, o.getFixedMeetingResponseID(), accepted);
    }

    /**
     * To reject all propsols for a request, send a negative creator choice answer without a choice to the webserver
     * @param o
     */
    private void rejectAllProposals(CreatorChoiceGroup o) {
        showProgressSpinner();
        // The group must hold at least one choice, since the meeting request id is taken from the
        // first one. A choice id of -1 together with false sends a rejection without choosing
        // anything.
        HTTPClient.getInstance(getContext()).answerCreatorChoice(this, false, o.getChoices().get(0).getMeetingRequestID(), -1);
    }

    /**
     * Anwer a fixed request
     * @param o
     * @param accepted
     */
    private void answerFixedMeetingChoice(FixedMeetingChoice o, boolean accepted) {
        showProgressSpinner();
        HTTPClient.getInstance(getContext()).answerFixedMeetingChoice(this, o.getMeetingId(), accepted);
    }

    /**
     * show the answerActinity, so the user can change his creator choices
     * @param c
     */
    private void showChoiceDetails(CreatorChoice c) {
        Intent i = new Intent(getContext(), AnswerListActivity.class);
        i.putExtra(Constants.EXTRA_CHOICE_ID, c.getId());
        // REQUEST_CODE_ACCEPT_MEETING must match the check in onActivityResult.
        startActivityForResult(i, Constants.REQUEST_CODE_ACCEPT_MEETING);
    }

    /**
     * show an activity in which the creator can see which participants anwered which way to his
     * proposals
     * @param o FixedMeetingChoice
     */
    private void showFixedMeetingChoiceAnswers(FixedMeetingChoice o) {
        Intent i = new Intent(getContext(), FixedMeetingResponsesActivity.class);
        i.putExtra(Constants.EXTRA_CHOICE_ID, o.getId());
        startActivity(i);
    }

    /**
     * resembes mtehod below, but unified default proress content
     */
    private void showProgressSpinner() {
        // Any earlier spinner is closed first. Overwriting progress while it still shows would
        // leave a dialog that nothing can dismiss.
        dismissProgressDialoge();
        progress = new MaterialDialog.Builder(getContext())
                .progress(true, 0)
                .title(getString(R.string.wait))
                .content(getString(R.string.submit_answer))
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * show an indeterminate progress spinner with a given message
     * @param message
     */
    private void showProgressSpinner(String message) {
        dismissProgressDialoge();
        progress = new MaterialDialog.Builder(getContext())
                .progress(true, 0)
                .title(getString(R.string.wait))
                .content(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Show a simple dialoge with a given content
     * @param message String with which dialoge content is to be set.
     */
    private void showAlertMessage(String message) {
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.attention))
                .content(message)
                .positiveText("OK")
                .show();
    }

    /**
     * anwer a proposal by using http client
     * @param o
     */
    private void answerProposals(ProposalGroup o) {
        showProgressSpinner();
        JSONObject obj = JSONRequestHelper.proposalGroupToJSON(o);
        HTTPClient.getInstance(getContext())
                .answerProposal(this, obj);
    }

    /**
     * set the soft deleted flag of the meeting locally, so it is not shown anymore
     * @param o
     */
    private void removeSuccessMeeting(SuccessMeeting o) {
        // Local only, with no server call, so the spinner is shown and dismissed within this one
        // method.
        showProgressSpinner(getContext().getString(R.string.removing));
        //Soft remove the meeting, so it does not show up when reloading
        o.setSoftDeleted(true);
        o.save();
        //reload tableview and stop spinner
        recyclerViewSetUp();
        EventBus.getDefault().post(new UpdateTabBarNotification());
        dismissProgressDialoge();
    }

    /**
     * set the soft deleted flag of the meeting locally, so it is not shown anymore
     * @param o
     */
    private void removeSuccessFixedMeeting(SuccessFixedMeeting o) {
        showProgressSpinner(getContext().getString(R.string.removing));
        //Soft remove the meeting, so it does not show up when reloading
        o.setSoftDeleted(true);
        o.save();
        //reload tableview and stop spinner
        recyclerViewSetUp();
        EventBus.getDefault().post(new UpdateTabBarNotification());
        dismissProgressDialoge();
    }

    /**
     * delete the failed meeting and its responses from the local database
     * @param o
     */
    private void removeFailedMeeting(FailedMeeting o) {
        showProgressSpinner(getContext().getString(R.string.removing));
        // The responses are removed in one transaction, and then the meeting row itself.
        FailedResponse.deleteInTx(o.getResponses());
        o.delete();
        recyclerViewSetUp();
        EventBus.getDefault().post(new UpdateTabBarNotification());
        dismissSpinner();
    }

    /**
     * store the meeting in android calendar provide
     * @param o SuccessMeeting to be stored
     */
    private void storeSuccessMeeting(SuccessMeeting o) {
        showProgressSpinner(getContext().getString(R.string.store_in_calendar));

        // The calendar id from the preferences goes into CALENDAR_ID, and the provider stores the
        // event in that calendar.
        String calID = SharedPreferenceHelper.getDefaultCalendarsFromPreferences(getContext());
        Log.e(LOG_TAG, "Cal id: " + calID);

        ContentResolver cr = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // DTSTART and DTEND take milliseconds since the epoch, which Date.getTime() returns.
        values.put(CalendarContract.Events.DTSTART, o.getMeetingFrom().getTime());
        values.put(CalendarContract.Events.DTEND, o.getMeetingTo().getTime());
        values.put(CalendarContract.Events.TITLE, o.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION,String.format(getString(R.string.store_string), o.getCreatorName()));
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        // The calendar provider needs EVENT_TIMEZONE to insert an event that is not all-day.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Without the permission nothing is inserted and the meeting stays in the list.
        if ( ContextCompat.checkSelfPermission( getContext(), Manifest.permission.WRITE_CALENDAR )
                != PackageManager.PERMISSION_GRANTED ) {
            dismissProgressDialoge();
            showAlertMessage(getString(R.string.cal_write_required));
        } else {
            cr.insert(CalendarContract.Events.CONTENT_URI, values);

            //Soft remove the meeting, so it does not show up when reloading
            o.setSoftDeleted(true);
            o.save();

            //reload tableview and stop spinner
            recyclerViewSetUp();
            EventBus.getDefault().post(new UpdateTabBarNotification());
            dismissProgressDialoge();

            showAlertMessage(getContext().getString(R.string.meeting_stored));
        }
    }

    /**
     * store the meeting in android calendar provide
     * @param o SuccessFixedMeeting to be stored
     */
    private void storeSuccessFixedMeeting(SuccessFixedMeeting o) {
        // Same steps as storeSuccessMeeting, but reading the fixed meeting's fromDate and toDate.
        showProgressSpinner(getContext().getString(R.string.store_in_calendar));

        String calID = SharedPreferenceHelper.getDefaultCalendarsFromPreferences(getContext());
        Log.e(LOG_TAG, "Cal id: " + calID);

        ContentResolver cr = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, o.getFromDate().getTime());
        values.put(CalendarContract.Events.DTEND, o.getToDate().getTime());
        values.put(CalendarContract.Events.TITLE, o.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION,String.format(getString(R.string.store_string), o.getCreatorName()));
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        if ( ContextCompat.checkSelfPermission( getContext(), Manifest.permission.WRITE_CALENDAR )
                != PackageManager.PERMISSION_GRANTED ) {
            dismissProgressDialoge();
            showAlertMessage(getString(R.string.cal_write_required));
        } else {
            cr.insert(CalendarContract.Events.CONTENT_URI, values);

            //Soft remove the meeting, so it does not show up when reloading
            o.setSoftDeleted(true);
            o.save();

            //reload tableview and stop spinner
            recyclerViewSetUp();
            EventBus.getDefault().post(new UpdateTabBarNotification());
            dismissProgressDialoge();

            showAlertMessage(getContext().getString(R.string.meeting_stored));
        }
    }

    private void dismissProgressDialoge() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that a host missing reloadRequests is caught at once and not at
        // the first reload.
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
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Subscribe
    public void onEvent(InvalidateEvent e) {
        Log.e(LOG_TAG, "invalidate caught");
        recyclerViewSetUp();
    }

    @Subscribe
    public void onEvent(HTTPCallFailedEvent e) {
        Log.e(LOG_TAG, "failed call caught");
        recyclerViewSetUp();
        new MaterialDialog.Builder(getContext())
                .title(R.string.errors)
                .content(R.string.loading_requests_failed)
                .positiveText("OK")
                .show();
    }

    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum) {
        try {
            // string() consumes the body, which OkHttp lets you read only once, so nothing after
            // this can read the response.
            Log.e(LOG_TAG_NETWORKING, "success: " + response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Once the server has the answer, the local rows behind the answered card are deleted so
        // that the next reload no longer lists it.
        if (urlEnum == URLEnum.ANWER_MEETINGREQUEST) {
            MeetingRequest m = MeetingRequest.findById(MeetingRequest.class, answereddModel);
            m.delete();
        } else if (urlEnum == URLEnum.ANWER_FIXED_MEETINGREQUEST) {
            FixedMeetingRequest m = FixedMeetingRequest.findById(FixedMeetingRequest.class, answereddModel);
            m.delete();
        } else if (urlEnum == URLEnum.ANSWER_PROPOSAL) {
            Proposal.deleteAll(Proposal.class, "meeting_request_id = ?", "" + answereddModel);
        } else if (urlEnum == URLEnum.ANSWER_CREATOR_CHOICE) {
            // The answers of each choice are deleted before the choices that reference them.
            List<CreatorChoice> cs = CreatorChoice.find(CreatorChoice.class, "meeting_request_id = ?", "" + answereddModel);
            for(CreatorChoice c : cs) {
                CreatorChoice.deleteInTx(c.getAnswers());
            }
            CreatorChoice.deleteInTx(cs);
        } else if (urlEnum == URLEnum.ANSWER_FIXED_MEETING_CHOICE) {
            FixedMeetingChoice c = FixedMeetingChoice.findById(FixedMeetingChoice.class, answereddModel);
            SugarRecord.deleteInTx(c.getAnswers());
            c.delete();
        }
        // -1 marks that no answer is pending.
        answereddModel = -1;

        // The callback is not guaranteed to run on the main thread, so the view updates are posted
        // to the UI thread; a fragment that left its screen meanwhile has nothing to update.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "will post updateNotification");
                EventBus.getDefault().post(new UpdateTabBarNotification());

                recyclerViewSetUp();
                dismissSpinner();
            }
        });
    }

    @Override
    public void httpCallFailed(Call call, int code, final String message, URLEnum urlEnum) {
        Log.e(LOG_TAG_NETWORKING, "fail answer: " + message);

        // On failure only the spinner is closed and the local rows are kept, so the card is still
        // listed for another try.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSpinner();
                Log.e(LOG_TAG_NETWORKING, "success: " + message);
            }
        });
    }

    @Override
    public void httpCallbackReset() {

    }

    private void dismissSpinner() {
        dismissProgressDialoge();
    }

    /**
     * (re-)initialize the recyclerview by reloading the requests and setting th eadapter.
     */
    private void recyclerViewSetUp() {
        // The adapter is rebuilt from the database each time, so adapter positions and view tags
        // refer only to the current list. An empty list shows the placeholder text instead.
        List<Object> requests = loadRequests();
        if(requests.size() > 0) {
            emptyListItem.setVisibility(View.GONE);
            requestsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyListItem.setVisibility(View.VISIBLE);
            requestsRecyclerView.setVisibility(View.GONE);
        }
        Log.e(LOG_TAG, requests.toString());
        requestsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        requestsRecyclerView.setAdapter(new MeetingResponseCardsAdapter(getContext(), requests, acceptListener, declineListener, transListener));
        // Also closes the non-cancelable spinner from loadNewData once the reloaded data is shown.
        dismissProgressDialoge();
    }

    /**
     * load all matching objects from the local database
     * @return
     */
    @NonNull
    private List<Object> loadRequests() {
        // The order of these calls sets the card order: requests, fixed requests, grouped
        // proposals, grouped choices and fixed choices, followed by success and failed meetings
        // not soft deleted ("0" in soft_deleted).
        List<Object> requests = new ArrayList<>();
        requests.addAll(MeetingRequest.listAll(MeetingRequest.class));
        requests.addAll(FixedMeetingRequest.listAll(FixedMeetingRequest.class));
        requests.addAll(Proposal.loadGroupedProposals());
        requests.addAll(CreatorChoice.loadGroupedChoices());
        requests.addAll(FixedMeetingChoice.listAll(FixedMeetingChoice.class));
        requests.addAll(SuccessMeeting.find(SuccessMeeting.class, "soft_deleted = ?", "0"));
        requests.addAll(SuccessFixedMeeting.find(SuccessFixedMeeting.class, "soft_deleted = ?", "0"));
        requests.addAll(FailedMeeting.find(FailedMeeting.class, "soft_deleted = ?", "0"));
        return requests;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_ACCEPT_MEETING is the request code used by showChoiceDetails.
        if(requestCode == Constants.REQUEST_CODE_ACCEPT_MEETING) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(LOG_TAG, "success in parent fragment, should update list");

                //anwers for this choice were returned as success, so delete choice and its answers from db
                // AnswerListActivity returns the meeting request id under extra_choice_id, -1 when
                // absent.
                long mRequestID = data.getLongExtra(Constants.EXTRA_CHOICE_ID, -1);
                List<CreatorChoice> choices = CreatorChoice.find(CreatorChoice.class, "meeting_request_id = ?", "" + mRequestID);
                for(CreatorChoice c : choices) {
                    Answer.deleteInTx(c.getAnswers());
                }
                CreatorChoice.deleteInTx(choices);
                recyclerViewSetUp();
                requestsRecyclerView.invalidate();
            }
        }
    }

    /**
     * Interface for hosting Activity
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by loadNewData; the host reloads the requests, and the list is rebuilt through
         * the events caught here.
         */
        void reloadRequests();
    }
}
