/*
 * Connects the eighteen widget fields of a ProposalView to the views of its inflated layout and
 * releases them again. bind runs one required lookup and one typed cast per field. It follows the
 * order in which the fields are declared in ProposalView rather than grouping them by slot. unbind
 * clears the same eighteen fields.
 */
package velrozo.com.gnu.views;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import velrozo.com.gnu.R;

public class ProposalView$$ViewBinder<T extends ProposalView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id must exist in the source, or the lookup throws with the field name in its message. A
   * layout mismatch therefore shows up here, not later in fillFieldsFromProposals.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These are the three slot containers; fillFieldsFromProposals hides the second and third and
    // shows each one that receives a proposal.
    view = finder.findRequiredView(source, R.id.proposalOne, "field 'proposalOne'");
    // The explicit type argument on castView makes the cast match the declared field type.
    target.proposalOne = finder.<LinearLayout>castView(view, R.id.proposalOne, "field 'proposalOne'");
    // The slot-two time label is bound here, ahead of the slot-two container, because the order
    // follows the field declarations.
    view = finder.findRequiredView(source, R.id.proposalTVTwo, "field 'proposalTVTwo'");
    target.proposalTVTwo = finder.<TextView>castView(view, R.id.proposalTVTwo, "field 'proposalTVTwo'");
    view = finder.findRequiredView(source, R.id.proposalThree, "field 'proposalThree'");
    target.proposalThree = finder.<LinearLayout>castView(view, R.id.proposalThree, "field 'proposalThree'");
    view = finder.findRequiredView(source, R.id.proposalTwo, "field 'proposalTwo'");
    target.proposalTwo = finder.<LinearLayout>castView(view, R.id.proposalTwo, "field 'proposalTwo'");
    // Slot one: date label, previous-event label, time range label, next-event label and
    // participation switch.
    view = finder.findRequiredView(source, R.id.dateTVOne, "field 'dateTVOne'");
    target.dateTVOne = finder.<TextView>castView(view, R.id.dateTVOne, "field 'dateTVOne'");
    view = finder.findRequiredView(source, R.id.prevTVOne, "field 'prevTVOne'");
    target.prevTVOne = finder.<TextView>castView(view, R.id.prevTVOne, "field 'prevTVOne'");
    view = finder.findRequiredView(source, R.id.proposalTVOne, "field 'proposalTVOne'");
    target.proposalTVOne = finder.<TextView>castView(view, R.id.proposalTVOne, "field 'proposalTVOne'");
    view = finder.findRequiredView(source, R.id.nextTVOne, "field 'nextTVOne'");
    target.nextTVOne = finder.<TextView>castView(view, R.id.nextTVOne, "field 'nextTVOne'");
    view = finder.findRequiredView(source, R.id.participateSwitchOne, "field 'participateSwitchOne'");
    target.participateSwitchOne = finder.<SwitchCompat>castView(view, R.id.participateSwitchOne, "field 'participateSwitchOne'");
    // Slot two has no time range lookup in this run, because proposalTVTwo was already bound
    // above.
    view = finder.findRequiredView(source, R.id.dateTVTwo, "field 'dateTVTwo'");
    target.dateTVTwo = finder.<TextView>castView(view, R.id.dateTVTwo, "field 'dateTVTwo'");
    view = finder.findRequiredView(source, R.id.prevTVTwo, "field 'prevTVTwo'");
    target.prevTVTwo = finder.<TextView>castView(view, R.id.prevTVTwo, "field 'prevTVTwo'");
    view = finder.findRequiredView(source, R.id.nextTVTwo, "field 'nextTVTwo'");
    target.nextTVTwo = finder.<TextView>castView(view, R.id.nextTVTwo, "field 'nextTVTwo'");
    view = finder.findRequiredView(source, R.id.participateSwitchTwo, "field 'participateSwitchTwo'");
    target.participateSwitchTwo = finder.<SwitchCompat>castView(view, R.id.participateSwitchTwo, "field 'participateSwitchTwo'");
    // Slot three has the same five widgets as slot one.
    view = finder.findRequiredView(source, R.id.dateTVThree, "field 'dateTVThree'");
    target.dateTVThree = finder.<TextView>castView(view, R.id.dateTVThree, "field 'dateTVThree'");
    view = finder.findRequiredView(source, R.id.prevTVThree, "field 'prevTVThree'");
    target.prevTVThree = finder.<TextView>castView(view, R.id.prevTVThree, "field 'prevTVThree'");
    view = finder.findRequiredView(source, R.id.proposalTVThree, "field 'proposalTVThree'");
    target.proposalTVThree = finder.<TextView>castView(view, R.id.proposalTVThree, "field 'proposalTVThree'");
    view = finder.findRequiredView(source, R.id.nextTVThree, "field 'nextTVThree'");
    target.nextTVThree = finder.<TextView>castView(view, R.id.nextTVThree, "field 'nextTVThree'");
    view = finder.findRequiredView(source, R.id.participateSwitchThree, "field 'participateSwitchThree'");
    target.participateSwitchThree = finder.<SwitchCompat>castView(view, R.id.participateSwitchThree, "field 'participateSwitchThree'");
  }

  /**
   * Clears all eighteen references that bind filled, so the target stops referencing the inflated
   * views.
   */
  @Override public void unbind(T target) {
    target.proposalOne = null;
    target.proposalTVTwo = null;
    target.proposalThree = null;
    target.proposalTwo = null;
    target.dateTVOne = null;
    target.prevTVOne = null;
    target.proposalTVOne = null;
    target.nextTVOne = null;
    target.participateSwitchOne = null;
    target.dateTVTwo = null;
    target.prevTVTwo = null;
    target.nextTVTwo = null;
    target.participateSwitchTwo = null;
    target.dateTVThree = null;
    target.prevTVThree = null;
    target.proposalTVThree = null;
    target.nextTVThree = null;
    target.participateSwitchThree = null;
  }
}
