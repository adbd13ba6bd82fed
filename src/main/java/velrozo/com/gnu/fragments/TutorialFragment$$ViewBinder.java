/*
 * Connects TutorialFragment to its layout. bind looks up the three setup-step containers by id in
 * the source, throws an exception naming the field if one is missing or of the wrong type, and
 * assigns them. unbind sets the same three fields to null. TutorialFragment reaches these through
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package velrozo.com.gnu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class TutorialFragment$$ViewBinder<T extends TutorialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selectCalendarsContainer, "field 'selectCalendarsContainer'");
    target.selectCalendarsContainer = finder.castView(view, R.id.selectCalendarsContainer, "field 'selectCalendarsContainer'");
    view = finder.findRequiredView(source, R.id.selectDefaultCalContainer, "field 'selectDefaultCalContainer'");
    target.selectDefaultCalContainer = finder.castView(view, R.id.selectDefaultCalContainer, "field 'selectDefaultCalContainer'");
    view = finder.findRequiredView(source, R.id.finshSetUpContainer, "field 'finshSetUpContainer'");
    target.finshSetUpContainer = finder.castView(view, R.id.finshSetUpContainer, "field 'finshSetUpContainer'");
  }

  @Override public void unbind(T target) {
    target.selectCalendarsContainer = null;
    target.selectDefaultCalContainer = null;
    target.finshSetUpContainer = null;
  }
}
