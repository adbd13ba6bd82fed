/*
 * Looks up the required calendarList view by id in the given source and casts it into the
 * activity's field. On unbind the field is set back to null, so the view is no longer held.
 */
package velrozo.com.gnu.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class DefaultCalendarSelectionActivity$$ViewBinder<T extends DefaultCalendarSelectionActivity>
    implements ButterKnife.ViewBinder<T>
{

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {

        View view;
        view = (View) finder.findRequiredView(source, R.id.calendarList, "field 'calendarList'");
        target.calendarList = finder.castView(view, R.id.calendarList, "field 'calendarList'");
    }

    @Override public void unbind(final T target)
    {
        target.calendarList = null;
    }

}
