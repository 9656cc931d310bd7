package com.elvovel.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker that steps through the values it is given (ascending), built on the platform's NumberPicker.
 * The platform picker's value is the index of the current value.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    private int[] values = new int[0];
    private OnChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldIndex, int newIndex) {
                notifyChange(oldIndex, newIndex);
            }
        });
    }

    public void setValues(int[] values) {
        this.values = values;
        show(0, values.length - 1);
    }

    /** Steps only through the given values that lie within start..end. */
    public void setRange(int start, int end) {
        int from = 0;
        int to = values.length - 1;
        while (from < to && values[from] < start) {
            from++;
        }
        while (to > from && values[to] > end) {
            to--;
        }
        show(from, to);
    }

    public void setValuesIndex(int index) {
        select(index);
    }

    /** Selects the first value not below the given one (the last value when all are below it). */
    public void setCurrent(int value) {
        int index = getMinValue();
        while (index < getMaxValue() && values[index] < value) {
            index++;
        }
        select(index);
    }

    public int getCurrent() {
        return values[getValue()];
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.listener = listener;
    }

    private void show(int from, int to) {
        String[] texts = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            texts[i - from] = String.valueOf(values[i]);
        }
        // the displayed values must never be shorter than the range, so change them around the range
        setDisplayedValues(null);
        setMinValue(from);
        setMaxValue(to);
        setDisplayedValues(texts);
    }

    // a change made by a setter is told like a step of the user's
    private void select(int index) {
        int old = getValue();
        setValue(index);
        if (getValue() != old) {
            notifyChange(old, getValue());
        }
    }

    private void notifyChange(int oldIndex, int newIndex) {
        if (listener != null) {
            listener.onChanged(this, values[oldIndex], values[newIndex]);
        }
    }
}
