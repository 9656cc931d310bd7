/*
 * Shows the vehicles saved in the user's garage and lets the user delete checked ones. The garage
 * is the list of vehicle ids held by the WebSite singleton. onCreate copies that list into a
 * Filter, and showGarageVehicles sends the filter to VehicleListingTask, whose result backs a
 * VehicleAdapter. Each row's checkbox writes its state into its Vehicle. The delete button gathers
 * the checked vehicles and, after a confirmation dialog, hands them to DeleteFromGarageTask, which
 * updates the shared id list, the adapter and the empty-state views. onResume reloads only when
 * the shared id list no longer equals the filter's copy.
 */
package com.elvovel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.util.Filter;
import com.elvovel.util.JsonUtil;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGarageActivity extends BaseActivity {
    /**
     * Search filter reused for every load; its where.vuids is a copy of the garage ids, and
     * onResume compares that copy with the shared list.
     */
    private Filter filter;

    /**
     * Null until the first listing result arrives, so code that reads it before then has to allow
     * for null.
     */
    private VehicleAdapter adapter;
    private ListView listView;
    private LinearLayout garage_empty;
    private Button buttonInventory;
    private Button buttonSearchInventory;
    private Button buttonDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_garage);

        garage_empty = (LinearLayout) findViewById(R.id.layout_garage_empty);
        listView = (ListView) findViewById(R.id.list_vehicle_listing);
        buttonInventory = (Button) findViewById(R.id.button_inventory);
        buttonSearchInventory = (Button) findViewById(R.id.no_results_button);
        buttonDelete = (Button) findViewById(R.id.button_delete);

        buttonInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeActivity(InventoryActivity.class);
            }
        });

        buttonSearchInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeActivity(InventoryActivity.class);
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<Vehicle> vehicles = new ArrayList<Vehicle>();
                // Before any listing has loaded there is no adapter, so the scan runs over an
                // empty list and the "choose vehicles" toast is shown. adapter.vehicles is the
                // same list given to the ArrayAdapter, so rows removed through adapter.remove are
                // not scanned again.
                for (Vehicle vehicle : adapter != null ? adapter.vehicles : new ArrayList<Vehicle>()) {
                    if (vehicle.isChecked()) {
                        vehicles.add(vehicle);
                    }
                }

                if (vehicles.size() == 0) {
                    Toast.makeText(MyGarageActivity.this, R.string.choose_vehicle_s_to_delete, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyGarageActivity.this)
                            .setTitle(R.string.are_you_sure_)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The captured list of checked vehicles is passed as the
                                    // task's single argument; doWork reads it back from
                                    // objects[0].
                                    new DeleteFromGarageTask(MyGarageActivity.this).execute(vehicles);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        filter = new Filter();
        // A copy rather than the shared list itself, so later changes to the garage make the two
        // unequal, and onResume picks that up.
        filter.where.vuids = new ArrayList<String>(WebSite.getInstance().getVuids());
        filter.limitFrom = 0;

        // On the first onResume that follows, the copy still equals the shared list, so the garage
        // is not loaded a second time.
        showGarageVehicles();
    }

    private void showGarageVehicles() {
        // An empty garage shows the empty layout, whose button also opens the inventory, and hides
        // the list and the delete button; no request is sent.
        if (WebSite.getInstance().getVuids() == null || WebSite.getInstance().getVuids().isEmpty()) {
            garage_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
        } else {
            // offset is set to the number of ids and the id list is copied again, so the request
            // matches the garage as it is now.
            filter.offset = WebSite.getInstance().getVuids().size();
            filter.where.vuids = new ArrayList<String>(WebSite.getInstance().getVuids());
            new VehicleListingTask(this).execute(filter);

            garage_empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            buttonDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
		EasyTracker.getTracker().trackEvent("Garage", "View", null, 0);
        // Reloads only when the garage has changed since the last load, for example after vehicles
        // are added elsewhere or removed by DeleteFromGarageTask, which edits the shared list but
        // not this copy.
        if (!filter.where.vuids.equals(WebSite.getInstance().getVuids())) {
            showGarageVehicles();
        }
    }

    /**
     * Runs the garage search; doWork gets the Filter, and onResult replaces the list's adapter.
     */
    private class VehicleListingTask extends BaseTask<List<Vehicle>> {

        public VehicleListingTask(Context context) {
            super(context);
        }

        @Override
        public List<Vehicle> doWork(Object... objects) throws Exception {
            Filter filter = (Filter) objects[0];
            JSONObject filterJson = filter.toJson();
            // An extra request flag added to the filter's JSON for this screen only, before the
            // search call.
            filterJson.put("nullForNoImage", 1);
            JSONObject vehiclesJson = ApiImpl.getInstance().getSearchResults(filterJson);
            return JsonUtil.listFromJsonSorted(vehiclesJson, Vehicle.class);
        }

        @Override
        public void onResult(List<Vehicle> vehicles) {
            // A null result leaves any adapter already shown in place.
            if (vehicles != null) {
                adapter = new VehicleAdapter(MyGarageActivity.this, R.layout.vehicle_garage_item, vehicles);
                listView.setAdapter(adapter);
            }
        }

        @Override
        public void onError(Exception e) {
            showAlertDialog();
        }
    }

    /**
     * Deletes the given vehicles from the garage on the server and, on success, from the shared id
     * list and the adapter. doWork stores both the vehicles and their ids in fields so onResult
     * can use them.
     */
    private class DeleteFromGarageTask extends BaseTask<Boolean> {
        private List<Vehicle> vehicles;
        private List<String> vuids;

        public DeleteFromGarageTask(Context context) {
            super(context);
        }

        @Override
        public Boolean doWork(Object... objects) throws Exception {
            vehicles = (List<Vehicle>) objects[0];
            vuids = new ArrayList<String>();
            for (Vehicle vehicle : vehicles) {
                // Ids are sent as strings, matching the form of the ids kept in the shared garage
                // list that onResult removes them from.
                vuids.add(String.valueOf(vehicle.getId()));
            }
            JSONObject filter = new JSONObject();
            try {
                // Request body has the form {"vuid": [ids]}; if building it fails, the error is
                // only printed and the request is still sent, without the "vuid" key.
                filter.put("vuid", new JSONArray(vuids));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ApiImpl.getInstance().deleteVehicleFromGarage(filter);
        }

        @Override
        public void onResult(Boolean result) {
            // A null result does nothing, not even a toast; false shows the failure message and
            // changes nothing.
            if (result != null) {
                if (result) {
                    // Removing from the shared list makes it differ from the filter's copy, so the
                    // next onResume reloads from the server.
                    WebSite.getInstance().getVuids().removeAll(vuids);
                    for (Vehicle vehicle : vehicles) {
                        adapter.remove(vehicle);
						EasyTracker.getTracker().trackEvent("Garage", "Delete", vehicle.toETJSON().toString(), 0);
                    }
                }
                String message = getString(result ? R.string.vehicle_s_successfully_deleted_from_garage : R.string.can_t_delete_vehicle_from_garage);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                // Once the last row is gone, the screen switches to the same empty-state layout
                // that showGarageVehicles uses.
                if (adapter.getCount() < 1) {
                    garage_empty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    buttonDelete.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            showAlertDialog();
        }
    }

    private class VehicleAdapter extends ArrayAdapter<Vehicle> {
        /**
         * Same list object passed to super, so removals through the ArrayAdapter show up here and
         * in the delete button's scan.
         */
        private List<Vehicle> vehicles;

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
         * calls.
         */
        protected class ViewHolder {
            protected ImageView image;
            protected TextView yearModel;
            protected TextView price;
            protected TextView stockNumber;
            protected TextView colorEngine;
            protected TextView transmissionMiles;
            protected CheckBox checkBox;
            protected ProgressBar progressBar;
            protected TextView circle;
        }

        private VehicleAdapter(Context context, int textViewResourceId, List<Vehicle> vehicles) {
            super(context, textViewResourceId, vehicles);
            this.vehicles = vehicles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A new row is inflated only when there is no recycled one to reuse; otherwise the
            // holder is read back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.vehicle_garage_item, null);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.yearModel = (TextView) convertView.findViewById(R.id.year_model);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.stockNumber = (TextView) convertView.findViewById(R.id.stock_number);
                holder.colorEngine = (TextView) convertView.findViewById(R.id.color_engine);
                holder.transmissionMiles = (TextView) convertView.findViewById(R.id.transmission_miles);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_vehicle);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
                holder.circle = (TextView) convertView.findViewById(R.id.circle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Vehicle vehicle = vehicles.get(position);
            if (vehicle != null) {
                // The listener needs a final reference to the holder; the image callbacks toggle
                // this row's spinner.
                final ViewHolder loadingHolder = holder;
                ImageLoader.getInstance().displayImage(vehicle.getMainImageUrl(), holder.image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted() {
                        loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed() {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                        // A failed load replaces the image with the bundled no_photo drawable.
                        loadingHolder.image.setImageResource(R.drawable.no_photo);
                    }

                    @Override
                    public void onLoadingComplete() {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                    }
                });
                holder.yearModel.setText(vehicle.getDisplayName());
                holder.price.setText(vehicle.getDisplayPrice());
                holder.stockNumber.setText(String.format(getString(R.string.stock_), vehicle.getStockNumber()));
                holder.colorEngine.setText(vehicle.getDisplayMisc());
                holder.transmissionMiles.setText(vehicle.getDisplayMiles());
                if (vehicle.getGarageOwners() > 0) {
                    holder.circle.setVisibility(View.VISIBLE);
                    // Counts of one digit are padded with a space on each side, so 3 is shown as "
                    // 3 " and 12 as "12".
                    holder.circle.setText(vehicle.getGarageOwners() > 9 ? vehicle.getGarageOwners() + "" : " " + vehicle.getGarageOwners() + " ");
                } else {
                    holder.circle.setVisibility(View.GONE);
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("vuid", String.valueOf(vehicle.getId()));
                    executeActivity(VehicleDetailsActivity.class, intent);
                }
            });

            // The listener is replaced before setChecked below. Otherwise, on a recycled row, the
            // old listener would write this row's state into the vehicle that row showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    vehicle.setChecked(b);
                }
            });

            holder.checkBox.setChecked(vehicle.isChecked());

            return convertView;
        }
    }
}
