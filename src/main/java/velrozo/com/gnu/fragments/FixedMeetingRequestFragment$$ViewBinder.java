/*
 * Connects the eight view fields of FixedMeetingRequestFragment to views found by their resource
 * IDs, and clears them again. The fragment calls ButterKnife.bind after inflating its layout,
 * which runs bind here, and ButterKnife.unbind in onDestroyView, which runs unbind. The fields are
 * therefore only non-null between those two calls.
 */
package velrozo.com.gnu.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class FixedMeetingRequestFragment$$ViewBinder<T extends FixedMeetingRequestFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: findRequiredView fails if the ID is absent from source, and castView
   * fails if the found view is not of the field's type, with the field name given in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titleWrapper, "field 'titleWrapper'");
    target.titleWrapper = (TextInputLayout) finder.castView(view, R.id.titleWrapper, "field 'titleWrapper'");
    view = (View) finder.findRequiredView(source, R.id.descriptionWrapper, "field 'descriptionWrapper'");
    target.descriptionWrapper = (TextInputLayout) finder.castView(view, R.id.descriptionWrapper, "field 'descriptionWrapper'");
    view = (View) finder.findRequiredView(source, R.id.locationWrapper, "field 'locationWrapper'");
    target.locationWrapper = (TextInputLayout) finder.castView(view, R.id.locationWrapper, "field 'locationWrapper'");
    view = (View) finder.findRequiredView(source, R.id.participantsContainer, "field 'participantsContainer'");
    target.participantsContainer = (LinearLayout) finder.castView(view, R.id.participantsContainer, "field 'participantsContainer'");
    view = (View) finder.findRequiredView(source, R.id.meetingStartTV, "field 'meetingStartTV'");
    target.meetingStartTV = (TextView) finder.castView(view, R.id.meetingStartTV, "field 'meetingStartTV'");
    view = (View) finder.findRequiredView(source, R.id.meetingEndTV, "field 'meetingEndTV'");
    target.meetingEndTV = (TextView) finder.castView(view, R.id.meetingEndTV, "field 'meetingEndTV'");
    view = (View) finder.findRequiredView(source, R.id.submitButton, "field 'submitButton'");
    target.submitButton = (Button) finder.castView(view, R.id.submitButton, "field 'submitButton'");
    view = (View) finder.findRequiredView(source, R.id.addParticipantsContainer, "field 'addParticipantsContainer'");
    target.addParticipantsContainer = (LinearLayout) finder.castView(view, R.id.addParticipantsContainer, "field 'addParticipantsContainer'");
  }

  /**
   * Setting each field to null drops the fragment's references to the destroyed view hierarchy
   * while the fragment object itself lives on.
   */
  @Override public void unbind(T target) {
    target.titleWrapper = null;
    target.descriptionWrapper = null;
    target.locationWrapper = null;
    target.participantsContainer = null;
    target.meetingStartTV = null;
    target.meetingEndTV = null;
    target.submitButton = null;
    target.addParticipantsContainer = null;
  }
}
