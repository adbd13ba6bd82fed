/*
 * Puts the list view with id statusAnswerList into a MeetingStatusAnswersActivity's
 * statusAnswerList field, and unbind sets that field back to null.
 */
package velrozo.com.gnu.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class MeetingStatusAnswersActivity$$ViewBinder<T extends velrozo.com.gnu.activities.MeetingStatusAnswersActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the layout has no such id, so the field
        // is never silently left null.
        view = finder.findRequiredView(source, R.id.statusAnswerList, "field 'statusAnswerList'");
        target.statusAnswerList = finder.castView(view, R.id.statusAnswerList, "field 'statusAnswerList'");
    }

    @Override
    public void unbind(T target) {
        target.statusAnswerList = null;
    }
}
