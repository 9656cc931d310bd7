/*
 * Shows an AlertDialog with two number pickers built from one int array and reports both pickers'
 * current values to a listener when Ok is pressed. The first picker starts at the array's first
 * entry and the second at its last. Each picker's change listener compares its new value with the
 * other picker's current value. It disables Ok whenever a change leaves the first value above the
 * second. A listener is optional and can be set at any time before Ok is clicked.
 */
package com.elvovel.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.elvovel.homanauto.R;

/**
 * Dialog with two number pickers for selecting a min and max value.
 */
public class NumberRangePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private NumberPicker firstNumberPicker;
    private NumberPicker secondNumberPicker;

    /**
     * Stays null until setOnNumberSetListener is called; onClick then does nothing.
     */
    private OnNumberSetListener mListener;

    /**
     * The callback used to indicate the user is done selecting the range (they clicked on the
     * 'Ok' button).
     */
    public interface OnNumberSetListener {

        /**
         * min is the first picker's current value and max the second's; a change that puts min
         * above max disables Ok, and equal values keep it enabled.
         */
        void onRangeNumberSet(int min, int max);
    }

    public NumberRangePickerDialog(Context context, int[] range) {
        super(context);

        // Only the positive button is wired to this dialog's onClick; Cancel gets a null listener
        // and only dismisses.
        setButton(DialogInterface.BUTTON_POSITIVE, "Ok", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.number_picker_pref, null);
        setView(view);

        firstNumberPicker = (NumberPicker) view.findViewById(R.id.picker_first);
        firstNumberPicker.setValues(range);
        firstNumberPicker.setValuesIndex(0);
        // Reads range[0] and range[range.length-1], so an empty array throws here; for {10, 20,
        // 30} the bounds are 10..30, with the first picker at 10 and the second at 30.
        firstNumberPicker.setRange(range[0], range[range.length-1]);
        firstNumberPicker.setCurrent(range[0]);
        firstNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener(){
                                                  public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                                                      // With the second picker at 20, moving the first to
                                                      // 30 gives 30 > 20 and disables Ok; moving it back
                                                      // to 20 or lower enables Ok again.
                                                      if (newVal > secondNumberPicker.getCurrent()) {
                                                          getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                      } else {
                                                          getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                                      }
                                                  }
                                              });


        secondNumberPicker = (NumberPicker) view.findViewById(R.id.picker_second);
        secondNumberPicker.setValues(range);
        secondNumberPicker.setValuesIndex(range.length-1);
        secondNumberPicker.setRange(range[0], range[range.length-1]);
        secondNumberPicker.setCurrent(range[range.length-1]);
        secondNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener(){
                                                  public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                                                      // Mirror of the first picker's check: the second
                                                      // value may equal the first but not drop below it.
                                                      if (newVal < firstNumberPicker.getCurrent()) {
                                                          getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                      } else {
                                                          getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                                      }
                                                  }
                                              });
    }

    /**
     * Sets the listener to be called when the range is set in the dialog.
     *
     * @param listener The listener to call.
     */
    public void setOnNumberSetListener(OnNumberSetListener listener) {
        mListener = listener;
    }

    /**
     * Only Ok is registered with this listener, so the method does not check which button was
     * pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
            mListener.onRangeNumberSet(firstNumberPicker.getCurrent(), secondNumberPicker.getCurrent() );
        }
    }
}
