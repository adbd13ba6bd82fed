/*
 * Connects the search-type screen's two labels, two descriptions and two cards to
 * SearchTypeFragment fields, and sends taps on both cards to its onClick method. bind looks up
 * each view by ID, casts it to the type of its field and stores it. unbind sets all six fields
 * back to null.
 */
package velrozo.com.gnu.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import velrozo.com.gnu.R;

// Generated code from Butter Knife. Do not modify!
public class SearchTypeFragment$$ViewBinder<T extends velrozo.com.gnu.fragments.SearchTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchTypelabel0, "field 'searchTypelabel0'");
    target.searchTypelabel0 = finder.castView(view, R.id.searchTypelabel0, "field 'searchTypelabel0'");
    view = finder.findRequiredView(source, R.id.typeDescrLabel, "field 'typeDescrLabel'");
    target.typeDescrLabel = finder.castView(view, R.id.typeDescrLabel, "field 'typeDescrLabel'");
    // The description names both the field and the method because this view also gets a click
    // listener; if the view is missing, the failure carries this text.
    view = finder.findRequiredView(source, R.id.seachTypeCard0, "field 'seachTypeCard0' and method 'onClick'");
    target.seachTypeCard0 = finder.castView(view, R.id.seachTypeCard0, "field 'seachTypeCard0'");
    // DebouncingOnClickListener passes a tap on to onClick through doClick and filters out rapid
    // repeated taps. SearchTypeFragment.onCreateView sets its own click listeners after bind, and
    // these replace the ones set here, since a view holds only one click listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.searchTypelabel1, "field 'searchTypelabel1'");
    target.searchTypelabel1 = finder.castView(view, R.id.searchTypelabel1, "field 'searchTypelabel1'");
    view = finder.findRequiredView(source, R.id.typeDescrLabel2, "field 'typeDescrLabel2'");
    target.typeDescrLabel2 = finder.castView(view, R.id.typeDescrLabel2, "field 'typeDescrLabel2'");
    view = finder.findRequiredView(source, R.id.seachTypeCard1, "field 'seachTypeCard1' and method 'onClick'");
    target.seachTypeCard1 = finder.castView(view, R.id.seachTypeCard1, "field 'seachTypeCard1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views, which are discarded along with
   * the layout.
   */
  @Override public void unbind(T target) {
    target.searchTypelabel0 = null;
    target.typeDescrLabel = null;
    target.seachTypeCard0 = null;
    target.searchTypelabel1 = null;
    target.typeDescrLabel2 = null;
    target.seachTypeCard1 = null;
  }
}
