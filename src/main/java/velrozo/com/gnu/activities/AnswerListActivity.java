/*
 * Shows the answers stored for one creator choice, ordered by their accepted value. The choice is
 * found by the id passed in the launching intent. The list adapter gets a click listener that runs
 * acceptMeeting, which shows a progress dialog the user cannot dismiss and sends an accepting
 * answer through the shared HTTP client, with this activity as the callback. On success the
 * activity finishes with RESULT_OK and the choice's meeting request id. On failure the server
 * response appears in an error dialog and the activity stays open.
 */
package velrozo.com.gnu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.AnswerListAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Answer;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class AnswerListActivity extends AppCompatActivity implements HttpCallback
{
	@Bind(R.id.answerListView)
	ListView answerListView;

	List<Answer> answers;
	CreatorChoice choice;

	private MaterialDialog loadingSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_list);
		ButterKnife.bind(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.select_participants));

		// A missing extra gives -1, and the lookup and the query below both use it unchanged.
		long choiceID = getIntent().getLongExtra(Constants.EXTRA_CHOICE_ID, -1);
		choice = CreatorChoice.findById(CreatorChoice.class, choiceID);

		// The id is bound as a string argument to the creator_choice column.
		answers = Answer.find(Answer.class, "creator_choice = ?", "" + choiceID);
		Collections.sort(answers, new Comparator<Answer>()
		{
			@Override
			public int compare(Answer lhs, Answer rhs)
			{
				// Sorts ascending by subtraction, so an accepted value of 0 comes before 1.
				return lhs.getAccepted() - rhs.getAccepted();
			}
		});

		Log.e(LOG_TAG, answers.toString());

		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				acceptMeeting();

			}
		};

		// The adapter gets an array copy of the sorted list and the shared listener, so every row
		// triggers the same accept action.
		answerListView.setAdapter(new AnswerListAdapter(this, 0, answers.toArray(new Answer[answers.size()]), choice, clickListener));
	}


	private void acceptMeeting()
	{
		Log.e(LOG_TAG, "ACCEPT MEETING");
		this.loadingSpinner = new MaterialDialog.Builder(this)
				.progress(true, 0)
				.cancelable(false)
				.title(getString(R.string.wait))
				.content(getString(R.string.submit_answer))
				.show();
		// Passing true sends an accepting answer, and the two ids select the meeting request and
		// its choice.
		HTTPClient.getInstance(this).answerCreatorChoice(this, true, choice.getMeetingRequestID(), choice.getChoiceID());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}

		// After finish() the item still goes to the superclass, so home is not reported as
		// consumed here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void httpCallSuccess(Response response, URLEnum urlEnum)
	{
		// The dialog and finish() touch the UI, so the work is posted to the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingSpinner != null && loadingSpinner.isShowing())
					loadingSpinner.dismiss();

				Intent intent = new Intent();
				// The choice's meeting request id is returned, so the caller deletes that group.
				intent.putExtra(Constants.EXTRA_CHOICE_ID, choice.getMeetingRequestID());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void httpCallFailed(Call call, int statuscode, final String response, URLEnum urlEnum)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The check dismisses the spinner only if one was shown and is still visible.
				if (loadingSpinner != null && loadingSpinner.isShowing())
					loadingSpinner.dismiss();
				new MaterialDialog.Builder(AnswerListActivity.this)
						.title(getString(R.string.errors))
						.content(response)
						.positiveText("OK")
						.show();
			}
		});
	}

	@Override
	public void httpCallbackReset()
	{
		Log.e(LOG_TAG, "Reset callback in answerlistController");
	}
}
