/*
 * Attaches the single required reasonTV view of a FailReasonView on bind, throwing if the layout
 * lacks it, and clears the field on unbind.
 */
package velrozo.com.gnu.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class FailReasonView$$ViewBinder<T extends FailReasonView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reasonTV, "field 'reasonTV'");
    target.reasonTV = finder.castView(view, R.id.reasonTV, "field 'reasonTV'");
  }

  @Override public void unbind(T target) {
    target.reasonTV = null;
  }
}
