/*
 * Shows a dialog with a day wheel and an hour wheel, fed from a map of day labels to hour lists.
 * The day wheel shows the map's keys in keySet iteration order. Its change listener rebuilds the
 * hour adapter from the selected day's list and clamps the hour position. Ok reports the selected
 * day and hour with the minute fixed at "00". Reset calls onReset, and Cancel only dismisses.
 */
package com.elvovel.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.elvovel.homanauto.R;

import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * AlertDialog for select date and time
 *
 */
public class WheelDateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener {


    /**
     * Every day shown must map to a non-null list, because the displayed day text is used as the
     * key in dates.get and the result is converted to an array directly.
     */
    private final Map<String, List<String>> dates;
    private WheelView day;
    private WheelView hours;
    private ArrayWheelAdapter<String> daysAdapter;
    private ArrayWheelAdapter<String> hoursAdapter;
    private OnDateTimeSetListener onDateTimeSetListener;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String day, String hour, String minute);
        void onReset();
    }

    public WheelDateTimeDialog(final Context context, final Map<String, List<String>> dates) {
        super(context);
        this.dates = dates;
        setButton(DialogInterface.BUTTON_POSITIVE, "Ok", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEUTRAL, "Reset", this);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time2_layout, null);
        setView(view);

        day = (WheelView) view.findViewById(R.id.day);
        // Wheel order follows the map's iteration order, so an insertion-ordered map controls the
        // order of days.
        String[] days = dates.keySet().toArray(new String[0]);
        daysAdapter = new ArrayWheelAdapter<String>(context, days);
        daysAdapter.setItemResource(R.layout.wheel_text_item);
        daysAdapter.setItemTextResource(R.id.text);
        day.setViewAdapter(daysAdapter);
        day.setCurrentItem(0);
        // Added after setCurrentItem(0), so it does not fire while the hours field is still null;
        // it only reacts to later wheel changes.
        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // This local array shadows the hours field, which is why the wheel is reached
                // through WheelDateTimeDialog.this.hours.
                String[] hours = dates.get(daysAdapter.getItemText(day.getCurrentItem())).toArray(new String[0]);
                hoursAdapter = new ArrayWheelAdapter<String>(context, hours);
                hoursAdapter.setItemResource(R.layout.wheel_text_item);
                hoursAdapter.setItemTextResource(R.id.text);
                // Example: the hour wheel is at index 5 and the new day has 3 hours, so the check
                // below moves it to index 2.
                WheelDateTimeDialog.this.hours.setViewAdapter(hoursAdapter);
                // Keep the selection within the new hour list
                if (WheelDateTimeDialog.this.hours.getCurrentItem() >= hours.length)
                    WheelDateTimeDialog.this.hours.setCurrentItem(hours.length-1);
            }
        });

        hours = (WheelView) view.findViewById(R.id.hour);
        // This local array also shadows the field; the hour wheel receives the first day's list,
        // and its position is not set here.
        String[] hours = dates.get(daysAdapter.getItemText(day.getCurrentItem())).toArray(new String[0]);
        hoursAdapter = new ArrayWheelAdapter<String>(context, hours);
        hoursAdapter.setItemResource(R.layout.wheel_text_item);
        hoursAdapter.setItemTextResource(R.id.text);
        this.hours.setViewAdapter(hoursAdapter);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener onDateTimeSetListener) {
        this.onDateTimeSetListener = onDateTimeSetListener;
    }

    /**
     * Cancel has a null listener, so only Ok and Reset reach this method.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (onDateTimeSetListener != null && which == DialogInterface.BUTTON_POSITIVE) {
            // The adapters return CharSequence, so toString gives plain strings; the minute
            // argument is always the constant "00".
            onDateTimeSetListener.onDateTimeSet(daysAdapter.getItemText(day.getCurrentItem()).toString(),
                    hoursAdapter.getItemText(hours.getCurrentItem()).toString(), "00");
        }

        if (onDateTimeSetListener != null && which == DialogInterface.BUTTON_NEUTRAL) {
            onDateTimeSetListener.onReset();
        }
    }
}
