/*
 * Binds the calendar and contacts buttons of a PermissionsFragment's layout to its fields by
 * resource id. findRequiredView fails, naming the quoted field, when the layout lacks either id.
 * unbind sets both fields to null when the view is destroyed.
 */
package velrozo.com.gnu.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class PermissionsFragment$$ViewBinder<T extends PermissionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calenderPermissionButton, "field 'calenderPermissionButton'");
    target.calenderPermissionButton = finder.castView(view, R.id.calenderPermissionButton, "field 'calenderPermissionButton'");
    view = finder.findRequiredView(source, R.id.contactPermissionButton, "field 'contactPermissionButton'");
    target.contactPermissionButton = finder.castView(view, R.id.contactPermissionButton, "field 'contactPermissionButton'");
  }

  @Override public void unbind(T target) {
    target.calenderPermissionButton = null;
    target.contactPermissionButton = null;
  }
}
