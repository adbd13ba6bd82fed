/*
 * Lists the device calendars from the calendar provider and lets the user toggle which ones are
 * selected. The selected calendar ids are strings, loaded from shared preferences and saved back
 * in onStop. When no selection has been stored yet, every calendar found is added to the set. A
 * tap flips a calendar's selected flag and updates the id set to match. Without READ_CALENDAR
 * permission the activity finishes before querying.
 */
package velrozo.com.gnu.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.CalendarListAdapter;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.Calendar;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class CalendarSelectionActivity extends AppCompatActivity
{
	/**
	 * These are the columns read for each calendar row: id, internal name and display name.
	 */
	public static final String[] EVENT_PROJECTION = new String[]{
			CalendarContract.Calendars._ID,
			CalendarContract.Calendars.NAME,
			CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
	};

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.calendarList)
	ListView calendarList;

	/**
	 * True when preferences hold no selection yet, which makes getCalendars select everything it
	 * finds.
	 */
	boolean firstSelection;

	/**
	 * Ids are kept as strings, so they are compared as decimal text of the calendar id.
	 */
	Set<String> selectedIDs;
	private List<Calendar> calendars;
	private CalendarListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calendar_selection);
		ButterKnife.bind(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(getString(R.string.calendar_select));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		firstSelection = !SharedPreferenceHelper.preferencesHasSelectedCalendars(CalendarSelectionActivity.this);

		calendars = new ArrayList<>();
		// Must run before the adapter is built, because the adapter receives the list this fills.
		getCalendars();

		adapter = new CalendarListAdapter(this, 0, calendars);
		calendarList.setAdapter(adapter);

		calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Calendar calendar = adapter.getItem(position);
				// The set is updated from the old flag before the flag is flipped, which keeps the
				// two in step.
				if (calendar.getSelected())
				{
					selectedIDs.remove("" + calendar.getCalendarID());
				}
				else
				{
					selectedIDs.add("" + calendar.getCalendarID());
				}
				calendar.setSelected(!calendar.getSelected());
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void getCalendars()
	{
		Log.e(LOG_TAG, "seleceted cals act! First run: " + firstSelection);
		selectedIDs = SharedPreferenceHelper.getSelectedCalendarsFromPreferences(CalendarSelectionActivity.this);
		Log.e(LOG_TAG, "selected cals: " + firstSelection);
		Log.e(LOG_TAG, selectedIDs.toString());
		ContentResolver cr = getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		// The check runs after selectedIDs is loaded, so onStop still has a set to store after
		// this early finish.
		if (android.support.v4.app.ActivityCompat.checkSelfPermission(CalendarSelectionActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
		{
			finish();
			return;
		}
		// Null selection and sort arguments return every calendar in provider order.
		Cursor cur = cr.query(uri, EVENT_PROJECTION, null, null, null);
		while (cur.moveToNext())
		{
			Calendar cal = new Calendar(cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID)), cur.getString(cur.getColumnIndex(CalendarContract.Calendars.NAME)), cur.getString(cur.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)));
			// without a stored selection every calendar starts out selected
			if (firstSelection)
			{
				selectedIDs.add("" + cal.getCalendarID());
				cal.setSelected(true);
			}
			else if (selectedIDs.contains("" + cal.getCalendarID()))
			{
				cal.setSelected(true);
			}
			calendars.add(cal);
		}
		// The cursor is closed only after all rows are copied into Calendar objects.
		cur.close();
	}

	@Override
	protected void onStop()
	{
		// Saving in onStop also covers leaving through the home button or the permission finish.
		SharedPreferenceHelper.storeSelectedCalendarsInPreferences(CalendarSelectionActivity.this, selectedIDs);
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				// Returning true marks the up press as handled here.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
