/*
 * Connects an AnswerListActivity's answerListView field to the view with that id when ButterKnife
 * binds, and clears the field on unbind.
 */
package velrozo.com.gnu.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class AnswerListActivity$$ViewBinder<T extends AnswerListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is required, so a layout without this id is reported using the field description
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.answerListView, "field 'answerListView'");
    target.answerListView = finder.castView(view, R.id.answerListView, "field 'answerListView'");
  }

  @Override public void unbind(T target) {
    target.answerListView = null;
  }
}
