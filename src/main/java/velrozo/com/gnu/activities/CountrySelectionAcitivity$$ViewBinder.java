/*
 * Binds the two views CountrySelectionAcitivity reads: each is looked up by id in the source, with
 * a failure if it is absent, then cast into the matching field. Unbind clears both fields again.
 */
package velrozo.com.gnu.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class CountrySelectionAcitivity$$ViewBinder<T extends CountrySelectionAcitivity>
    implements ButterKnife.ViewBinder<T>
{

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {

        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.countryListView, "field 'countryListView'");
        target.countryListView = finder.castView(view, R.id.countryListView, "field 'countryListView'");
    }

    @Override public void unbind(final T target)
    {
        // After unbind both fields are null, so the activity must not touch its views from then
        // on.
        target.toolbar = null;
        target.countryListView = null;
    }

}
