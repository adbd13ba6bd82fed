/*
 * Wires the three text views of a ChoiceView to the views inflated into it, and clears them again.
 * bind looks up each id in the source, fails if it is absent, and casts it to the field type.
 * unbind drops the references so the target no longer holds the views.
 */
package velrozo.com.gnu.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class ChoiceView$$ViewBinder<T extends ChoiceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks any of the three ids throws here rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.choiceDateTV, "field 'choiceDateTV'");
    target.choiceDateTV = finder.castView(view, R.id.choiceDateTV, "field 'choiceDateTV'");
    view = finder.findRequiredView(source, R.id.choiceTimeTV, "field 'choiceTimeTV'");
    target.choiceTimeTV = finder.castView(view, R.id.choiceTimeTV, "field 'choiceTimeTV'");
    view = finder.findRequiredView(source, R.id.choiceAnswersTV, "field 'choiceAnswersTV'");
    target.choiceAnswersTV = finder.castView(view, R.id.choiceAnswersTV, "field 'choiceAnswersTV'");
  }

  @Override public void unbind(T target) {
    target.choiceDateTV = null;
    target.choiceTimeTV = null;
    target.choiceAnswersTV = null;
  }
}
