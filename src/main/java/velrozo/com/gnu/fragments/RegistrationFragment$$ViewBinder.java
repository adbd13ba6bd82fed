/*
 * Connects the registration screen's layout views to the fields of RegistrationFragment. bind
 * looks up each of the ten views by resource ID in the given source, casts it to the type of its
 * field and stores it on the target. unbind sets the same ten fields back to null. bind must run
 * after the layout is inflated, and unbind when that layout is torn down, so the fragment keeps no
 * views of a destroyed layout.
 */
package velrozo.com.gnu.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

// Generated code from Butter Knife. Do not modify!
public class RegistrationFragment$$ViewBinder<T extends velrozo.com.gnu.fragments.RegistrationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description if an ID is missing from the source, so
   * every one of these IDs must exist in the inflated layout. castView then casts the found view
   * to the type of the assigned field, so an element of another widget type fails here rather than
   * at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the field assignments keep the views.
    View view;
    view = finder.findRequiredView(source, R.id.setupHeaderContainer, "field 'setupHeaderContainer'");
    target.setupHeaderContainer = finder.castView(view, R.id.setupHeaderContainer, "field 'setupHeaderContainer'");
    view = finder.findRequiredView(source, R.id.phoneCodeWrapper, "field 'phoneCodeWrapper'");
    target.phoneCodeWrapper = finder.castView(view, R.id.phoneCodeWrapper, "field 'phoneCodeWrapper'");
    view = finder.findRequiredView(source, R.id.phoneNumberWrapper, "field 'phoneNumberWrapper'");
    target.phoneNumberWrapper = finder.castView(view, R.id.phoneNumberWrapper, "field 'phoneNumberWrapper'");
    view = finder.findRequiredView(source, R.id.nameWrapper, "field 'nameWrapper'");
    target.nameWrapper = finder.castView(view, R.id.nameWrapper, "field 'nameWrapper'");
    view = finder.findRequiredView(source, R.id.registerButton, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.registerButton, "field 'registerButton'");
    view = finder.findRequiredView(source, R.id.pinWrapper, "field 'pinWrapper'");
    target.pinWrapper = finder.castView(view, R.id.pinWrapper, "field 'pinWrapper'");
    view = finder.findRequiredView(source, R.id.validateButton, "field 'validateButton'");
    target.validateButton = finder.castView(view, R.id.validateButton, "field 'validateButton'");
    view = finder.findRequiredView(source, R.id.validationContainer, "field 'validationContainer'");
    target.validationContainer = finder.castView(view, R.id.validationContainer, "field 'validationContainer'");
    view = finder.findRequiredView(source, R.id.mainContainer, "field 'mainContainer'");
    target.mainContainer = finder.castView(view, R.id.mainContainer, "field 'mainContainer'");
    view = finder.findRequiredView(source, R.id.legalRegistrationButton, "field 'legalRegistrationButton'");
    target.legalRegistrationButton = finder.castView(view, R.id.legalRegistrationButton, "field 'legalRegistrationButton'");
  }

  /**
   * Releases the view references so the target no longer holds the torn-down layout; it must clear
   * the same fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.setupHeaderContainer = null;
    target.phoneCodeWrapper = null;
    target.phoneNumberWrapper = null;
    target.nameWrapper = null;
    target.registerButton = null;
    target.pinWrapper = null;
    target.validateButton = null;
    target.validationContainer = null;
    target.mainContainer = null;
    target.legalRegistrationButton = null;
  }
}
