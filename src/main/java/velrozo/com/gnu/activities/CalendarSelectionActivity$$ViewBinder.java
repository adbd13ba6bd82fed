/*
 * Connects a CalendarSelectionActivity's toolbar and calendarList fields to the views with those
 * ids when ButterKnife binds, and nulls both on unbind.
 */
package velrozo.com.gnu.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class CalendarSelectionActivity$$ViewBinder<T extends CalendarSelectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without either id is reported using that field's
    // description.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.calendarList, "field 'calendarList'");
    target.calendarList = finder.castView(view, R.id.calendarList, "field 'calendarList'");
  }

  @Override public void unbind(T target) {
    // Nulling both fields drops the binder's references to the views.
    target.toolbar = null;
    target.calendarList = null;
  }
}
