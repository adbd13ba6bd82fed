/*
 * Connects SettingsFragment to its inflated layout. bind looks up eight views by resource id in
 * the given source and casts each one into the matching container field. unbind clears the same
 * eight fields. ButterKnife.bind in SettingsFragment.onCreateView triggers bind, and
 * ButterKnife.unbind in onDestroyView triggers unbind, so the fields are non-null only between
 * those two calls.
 */
package velrozo.com.gnu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // layout, and castView does the same when the view is not the field's type. A layout missing
    // any of these containers therefore stops binding at that step.
    view = finder.findRequiredView(source, R.id.chooseCalendarsContainer, "field 'chooseCalendarsContainer'");
    target.chooseCalendarsContainer = finder.castView(view, R.id.chooseCalendarsContainer, "field 'chooseCalendarsContainer'");
    view = finder.findRequiredView(source, R.id.chooseDefaultCalContainer, "field 'chooseDefaultCalContainer'");
    target.chooseDefaultCalContainer = finder.castView(view, R.id.chooseDefaultCalContainer, "field 'chooseDefaultCalContainer'");
    view = finder.findRequiredView(source, R.id.feedbackContainer, "field 'feedbackContainer'");
    target.feedbackContainer = finder.castView(view, R.id.feedbackContainer, "field 'feedbackContainer'");
    view = finder.findRequiredView(source, R.id.ratingConainer, "field 'ratingConainer'");
    target.ratingConainer = finder.castView(view, R.id.ratingConainer, "field 'ratingConainer'");
    view = finder.findRequiredView(source, R.id.tutorialContainer, "field 'tutorialContainer'");
    target.tutorialContainer = finder.castView(view, R.id.tutorialContainer, "field 'tutorialContainer'");
    view = finder.findRequiredView(source, R.id.legalUsageContainer, "field 'legalUsageContainer'");
    target.legalUsageContainer = finder.castView(view, R.id.legalUsageContainer, "field 'legalUsageContainer'");
    view = finder.findRequiredView(source, R.id.legalDataSecurityContainer, "field 'legalDataSecurityContainer'");
    target.legalDataSecurityContainer = finder.castView(view, R.id.legalDataSecurityContainer, "field 'legalDataSecurityContainer'");
    // The layout id legalImpressContainer feeds the field legalImprintContainer, and the quoted
    // text used in error messages is the field name, not the id.
    view = finder.findRequiredView(source, R.id.legalImpressContainer, "field 'legalImprintContainer'");
    target.legalImprintContainer = finder.castView(view, R.id.legalImpressContainer, "field 'legalImprintContainer'");
  }

  @Override public void unbind(T target) {
    // Dropping these references lets the destroyed view hierarchy be garbage collected while the
    // fragment object itself stays alive.
    target.chooseCalendarsContainer = null;
    target.chooseDefaultCalContainer = null;
    target.feedbackContainer = null;
    target.ratingConainer = null;
    target.tutorialContainer = null;
    target.legalUsageContainer = null;
    target.legalDataSecurityContainer = null;
    target.legalImprintContainer = null;
  }
}
