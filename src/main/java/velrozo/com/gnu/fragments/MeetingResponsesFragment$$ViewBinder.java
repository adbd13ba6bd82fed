/*
 * Binds a MeetingResponsesFragment's recycler view and empty-list text view to views found by id
 * in an inflated layout, and clears both fields again on unbind.
 */
package velrozo.com.gnu.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class MeetingResponsesFragment$$ViewBinder<T extends MeetingResponsesFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and cast to its field's type; a missing id is an error rather
   * than a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.requestsRecyclerView, "field 'requestsRecyclerView'");
    target.requestsRecyclerView = finder.castView(view, R.id.requestsRecyclerView, "field 'requestsRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_list_item, "field 'emptyListItem'");
    target.emptyListItem = finder.castView(view, R.id.empty_list_item, "field 'emptyListItem'");
  }

  /**
   * Nulls both fields so the fragment holds no references to views it no longer shows.
   */
  @Override public void unbind(T target) {
    target.requestsRecyclerView = null;
    target.emptyListItem = null;
  }
}
