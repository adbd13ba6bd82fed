/*
 * Shows the answers to one MeetingStatus and lets the user remind or revoke participants: one
 * tapped participant, or all of them through the menu action. A list tap and the menu action both
 * open a three-button dialog built by showActionDialoge. The chosen button shows a blocking
 * progress dialog and passes the request to HTTPClient, with this activity as the callback. The
 * result arrives in httpCallSuccess or httpCallFailed, which switch to the UI thread, dismiss the
 * dialog held in progress and show an outcome dialog.
 */
package velrozo.com.gnu.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Response;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.MeetingStatusAnswerAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.MeetingStatus;
import velrozo.com.gnu.models.MeetingStatusAnswer;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class MeetingStatusAnswersActivity extends AppCompatActivity implements HttpCallback {

    /**
     * Tags passed to showActionDialoge. ALL_PENDING, sent from the menu action, builds the dialog
     * for all participants; SINGLE_PENDING, sent from a list tap, builds it for one row.
     */
    private final int ALL_PENDING = 1;
    private final int SINGLE_PENDING = 2;

    @Bind(R.id.statusAnswerList)
    ListView statusAnswerList;
    /**
     * The meeting read from the intent in onCreate; all four remind and revoke requests send it
     * along.
     */
    MeetingStatus status;
    /**
     * The latest progress dialog, replaced on each request and dismissed when an HTTP callback
     * arrives.
     */
    MaterialDialog progress;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_status);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.responses));
        // The activity must be started with a MeetingStatus parcelable under
        // EXTRA_MEETING_STATUS. Without any extras, getExtras() returns null and this line
        // throws.
        status =  getIntent().getExtras().getParcelable(Constants.EXTRA_MEETING_STATUS);
        try {
            // The phone number is the second value of the Pair held as the second entry of the
            // credential list. If reading it throws, control jumps to the catches below, so no
            // adapter or click listener is set and the list stays empty.
            final String phone = (String) ((Pair) new CredentialManager(this).getCredential().get(1)).second;
            Log.e(LOG_TAG,"PHONE : "+phone);
            // The answers are copied into an array in list order, so the position in the click
            // listener indexes the same answer in status.getAnswers().
            statusAnswerList.setAdapter(new MeetingStatusAnswerAdapter(this,0,status.getAnswers().toArray(new MeetingStatusAnswer[status.getAnswers().size()])));
            statusAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Log.e(LOG_TAG, "clicked phone is:" + status.getAnswers().get(position).getPhone());
                    // Tapping the row whose phone equals the stored phone does nothing. For
                    // example, with stored phone A, tapping A's row is ignored and tapping B's row
                    // opens the single-participant dialog.
                    if (!status.getAnswers().get(position).getPhone().equals(phone))
                        showActionDialoge(SINGLE_PENDING,position);
                }
            });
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home reports RESULT_OK before closing, so the caller gets a normal result instead of
            // a cancel.
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == R.id.action_pending) {
            Log.e(LOG_TAG, "action pressed");
            // -1 stands for no row; the ALL_PENDING branch never reads listItem.
            showActionDialoge(ALL_PENDING,-1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one dialog whose positive button sends reminders and whose negative button revokes.
     * actionSender decides whether these act on everyone or on the answer at listItem; any other
     * value leaves both buttons without handlers.
     */
    private void showActionDialoge(int actionSender, final int listItem) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(MeetingStatusAnswersActivity.this)
                .contentGravity(GravityEnum.START)
                .btnStackedGravity(GravityEnum.START)
                .itemsGravity(GravityEnum.START)
                .positiveText(R.string.remind)
                .negativeText(R.string.revoke);
        if (actionSender == ALL_PENDING) {
            builder.content(R.string.choose_action_for_all)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            remindAll();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            revokeAll();
                        }
                    });
        } else if (actionSender == SINGLE_PENDING) {
            // The answer for the tapped row is captured here, so both button callbacks use its
            // name and phone.
            final MeetingStatusAnswer answer = (MeetingStatusAnswer) statusAnswerList.getAdapter().getItem(listItem);
            builder.content(getString(R.string.choose_action_for) + " " + answer.getName())
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // remind single
                            remindParticipant(answer);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // revoke single
                            revokeParticipant(answer);
                        }
                    });
        }
        // Cancel has no callback; it only closes the dialog.
        builder.neutralText(R.string.cancel);
        builder.show();
    }

    private void remindParticipant(MeetingStatusAnswer a) {
        showProgressDialoge(String.format(getString(R.string.sending_reminder_android),a.getName()));
        // Sends a one-element phone list; the reply comes back through httpCallSuccess or
        // httpCallFailed.
        HTTPClient.getInstance(this).remindParticipants(this,status, Arrays.asList(a.getPhone()));
    }

    private void revokeParticipant(MeetingStatusAnswer a) {
        showProgressDialoge(String.format(getString(R.string.sending_revoke_android),a.getName()));
        HTTPClient.getInstance(this).revokeParticipants(this, status, Arrays.asList(a.getPhone()));
    }

    private void revokeAll() {
        // The progress dialog is shown before the request starts, so the callback always has a
        // dialog to dismiss.
        showProgressDialoge(getString(R.string.sending_revoke_all));
        HTTPClient.getInstance(this).revokeAllParticipants(this, status);
    }

    private void remindAll() {
        showProgressDialoge(getString(R.string.sending_reminder_all));
        HTTPClient.getInstance(this).remindAllParticipants(this, status);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_status_answers, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public void httpCallSuccess(Response response, final URLEnum urlEnum) {
        // The HTTP callbacks switch to the UI thread before dismissing or showing any dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialoge();
                // Both branches build the same dialog, so urlEnum does not change what the user
                // sees.
                if (urlEnum == URLEnum.REMIND_PARTICIPANTS) {
                    new MaterialDialog.Builder(MeetingStatusAnswersActivity.this)
                            .title(R.string.success)
                            .content(R.string.success)
                            .positiveText(R.string.ok).show();
                } else {
                    new MaterialDialog.Builder(MeetingStatusAnswersActivity.this)
                            .title(R.string.success)
                            .content(R.string.success)
                            .positiveText(R.string.ok).show();
                }
            }
        });

    }

    @Override
    public void httpCallFailed(Call call, final int statusCode, String errorMessage, final URLEnum urlEnum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialoge();
                // statusCode and errorMessage are ignored; every failure shows the same generic
                // message.
                new MaterialDialog.Builder(MeetingStatusAnswersActivity.this)
                        .title(R.string.attention)
                        .content(R.string.loading_requests_failed)
                        .positiveText(R.string.ok).show();
            }
        });
    }

    @Override
    public void httpCallbackReset() {

    }

    /**
     * The dialog cannot be cancelled, so the user waits until a callback dismisses it. Each call
     * replaces the reference kept in progress.
     */
    private void showProgressDialoge(String content) {
            progress = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .title(R.string.wait)
                    .cancelable(false)
                    .content(content)
                    .show();
    }

    private void dismissProgressDialoge() {
        // The check covers a callback arriving when no dialog was ever shown, or after it has
        // already closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

}
