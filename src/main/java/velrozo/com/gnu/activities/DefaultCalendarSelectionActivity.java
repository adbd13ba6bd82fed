/*
 * Shows the device's calendars and lets the user mark one as the default, keeping the choice in
 * shared preferences. onCreate sets firstSelection from whether a choice was ever stored, then
 * getCalendars reads the stored id, queries the calendar provider and marks rows. That order
 * matters, since firstSelection decides whether the primary calendar is picked. Clicks change the
 * marks in the calendars list the adapter shows and store the new id at once; no result is
 * returned to the caller.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.CalendarListAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.Calendar;

public class DefaultCalendarSelectionActivity extends AppCompatActivity
{

    /**
     * Columns asked of the calendar provider; getCalendars reads the first three by position in
     * this array and looks up IS_PRIMARY by name.
     */
    public static final String[] EVENT_PROJECTION = new String[] {
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.NAME,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.IS_PRIMARY,
    };

    @Bind(R.id.calendarList)
    ListView calendarList;

    private CalendarListAdapter adapter;
    private List<Calendar>      calendars;
    /**
     * True only when no default has ever been stored; then the primary calendar is auto-selected
     * while loading.
     */
    private boolean             firstSelection;
    String selectedCalID;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_calendar_selection);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.default_calendar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // check setting
        firstSelection = !SharedPreferenceHelper.preferencesHas(this, Constants.PREFS_SELECTED_DEFAULT_CAL);
        calendars = new ArrayList<Calendar>();

        //get all possible calendars
        getCalendars();
        adapter = new CalendarListAdapter(this, 0, calendars);
        calendarList.setAdapter(adapter);

        calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Calendar c = adapter.getItem(position);
                // A click on the row already selected does nothing. Any other click clears every
                // mark first, so exactly one row stays selected.
                if (!c.getSelected())
                {
                    for (Calendar cal : calendars)
                        cal.setSelected(false);
                    c.setSelected(true);
                    // Ids are kept as decimal strings, so id 7 is stored as "7", the same form
                    // getCalendars compares against.
                    selectedCalID = "" + c.getCalendarID();
                    adapter.notifyDataSetChanged();
                    SharedPreferenceHelper.storeSelectedDefaultCalendarInPreferences(DefaultCalendarSelectionActivity.this, selectedCalID);
                }
            }
        });
    }

    private void getCalendars()
    {
        selectedCalID = SharedPreferenceHelper.getDefaultCalendarsFromPreferences(this);
        ContentResolver cr = getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;

        // Without calendar read permission the activity closes and the list stays empty; onCreate
        // still goes on to build the adapter, since finish() does not stop it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
        {
            finish();
            return;
        }

        Cursor cur = cr.query(uri, EVENT_PROJECTION, null, null, null);

        while (cur.moveToNext())
        {
            Calendar c = new Calendar(
                cur.getLong(cur.getColumnIndex(EVENT_PROJECTION[0])),       //id
                cur.getString(cur.getColumnIndex(EVENT_PROJECTION[1])),     //name
                cur.getString(cur.getColumnIndex(EVENT_PROJECTION[2])));    //display name

            if (("" + c.getCalendarID()).equals(selectedCalID))
                c.setSelected(true);
            else if (firstSelection)
            {
                // select the primary calendar as default
                final int colIndex = cur.getColumnIndex(CalendarContract.Calendars.IS_PRIMARY);
                // getColumnIndex gives -1 for a column the cursor lacks, so the check avoids
                // reading a bad index. Example: on first run, if calendar 3 is primary,
                // selectedCalID becomes "3" and is stored.
                if (colIndex != -1 && cur.getInt(colIndex) == 1)
                {
                    selectedCalID = "" + c.getCalendarID();
                    c.setSelected(true);
                    SharedPreferenceHelper.storeSelectedDefaultCalendarInPreferences(this, selectedCalID);
                }
            }
            calendars.add(c);
        }
        cur.close();

        // Fallback when nothing was stored and no primary row was found: the first row is chosen
        // and stored. A stored id that matches no row is not empty, so it is kept and no row is
        // marked.
        if ((selectedCalID == null || selectedCalID.isEmpty()) && !calendars.isEmpty())
        {
            calendars.get(0).setSelected(true);
            selectedCalID = "" + calendars.get(0).getCalendarID();
            SharedPreferenceHelper.storeSelectedDefaultCalendarInPreferences(this, selectedCalID);
        }
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow just closes the screen; the choice was already stored on
            // click.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
