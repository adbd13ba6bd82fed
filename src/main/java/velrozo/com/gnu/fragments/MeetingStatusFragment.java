/*
 * Shows the user's meeting statuses in a list fetched over HTTP, and lets each row open an answers
 * screen or cancel its meeting. A load starts when a FragmentVisibleEvent naming this class
 * arrives on the EventBus, which the fragment listens to from onAttach to onDetach, and again when
 * the answers screen returns RESULT_OK. Each request opens a non-cancelable progress dialog.
 * Replies come back through the HttpCallback methods, which post to the UI thread to rebuild the
 * adapter, switch the empty placeholder and close the dialog.
 */
package velrozo.com.gnu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.MeetingStatusAnswersActivity;
import velrozo.com.gnu.adapters.MeetingStatusAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.JSONResponseParser;
import velrozo.com.gnu.models.FragmentVisibleEvent;
import velrozo.com.gnu.models.MeetingStatus;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class MeetingStatusFragment extends Fragment implements HttpCallback {

    @Bind(R.id.statusRecyclerView)
    ListView statusRecyclerView;

    /**
     * Backing list for the adapter: it is replaced by a freshly parsed list on each MEETING_STATUS
     * reply and shrinks by one row on each CANCEL_MEETING reply.
     */
    List<MeetingStatus> statuses;
    /**
     * Both listeners are passed into every new MeetingStatusAdapter and read the clicked view's
     * tag as an Integer row position, so a view without such a tag fails the cast.
     */
    View.OnClickListener detailsListener,cancelListener;
    @Bind(R.id.empty_list_item)
    TextView emptyListItem;
    /**
     * Holds only the latest dialog; a new request overwrites the reference, so dismissProgress
     * closes that one alone.
     */
    MaterialDialog progressDialoge;

    /**
     * Row of the last cancel click; the CANCEL_MEETING reply uses it and then resets it to -1.
     */
    int clickedPosition;

    public MeetingStatusFragment() {
        // Required empty public constructor
    }


    public static MeetingStatusFragment newInstance() {
        MeetingStatusFragment fragment = new MeetingStatusFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_meeting_status, container, false);
        ButterKnife.bind(this, v);

        // Starts empty so a reply can call clear() and showEmptyPlaceholder even before any list
        // was parsed.
        statuses = new ArrayList<>();

        detailsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item comes from the adapter currently set, whose array matches the rows on
                // screen, not from the statuses field.
                MeetingStatus s = (MeetingStatus) statusRecyclerView.getAdapter().getItem((Integer) view.getTag());
                showAnswers(s);
            }
        };

        cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedPosition = (Integer) view.getTag();
                MeetingStatus s = (MeetingStatus) statusRecyclerView.getAdapter().getItem((Integer) view.getTag());
                cancelMeeting(s);
            }
        };




        return v;
    }

    private void cancelMeeting(MeetingStatus s) {
        Log.e(LOG_TAG,"cancel meeting");
        progressDialoge = new MaterialDialog.Builder(getContext())
                .content(getString(R.string.meeting_canceling))
                .cancelable(false)
                .progress(true, 0)
                .show();
        // This fragment is passed as the callback; its CANCEL_MEETING branch removes the row and
        // closes the dialog opened above.
        HTTPClient.getInstance(getContext()).cancelMeeting(this, s.getMeetingRequestId(),s.isFixedMeeting());
    }

    private void showAnswers(MeetingStatus s) {
        Intent i = new Intent(getContext(), MeetingStatusAnswersActivity.class);
        i.putExtra(Constants.EXTRA_MEETING_STATUS,s);
        // REQUEST_CODE_STATUS_ANSWERS is matched in onActivityResult, which reloads the list when
        // the answers screen returns RESULT_OK.
        startActivityForResult(i, Constants.REQUEST_CODE_STATUS_ANSWERS);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(LOG_TAG,"on start");

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so events reach this fragment only while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    // Called when a FragmentVisibleEvent is posted
    @Subscribe
    public void onEvent(FragmentVisibleEvent e){
        Log.e(LOG_TAG,"Event caught Status");
        // Only an event naming this exact class reloads the list, but every event re-enables tab
        // switching, and that call requires the host to be a MainActivity.
        if(getClass().equals(e.fragmentClass) ) {
            loadData();
        }
        ((MainActivity)getActivity()).enableTabSwitches(true);
    }

    private void loadData() {
        progressDialoge = new MaterialDialog.Builder(getContext())
                .content(getString(R.string.loading_status))
                .cancelable(false)
                .progress(true, 0)
                .show();
        // Same pattern as cancelMeeting: the dialog stays up until the MEETING_STATUS reply or a
        // failure dismisses it.
        HTTPClient.getInstance(getContext()).loadMeetingStatuses(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(LOG_TAG,"onstop");
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum) {
        final String finalResp;
        String resp = "";
        try {
            // The whole body is read on the calling thread; only the view updates below are posted
            // to the UI thread.
            resp = response.body().string();
            Log.e(LOG_TAG,"statuses: " + resp);
        } catch (IOException e) {
            e.printStackTrace();
            // A body that cannot be read is a failed call, not an empty reply.
            httpCallFailed(null, 500, e.getMessage(), urlEnum);
            return;
        }
        // A fragment that left its screen meanwhile has nothing to update.
        if (getActivity() == null)
            return;
        // Copied into a final local so the Runnables can capture it.
        finalResp = resp;
        if(urlEnum == URLEnum.MEETING_STATUS) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statuses.clear();
                    statuses = JSONResponseParser.parseMeetingStatus(finalResp);

                    // toArray copies the list, so the adapter does not follow later changes to
                    // statuses; for the same reason the cancel branch builds a new adapter after
                    // removing a row.
                    statusRecyclerView.setAdapter(new MeetingStatusAdapter(getContext(), 0, statuses.toArray(new MeetingStatus[statuses.size()]),detailsListener,cancelListener));
                    statusRecyclerView.invalidate();
                    showEmptyPlaceholder();
                    dismissProgress();
                }
            });
        }
        else if(urlEnum == URLEnum.CANCEL_MEETING){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes by the index saved in cancelListener, then clears it to -1 so no
                    // saved position outlasts this reply.
                    statuses.remove(clickedPosition);
                    clickedPosition = -1;
                    statusRecyclerView.setAdapter(new MeetingStatusAdapter(getContext(), 0, statuses.toArray(new MeetingStatus[statuses.size()]),detailsListener,cancelListener));
                    showEmptyPlaceholder();
                    dismissProgress();
                }
            });
        }
    }

    /**
     * A non-empty statuses shows the list and hides the placeholder; zero items do the reverse.
     */
    private void showEmptyPlaceholder() {
        if(statuses.size() >0){
            emptyListItem.setVisibility(View.GONE);
            statusRecyclerView.setVisibility(View.VISIBLE);
        }
        else{
            emptyListItem.setVisibility(View.VISIBLE);
            statusRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void httpCallFailed(Call call, int code, String message, URLEnum urlEnum) {
        Log.e(LOG_TAG,"fail at status! code: " + code + " message: " + message);

        // A detached fragment has no activity to post to, so the failure is only logged.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    @Override
    public void httpCallbackReset() {

    }




    /**
     * Does nothing when no dialog was ever created or the dialog is already closed.
     */
    public void dismissProgress(){
        if(progressDialoge !=null && progressDialoge.isShowing())
            progressDialoge.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(LOG_TAG,"result");
        // Any RESULT_OK from the answers screen reloads the whole list from the server instead of
        // patching it locally.
        if(requestCode == Constants.REQUEST_CODE_STATUS_ANSWERS && resultCode== Activity.RESULT_OK){
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
