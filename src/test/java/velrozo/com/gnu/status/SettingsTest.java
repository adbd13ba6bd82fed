/*
 * A Robolectric test of MainActivity's settings tab (tab 4): each tapped row must start the
 * expected activity. tap clicks a row and returns the next started intent. The legal rows open
 * WebViewActivity with a title and a URL ending in the page's file. The feedback intent is then
 * run as a real WebViewActivity to check its action bar title and the URL its WebView loads.
 */
package velrozo.com.gnu.status;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.CalendarSelectionActivity;
import velrozo.com.gnu.activities.DefaultCalendarSelectionActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab opens the calendar choices, and the legal pages and the feedback form in WebViewActivity. */
public class SettingsTest extends StatusTestBase {

    @Test
    public void settingsOpenCalendarsAndPages() throws Exception {
        me("Ann", 601);
        MainActivity a = main();
        tab(a, 4);
        assertEquals(CalendarSelectionActivity.class.getName(), tap(a, R.id.chooseCalendarsContainer).getComponent().getClassName());
        assertEquals(DefaultCalendarSelectionActivity.class.getName(), tap(a, R.id.chooseDefaultCalContainer).getComponent().getClassName());
        // Parallel arrays: entry i pairs a row id with its title string and the path its URL must
        // end with.
        int[][] pages = {{R.id.legalUsageContainer, R.string.usage_agreement}, {R.id.legalDataSecurityContainer, R.string.data_protection},
                {R.id.legalImpressContainer, R.string.impressum}};
        String[] files = {"/terms/en/terms.html", "/terms/en/data.html", "/terms/en/imprint.html"};
        for (int i = 0; i < pages.length; i++) {
            Intent page = tap(a, pages[i][0]);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(text(pages[i][1]), page.getStringExtra("extra_title"));
            assertTrue(page.getStringExtra("extra_url").endsWith(files[i]));
        }

        Intent feedback = tap(a, R.id.feedbackContainer);
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        // the form reads the value decoded: the number keeps its plus sign
        assertTrue(Uri.parse(feedback.getStringExtra("extra_url")).getQueryParameter("element_8").contains("\"phone\":\"" + num(601) + "\""));
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, feedback).setup().get();
        assertEquals("Feedback", w.getSupportActionBar().getTitle());
        // The WebView loads exactly the URL carried by the intent.
        assertEquals(feedback.getStringExtra("extra_url"), shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Taps a settings row and gives the activity it starts. */
    private static Intent tap(MainActivity a, int row) {
        a.findViewById(row).performClick();
        // Gives null if the tap started no activity.
        return shadowOf(a).getNextStartedActivity();
    }
}
