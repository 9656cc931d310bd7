/*
 * Inventory search form. It has new/used and specials checkboxes, plus year, price, body, make and
 * model choices, all kept in one Filter. The year, body, make and model lists come from the server
 * through ValuesTask. That task runs on start, after a reset and after the makes change, because
 * the model list depends on the chosen makes. showFilter pushes the whole filter into the views
 * and showValues only the choice texts. The checkboxes are copied back into the filter only when
 * Search is pressed, and the listing is opened for a result so it can return a changed filter.
 */
package com.elvovel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.component.WheelRangeDialog;
import com.elvovel.homanauto.R;
import com.elvovel.util.Filter;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult tell the listing's result apart.
     */
    private static final int REQUEST_SEARCH = 1;

    private Filter filter;
    /**
     * Years, bodies, makes and models stay null until the first ValuesTask result; until then
     * their click handlers do nothing.
     */
    private String[] years, prices, bodies, makes, models;

    private CheckBox checkboxNew, checkboxUsed, checkboxSpecials;
    private TextView textYears, textPrices, textBodies, textMakes, textModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory);

        checkboxNew = (CheckBox) findViewById(R.id.checkbox_new);
        checkboxUsed = (CheckBox) findViewById(R.id.checkbox_used);
        checkboxSpecials = (CheckBox) findViewById(R.id.specials);
        textYears = (TextView) findViewById(R.id.text_years);
        textPrices = (TextView) findViewById(R.id.text_prices);
        textBodies = (TextView) findViewById(R.id.text_bodies);
        textMakes = (TextView) findViewById(R.id.text_makes);
        textModels = (TextView) findViewById(R.id.text_models);

        // price steps of the price wheel
        prices = new String[20];
        // Twenty steps of 5000 each: i=0 gives "5000" and i=19 gives "100000".
        for (int i = 0; i < prices.length; i++)
            prices[i] = String.valueOf((i + 1) * 5000);

        // A filter passed in the intent prefills the form; otherwise the form starts with an empty
        // Filter.
        filter = (Filter) Util.getBundleValue(getIntent(), "filter", null);
        if (filter == null)
            filter = new Filter();
        showFilter();

        textYears.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The year list arrives with the first ValuesTask result, so a tap before then is
                // ignored.
                if (years == null)
                    return;
                // The current bounds are passed as text, with null for a bound that is not set.
                WheelRangeDialog dialog = new WheelRangeDialog(InventoryActivity.this, years,
                        valueText(filter.where.yearFrom), valueText(filter.where.yearTo), false);
                dialog.setTitle(R.string.choose_years);
                dialog.setOnRangeSetListener(new WheelRangeDialog.OnRangeSetListener() {
                    public void onRangeSet(String from, String to) {
                        // Whatever text the dialog returns for an end is parsed, and an unparsable
                        // end leaves that bound null, which showValues displays as open.
                        filter.where.yearFrom = toInteger(from);
                        filter.where.yearTo = toInteger(to);
                        showValues();
                    }

                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

        textPrices.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs no null guard, because prices is filled in onCreate before any listener is
                // set.
                WheelRangeDialog dialog = new WheelRangeDialog(InventoryActivity.this, prices,
                        valueText(filter.where.priceFrom), valueText(filter.where.priceTo), true);
                dialog.setTitle(R.string.choose_prices);
                dialog.setOnRangeSetListener(new WheelRangeDialog.OnRangeSetListener() {
                    public void onRangeSet(String from, String to) {
                        filter.where.priceFrom = toInteger(from);
                        filter.where.priceTo = toInteger(to);
                        showValues();
                    }

                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

        textBodies.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // chooseValues hands the checked body types to this callback, which stores them in
                // the filter.
                chooseValues(view, R.string.choose_body_types, bodies, new Chosen() {
                    public void set(List<String> values) {
                        filter.where.bodies = values;
                    }
                }, filter.where.bodies);
            }
        });

        textMakes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing new makes also starts ValuesTask, whose result drops chosen models that
                // are no longer offered.
                chooseValues(view, R.string.choose_makes, makes, new Chosen() {
                    public void set(List<String> values) {
                        filter.where.makes = values;
                        // the models follow the chosen makes
                        new ValuesTask(InventoryActivity.this).execute();
                    }
                }, filter.where.makes);
            }
        });

        textModels.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValues(view, R.string.choose_models, models, new Chosen() {
                    public void set(List<String> values) {
                        filter.where.models = values;
                    }
                }, filter.where.models);
            }
        });

        findViewById(R.id.button_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkboxes reach the filter only here, so toggling them has no effect until
                // Search is pressed.
                readCheckboxes();
                // The whole filter, as JSON text, is sent as the event label.
                EasyTracker.getTracker().trackEvent("Inventory", "Search", filter.toJson().toString(), 0);

                Intent intent = new Intent();
                intent.putExtra("filter", filter);
                // Opened for a result so that a filter changed in the listing can come back to
                // this form.
                executeActivityForResult(VehicleListingActivity.class, intent, REQUEST_SEARCH);
            }
        });

        findViewById(R.id.button_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset replaces the filter and fetches the values again, so the model list is no
                // longer narrowed by the earlier makes.
                filter = new Filter();
                showFilter();
                new ValuesTask(InventoryActivity.this).execute();
            }
        });

        // The first fetch of the choice lists; their texts show the "all" wording until the user
        // picks.
        new ValuesTask(this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form changes only for a result from the search that carries a filter; no data, or
        // data without a filter, leaves it as it is.
        if (requestCode == REQUEST_SEARCH && data != null && data.hasExtra("filter")) {
            filter = (Filter) data.getSerializableExtra("filter");
            showFilter();
        }
    }

    /**
     * Callback that stores a chosen list into one field of the filter.
     */
    private interface Chosen {
        void set(List<String> values);
    }

    /**
     * Opens a multiple-choice dialog over items, with those already in selected pre-checked. On
     * confirm, the checked items are collected in item order and stored through chosen, then the
     * texts are refreshed. Null items, meaning the list has not loaded yet, open nothing.
     */
    private void chooseValues(View view, int title, final String[] items, final Chosen chosen, List<String> selected) {
        if (items == null)
            return;
        // The confirm listener builds its list from this same array.
        final boolean[] checked = new boolean[items.length];
        for (int i = 0; i < items.length; i++)
            checked[i] = selected != null && selected.contains(items[i]);

        view.setEnabled(false);
        getMultipleChoiceDialog(getString(title), items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> values = new ArrayList<String>();
                for (int i = 0; i < items.length; i++)
                    if (checked[i])
                        values.add(items[i]);
                // An empty choice is stored as null, so the field reads as unrestricted and
                // listText shows the "all" string.
                chosen.set(values.isEmpty() ? null : values);
                showValues();
            }
        }, null, view);
    }

    private void readCheckboxes() {
        // Both checked or both unchecked mean no condition restriction; only when exactly one is
        // checked is "new" or "used" written.
        if (checkboxNew.isChecked() == checkboxUsed.isChecked())
            filter.where.condition = null;
        else
            filter.where.condition = checkboxNew.isChecked() ? "new" : "used";
        // An unchecked box clears the specials restriction instead of storing "0".
        filter.where.isspecial = checkboxSpecials.isChecked() ? "1" : null;
    }

    private void showFilter() {
        Filter.Where where = filter.where;
        // A null condition checks both boxes, the reverse of readCheckboxes, which writes null
        // when both are on.
        checkboxNew.setChecked(where.condition == null || where.condition.equals("new"));
        checkboxUsed.setChecked(where.condition == null || where.condition.equals("used"));
        checkboxSpecials.setChecked("1".equals(where.isspecial));
        showValues();
    }

    private void showValues() {
        Filter.Where where = filter.where;
        textYears.setText(rangeText(where.yearFrom, where.yearTo, R.string.all_years));
        textPrices.setText(rangeText(where.priceFrom, where.priceTo, R.string.all_prices));
        textBodies.setText(listText(where.bodies, R.string.all_body_styles));
        textMakes.setText(listText(where.makes, R.string.all_makes));
        textModels.setText(listText(where.models, R.string.all_models));
    }

    /**
     * An open end uses the dialog's no-min or no-max text: from 2005 with to null gives "2005 - "
     * followed by VELUE_NO_MAX; both null give the "all" string.
     */
    private String rangeText(Integer from, Integer to, int all) {
        if (from == null && to == null)
            return getString(all);
        return (from == null ? WheelRangeDialog.VELUE_NO_MIN : from.toString()) + " - "
                + (to == null ? WheelRangeDialog.VELUE_NO_MAX : to.toString());
    }

    /**
     * Joins the values with commas, so ["Ford", "Kia"] gives "Ford, Kia"; null or empty gives the
     * "all" string.
     */
    private String listText(List<String> values, int all) {
        if (values == null || values.isEmpty())
            return getString(all);
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (text.length() > 0)
                text.append(", ");
            text.append(value);
        }
        return text.toString();
    }

    /**
     * Converts the other way from toInteger; an unset bound stays null instead of becoming "null".
     */
    private static String valueText(Integer value) {
        return value == null ? null : value.toString();
    }

    /** "No Min" / "No Max" give null */
    private static Integer toInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Loads the years, bodies, makes and the models of the chosen makes. */
    private class ValuesTask extends BaseTask<Bundle> {
        /**
         * Each execute uses a new task that reads the current filter when it runs.
         */
        private ValuesTask(Context context) {
            super(context);
        }

        @Override
        public Bundle doWork(Object... params) throws Exception {
            JSONObject json = new JSONObject();
            if (filter.where.makes != null && !filter.where.makes.isEmpty())
                json.put("makes", new JSONArray(filter.where.makes));
            return ApiImpl.getInstance().getValuesForInventory(json);
        }

        @Override
        public void onResult(Bundle result) {
            // A list missing from the Bundle becomes an empty array, so its dialog opens with no
            // items instead of being skipped as not loaded.
            years = toArray(result.getStringArrayList("years"));
            bodies = toArray(result.getStringArrayList("bodies"));
            makes = toArray(result.getStringArrayList("makes"));
            models = toArray(result.getStringArrayList("models"));

            // keep only the chosen models of the chosen makes
            if (filter.where.models != null) {
                // Works on a copy: chosen [Focus, Rio] with models now [Focus] keeps [Focus], and
                // if nothing remains the field becomes null, meaning all models.
                List<String> kept = new ArrayList<String>(filter.where.models);
                kept.retainAll(Arrays.asList(models));
                filter.where.models = kept.isEmpty() ? null : kept;
                showValues();
            }
        }

        @Override
        public void onError(Exception exception) {
            // A failed fetch leaves the previous lists in place and only shows the alert.
            showAlertDialog();
        }

        private String[] toArray(List<String> list) {
            return list == null ? new String[0] : list.toArray(new String[list.size()]);
        }
    }
}
