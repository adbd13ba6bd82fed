/*
 * Binds the name text view and the required switch of a ParticipantView, and each lookup fails if
 * its id is absent. unbind sets both fields back to null so the target drops its view references.
 */
package velrozo.com.gnu.views;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class ParticipantView$$ViewBinder<T extends ParticipantView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.<TextView>castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.requiredSwitch, "field 'requiredSwitch'");
    target.requiredSwitch = finder.<SwitchCompat>castView(view, R.id.requiredSwitch, "field 'requiredSwitch'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.requiredSwitch = null;
  }
}
