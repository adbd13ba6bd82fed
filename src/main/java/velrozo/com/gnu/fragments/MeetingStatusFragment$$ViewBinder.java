/*
 * Copies the two views of a MeetingStatusFragment's inflated layout into its fields by resource
 * id, casting each one to its field's type. unbind nulls both fields, so the fragment holds no
 * views once its layout is destroyed.
 */
package velrozo.com.gnu.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class MeetingStatusFragment$$ViewBinder<T extends MeetingStatusFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.statusRecyclerView, "field 'statusRecyclerView'");
    target.statusRecyclerView = finder.castView(view, R.id.statusRecyclerView, "field 'statusRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_list_item, "field 'emptyListItem'");
    target.emptyListItem = finder.castView(view, R.id.empty_list_item, "field 'emptyListItem'");
  }

  @Override public void unbind(T target) {
    target.statusRecyclerView = null;
    target.emptyListItem = null;
  }
}
