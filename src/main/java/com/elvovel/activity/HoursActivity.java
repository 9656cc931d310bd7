/*
 * Shows a dealer's name and, for each department that has hours, a block listing the weekdays as
 * closed or open from-to. The dealer comes from the intent. When no block was added, the
 * empty-hours layout is shown instead.
 */
package com.elvovel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.Department;
import com.elvovel.util.Util;

import java.util.List;

public class HoursActivity extends BaseActivity {
    /**
     * Day view ids in the order the hours list is read, so hours index 0 fills Monday.
     */
    private static final int[] DAYS = { R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday,
            R.id.friday, R.id.saturday, R.id.sunday };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hours);

        LinearLayout hoursLayout = (LinearLayout) findViewById(R.id.department_hours);
        Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);

        if (dealer != null) {
            ((TextView) findViewById(R.id.dealer_name)).setText(dealer.getName());

            if (dealer.getDepartments() != null) {
                for (Department department : dealer.getDepartments()) {
                    List<String[]> hours = department.getHours();
                    // A department without hours gets no block, so it does not count toward hiding
                    // the empty message.
                    if (hours.isEmpty())
                        continue;

                    View block = View.inflate(this, R.layout.department_hours, null);
                    ((TextView) block.findViewById(R.id.name)).setText(department.getName());
                    // The loop is bounded by both lengths: 5 entries fill Monday to Friday and
                    // leave the weekend views as inflated, and entries past the seventh are
                    // ignored.
                    for (int i = 0; i < DAYS.length && i < hours.size(); i++) {
                        // A null entry means closed; otherwise day[0] and day[1] fill the
                        // open_from_to format.
                        String[] day = hours.get(i);
                        ((TextView) block.findViewById(DAYS[i])).setText(day == null
                                ? getString(R.string.closed)
                                : String.format(getString(R.string.open_from_to), day[0], day[1]));
                    }
                    hoursLayout.addView(block);
                }
            }
        }

        // The child count covers every empty case at once: no dealer, no departments, or only
        // departments without hours.
        if (hoursLayout.getChildCount() == 0) {
            findViewById(R.id.layout_hours_empty).setVisibility(View.VISIBLE);
        }
    }
}
