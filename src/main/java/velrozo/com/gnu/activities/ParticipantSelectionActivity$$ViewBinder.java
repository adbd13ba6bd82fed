/*
 * Puts the list view with id contactsList into a ParticipantSelectionActivity's contactsList
 * field, and unbind sets that field back to null.
 */
package velrozo.com.gnu.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class ParticipantSelectionActivity$$ViewBinder<T extends velrozo.com.gnu.activities.ParticipantSelectionActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the layout has no such id, rather than
        // leaving the field null.
        view = finder.findRequiredView(source, R.id.contactsList, "field 'contactsList'");
        target.contactsList = finder.castView(view, R.id.contactsList, "field 'contactsList'");
    }

    @Override
    public void unbind(T target) {
        target.contactsList = null;
    }
}
