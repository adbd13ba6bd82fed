/*
 * Connects the fragment's sixteen annotated view fields to the inflated layout, and later lets go
 * of them. `bind` handles each field in two steps. First it looks up a required view under the
 * field's resource id in `source`. Then it casts that view to the field's declared type and
 * assigns it to `target`. `unbind` sets every one of those fields back to null. The fragment
 * starts this with `ButterKnife.bind(this, view)` in `onCreateView` and ends it with
 * `ButterKnife.unbind(this)` in `onDestroyView`.
 */
package velrozo.com.gnu.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

/**
 * The bound on `T` lets the same binder fill any subclass of `MeetingRequestFragment`. It can
 * assign the fragment's fields directly because those fields are package-private and this class
 * sits in the same package.
 */
public class MeetingRequestFragment$$ViewBinder<T extends velrozo.com.gnu.fragments.MeetingRequestFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * `finder` hides what kind of object `source` is, here the fragment's root view. Each
   * `findRequiredView` fails with an error when the id is not in the layout. Each `castView` fails
   * when the view has a different type. The quoted field description goes into both error
   * messages, so a layout mismatch shows up here, during binding, instead of later as a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionHeaderWhat, "field 'sectionHeaderWhat'");
    target.sectionHeaderWhat = finder.castView(view, R.id.sectionHeaderWhat, "field 'sectionHeaderWhat'");
    view = finder.findRequiredView(source, R.id.titleWrapper, "field 'titleWrapper'");
    target.titleWrapper = finder.castView(view, R.id.titleWrapper, "field 'titleWrapper'");
    view = finder.findRequiredView(source, R.id.descriptionWrapper, "field 'descriptionWrapper'");
    target.descriptionWrapper = finder.castView(view, R.id.descriptionWrapper, "field 'descriptionWrapper'");
    view = finder.findRequiredView(source, R.id.locationWrapper, "field 'locationWrapper'");
    target.locationWrapper = finder.castView(view, R.id.locationWrapper, "field 'locationWrapper'");
    view = finder.findRequiredView(source, R.id.sectionHeaderWho, "field 'sectionHeaderWho'");
    target.sectionHeaderWho = finder.castView(view, R.id.sectionHeaderWho, "field 'sectionHeaderWho'");
    view = finder.findRequiredView(source, R.id.sectionHeaderWhen, "field 'sectionHeaderWhen'");
    target.sectionHeaderWhen = finder.castView(view, R.id.sectionHeaderWhen, "field 'sectionHeaderWhen'");
    view = finder.findRequiredView(source, R.id.searchFromTV, "field 'searchFromTV'");
    target.searchFromTV = finder.castView(view, R.id.searchFromTV, "field 'searchFromTV'");
    view = finder.findRequiredView(source, R.id.searchForTV, "field 'searchForTV'");
    target.searchForTV = finder.castView(view, R.id.searchForTV, "field 'searchForTV'");
    view = finder.findRequiredView(source, R.id.searchDurationTV, "field 'searchDurationTV'");
    target.searchDurationTV = finder.castView(view, R.id.searchDurationTV, "field 'searchDurationTV'");
    view = finder.findRequiredView(source, R.id.searchEarliestStartTV, "field 'searchEarliestStartTV'");
    target.searchEarliestStartTV = finder.castView(view, R.id.searchEarliestStartTV, "field 'searchEarliestStartTV'");
    view = finder.findRequiredView(source, R.id.searchLatestEndTV, "field 'searchLatestEndTV'");
    target.searchLatestEndTV = finder.castView(view, R.id.searchLatestEndTV, "field 'searchLatestEndTV'");
    // Both switches must be `SwitchCompat` widgets in `fragment_meeting_request`, or the cast on
    // the next line fails.
    view = finder.findRequiredView(source, R.id.searchIncludeWeekdaysSwitch, "field 'searchIncludeWeekdaysSwitch'");
    target.searchIncludeWeekdaysSwitch = finder.castView(view, R.id.searchIncludeWeekdaysSwitch, "field 'searchIncludeWeekdaysSwitch'");
    view = finder.findRequiredView(source, R.id.searchIncludeWeekendSwitch, "field 'searchIncludeWeekendSwitch'");
    target.searchIncludeWeekendSwitch = finder.castView(view, R.id.searchIncludeWeekendSwitch, "field 'searchIncludeWeekendSwitch'");
    view = finder.findRequiredView(source, R.id.submitButton, "field 'submitButton'");
    target.submitButton = finder.castView(view, R.id.submitButton, "field 'submitButton'");
    // The fragment's code always keeps the last child of `participantsContainer` and adds
    // participant rows in front of it. The layout therefore has to supply that child.
    view = finder.findRequiredView(source, R.id.participantsContainer, "field 'participantsContainer'");
    target.participantsContainer = finder.castView(view, R.id.participantsContainer, "field 'participantsContainer'");
    view = finder.findRequiredView(source, R.id.addParticipantsContainer, "field 'addParticipantsContainer'");
    target.addParticipantsContainer = finder.castView(view, R.id.addParticipantsContainer, "field 'addParticipantsContainer'");
  }

  /**
   * After this runs, every view field listed here is null. Any listener or callback that touches
   * them before the next `bind` will throw a `NullPointerException`.
   */
  @Override public void unbind(T target) {
    target.sectionHeaderWhat = null;
    target.titleWrapper = null;
    target.descriptionWrapper = null;
    target.locationWrapper = null;
    target.sectionHeaderWho = null;
    target.sectionHeaderWhen = null;
    target.searchFromTV = null;
    target.searchForTV = null;
    target.searchDurationTV = null;
    target.searchEarliestStartTV = null;
    target.searchLatestEndTV = null;
    target.searchIncludeWeekdaysSwitch = null;
    target.searchIncludeWeekendSwitch = null;
    target.submitButton = null;
    target.participantsContainer = null;
    target.addParticipantsContainer = null;
  }
}
