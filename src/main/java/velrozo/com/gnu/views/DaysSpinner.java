/*
 * A Spinner whose two setSelection overloads call the item selected listener directly after the
 * normal selection. Each call passes the spinner, its selected view, the requested position and
 * the selected id. Callers therefore get the callback even when the position does not change.
 */
package velrozo.com.gnu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * A spinner that notifies its item selected listener on every programmatic selection
 */
public class DaysSpinner extends Spinner {
    public DaysSpinner(Context context) {
        super(context);
    }

    public DaysSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaysSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DaysSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public DaysSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * A listener has to be set before this is called, since the result of
     * getOnItemSelectedListener is used without a check.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        if (position == getSelectedItemPosition()) {
        }

        super.setSelection(position, animate);
        // The id passed is read after the super call, so it belongs to the new selection.
        getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }

    @Override
    public void setSelection(int position) {
        if (position == getSelectedItemPosition()) {
        }

        super.setSelection(position);
        // Logs at error level on every single-argument selection.
        Log.e(LOG_TAG, "on selected in " + "spinner");
        getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
}
