/*
 * Shows a dialog with "from" and "to" wheels built from one string array, each with a sentinel
 * label added at index 0. The constructor preselects the entries that equal the given strings. A
 * shared change listener parses both selections as ints and disables Ok when from is above to, or
 * when from is not below to for price fields. Ok passes the two selected strings to the listener,
 * and Cancel calls onCancel.
 */
package com.elvovel.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovel.homanauto.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * AlertDialog for select range from - to
 *
 */
public class WheelRangeDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * These labels sit at index 0 of the to and from wheels, and they can be returned as-is from
     * onRangeSet; they are not numeric, so parsing them fails.
     */
    public static final String VELUE_NO_MAX = "No Max";
    public static final String VELUE_NO_MIN = "No Min";

    private OnRangeSetListener onRangeSetListener;
    private WheelView from;
    private String[] fromValues;
    private WheelView to;
    private String[] toValues;

    public interface OnRangeSetListener {
        void onRangeSet(String from, String to);
        void onCancel();
    }

    public WheelRangeDialog(final Context context, String[] years, String fromValue, String toValue, final boolean isPriceField) {
        super(context);

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wheel_range, null);
        setView(view);

        from = (WheelView) view.findViewById(R.id.from);
        to = (WheelView) view.findViewById(R.id.to);

        // Attached to both wheels, so moving either wheel checks the whole pair.
        OnWheelChangedListener changeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int fromValue, toValue;
                try {
                    fromValue = Integer.parseInt(fromValues[from.getCurrentItem()]);
                    toValue = Integer.parseInt(toValues[to.getCurrentItem()]);
                } catch (NumberFormatException e) {
                    // Any non-numeric selection, such as either sentinel, means one side is
                    // unbounded, so Ok stays enabled.
                    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    return;
                }
                // Evaluated as (isPriceField && fromValue >= toValue) || fromValue > toValue; for
                // from 2010 and to 2010, a price field disables Ok and any other field enables it.
                if (isPriceField  &&(fromValue >= toValue) || fromValue > toValue) {
                    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };

        // From
        fromValues = new String[years.length + 1];
        fromValues[0] = VELUE_NO_MIN;
        // Copies all of years after the sentinel in their given order: {"2000", "2001"} becomes
        // {"No Min", "2000", "2001"}.
        System.arraycopy(years, 0, fromValues, 1, fromValues.length - 1);
        from.setViewAdapter(new DateArrayAdapter(context, fromValues, 0));
        // If fromValue is null or matches no entry, the wheel keeps its default position.
        if (fromValue != null) {
            for (int i = 0; i < fromValues.length; i++) {
                if (fromValue.equals(fromValues[i])) {
                    from.setCurrentItem(i);
                    break;
                }
            }
        }
        // The listener is added after preselection, so the initial pair is not checked; Ok is
        // first evaluated when a wheel changes.
        from.addChangingListener(changeListener);

        // To
        toValues = new String[years.length + 1];
        toValues[0] = VELUE_NO_MAX;
        System.arraycopy(years, 0, toValues, 1, toValues.length - 1);
        // Unless toValue matches an entry below, the to wheel stays at its default position.
        to.setViewAdapter(new DateArrayAdapter(context, toValues, toValues.length - 1));
        if (toValue != null) {
            for (int i = 0; i < toValues.length; i++) {
                if (toValue.equals(toValues[i])) {
                    to.setCurrentItem(i);
                    break;
                }
            }
        }
        to.addChangingListener(changeListener);

    }

    /**
     * Both Ok and Cancel are registered with this listener, so which decides the callback.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (onRangeSetListener != null && which == DialogInterface.BUTTON_POSITIVE) {
            // Returns the raw selected strings, which may be VELUE_NO_MIN or VELUE_NO_MAX rather
            // than numbers.
            onRangeSetListener.onRangeSet(fromValues[from.getCurrentItem()], toValues[to.getCurrentItem()]);
        }

        if (onRangeSetListener != null && which == DialogInterface.BUTTON_NEGATIVE) {
            onRangeSetListener.onCancel();
        }
    }

    public void setOnRangeSetListener(OnRangeSetListener onRangeSetListener) {
        this.onRangeSetListener = onRangeSetListener;
    }

    /**
     * Adapter for range wheels with sans-serif text.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of initial item
        int currentValue;

        /**
         * Every wheel built from this adapter uses 18 as its text size.
         */
        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            // The superclass styles the view first, then the typeface is overridden to sans-serif.
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records whichever index was last requested for drawing, which can be any visible row
            // rather than the selected one.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
