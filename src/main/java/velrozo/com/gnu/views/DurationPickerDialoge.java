/*
 * A dialog with two number pickers for a duration from zero to seven hours in half-hour steps.
 * Choosing passes a label and a numeric hour value to the PickerCallBack given at construction,
 * then closes. Cancelling closes without a callback. setSelection maps a numeric value back onto
 * the two pickers.
 */
package velrozo.com.gnu.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import velrozo.com.gnu.R;

public class DurationPickerDialoge extends Dialog {

    /**
     * Receives the picked value; it is held from construction and called only from the choose
     * button.
     */
    PickerCallBack callback;
    NumberPicker np_hours;
    NumberPicker np_minutes;
    String[] hourVals;
    String[] minuteVals;

    Button cancelButton;
    Button chooseButton;

    public DurationPickerDialoge(Context context, PickerCallBack parent) {
        super(context);
        this.callback = parent;
        setContentView(R.layout.compound_duration_picker);

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DurationPickerDialoge.this.dismiss();
            }
        });

        chooseButton = (Button) findViewById(R.id.chooseButton);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is the hour index plus half the minute index, so hour 2 with the
                // 30-minute entry gives 2.5. The label joins the two displayed strings with a
                // space.
                callback.didPickValue(hourVals[np_hours.getValue()] + " " + minuteVals[np_minutes.getValue()],
                        np_hours.getValue() + 0.5 * np_minutes.getValue());
                DurationPickerDialoge.this.dismiss();
            }
        });


        // The pickers are looked up after the listeners are attached, which works because the
        // listeners read them only when clicked.
        np_hours = (NumberPicker) findViewById(R.id.hoursPicker);
        np_minutes = (NumberPicker) findViewById(R.id.minutesPicker);

        hourVals = new String[]{"0 " + context.getString(R.string.hours), "1 " + context.getString(R.string.hour), "2 " + context.getString(R.string.hours),
                "3 " + context.getString(R.string.hours), "4 " + context.getString(R.string.hours), "5 " + context.getString(R.string.hours),
                "6 " + context.getString(R.string.hours), "7 " + context.getString(R.string.hours)};

        minuteVals = new String[]{"00 " + context.getString(R.string.minutes), "30 " + context.getString(R.string.minutes)};

        // The ranges are set from the array lengths, so each index 0..7 and 0..1 has exactly one
        // displayed string.
        np_hours.setMaxValue(hourVals.length - 1);
        np_hours.setMinValue(0);
        np_hours.setDisplayedValues(hourVals);

        np_minutes.setMaxValue(minuteVals.length - 1);
        np_minutes.setMinValue(0);
        np_minutes.setDisplayedValues(minuteVals);
    }

    /**
     * Reverses the choose computation: 2.5 gives hour 2 and minute index 1, and 3.0 gives 3 and 0.
     * Any fractional part, such as 0.25, selects the 30-minute entry.
     */
    public void setSelection(double v){
        np_hours.setValue((int)v);
        np_minutes.setValue(((v % 1) == 0) ? 0 : 1);
    }
}
