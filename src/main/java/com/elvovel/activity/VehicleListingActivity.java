/*
 * Shows a paged list of vehicles for a search filter taken from the launching intent, fetching
 * five at a time through a background task and feeding the rows to an array adapter. The filter
 * object is shared state: each button handler changes its limitFrom, offset, order or isspecial
 * fields and then starts a new VehicleListingTask. Setting adapter to null before a fetch makes
 * onResult replace the list rather than append to it. onResult also manages the "show more" footer
 * and the pagination text, or swaps in the empty-listing layout. Back, and Refine when not
 * launched from home, return the current filter as the activity result.
 */
package com.elvovel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.util.Filter;
import com.elvovel.util.JsonUtil;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListingActivity extends BaseActivity
{
    /**
     * Page size: the number of vehicles asked for per fetch, and also the cap on the count shown
     * in the "show x more" button.
     */
    private final int OFFSET = 5;
    private LayoutInflater inflanter;
    private ListView listView;
    private Button buttonRefine, buttonSort, buttonSpecials, buttonMyGarage;
    private Button buttonShowMore;
    private TextView paginator;
    private LinearLayout showMore;
    private VehicleAdapter adapter; 
    private Filter filter;
    /**
     * totalResults stays -1 until a response's count has been read, and the footer check in
     * onResult depends on that. shownResults tracks the adapter's row count, clamped to
     * totalResults.
     */
    private int totalResults = -1, shownResults;
    private LinearLayout emptyListing;
    private TextView emptyListing_title, emptyListing_text1, emptyListing_text2;
    private Button emptyListing_button;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_listing);

        inflanter = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listView = (ListView) findViewById(R.id.list_vehicle_listing);
        buttonRefine = (Button) findViewById(R.id.button_refine);
        buttonSort = (Button) findViewById(R.id.button_sort);
        buttonSpecials = (Button) findViewById(R.id.button_specials);
        buttonMyGarage = (Button) findViewById(R.id.button_garage);
        paginator = (TextView) findViewById(R.id.paginator);
        // Inflated without a parent because it is attached to the list later as a footer, and only
        // when more rows exist than one page.
        showMore = (LinearLayout) inflanter.inflate(R.layout.button_show_more, null);
        buttonShowMore = (Button) showMore.findViewById(R.id.button_show_more);
        emptyListing = (LinearLayout) findViewById(R.id.layout_listing_empty);
        emptyListing_title = (TextView) findViewById(R.id.no_results_title);
        emptyListing_text1 = (TextView) findViewById(R.id.no_results_text1);
        emptyListing_text2 = (TextView) findViewById(R.id.no_results_text2);
        emptyListing_button = (Button) findViewById(R.id.no_results_button);

        paginator.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyListing.setVisibility(View.GONE);
        
        filter = (Filter) Util.getBundleValue(getIntent(), "filter", null);
        // Every first load starts at row 0 with a page of OFFSET rows, whatever paging values the
        // incoming filter carried.
        filter.limitFrom = 0;
        filter.offset =  OFFSET;

        buttonShowMore.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The next page starts right after the rows already loaded. With 10 rows shown,
                // limitFrom becomes 10 and rows 10 to 14 are requested. The adapter is still set,
                // so the results are appended.
                filter.limitFrom = adapter.getCount();
                filter.offset =  OFFSET;
                new VehicleListingTask(VehicleListingActivity.this).execute(filter);
            }
        });

        buttonRefine.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // When launched from home, opens the inventory screen with the current filter.
                // Otherwise it hands the filter back to the previous screen and closes.
                if(getIntent().getBooleanExtra("fromHome", false))
                    executeActivity(InventoryActivity.class, new Intent().putExtra("filter", filter));
                else
                {
                    setResult(RESULT_OK, new Intent().putExtra("filter", filter));
                    finish();
                }
            }
        });
        
        // Specials can be turned on only when the incoming filter does not already restrict by
        // isspecial.
        buttonSpecials.setEnabled(filter.where.isspecial == null);
        buttonSpecials.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                buttonSpecials.setEnabled(false);
                filter.where.isspecial = "1";
                filter.limitFrom = 0;
                // Clearing the adapter makes onResult build a new one, so the specials-only
                // results replace the current rows instead of being appended.
                adapter = null;
                new VehicleListingTask(VehicleListingActivity.this).execute(filter);
            }
        });
        
        buttonSort.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                final String[] sortOptions = getResources().getStringArray(R.array.sort_options);
                final String[] sortValues = getResources().getStringArray(R.array.sort_values);
                // Stays -1, meaning nothing preselected, when the current order matches no entry.
                // sortOptions and sortValues are read as index-aligned, so label i maps to value
                // i.
                int selection = -1;
                
                if(filter.order != null)
                    for(int i = 0; i < sortValues.length; i++)
                        if(filter.order.equals(sortValues[i]))
                            selection = i;
                
                AlertDialog.Builder builder = new AlertDialog.Builder(VehicleListingActivity.this)
                .setTitle(R.string.sort_options)
                .setSingleChoiceItems(sortOptions, selection, new DialogInterface.OnClickListener()
                {
                    // Left empty on purpose: the choice lives in the dialog list's checked
                    // position and is read only when OK is pressed.
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int i = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // Re-sorts only when an option is checked and at least two rows are
                        // loaded. offset is set to the current row count so the reload from row 0
                        // brings back as many rows as were shown. With 15 rows loaded, rows 0 to
                        // 14 are fetched in the new order.
                        if (i != -1 && adapter != null && adapter.getCount() > 1)
                        {
                            filter.order = sortValues[i];
                            filter.offset =  adapter.getCount();
                            filter.limitFrom = 0;
                            adapter = null;
                            new VehicleListingTask(VehicleListingActivity.this).execute(filter);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

                AlertDialog alert = builder.create();
                alert.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                    }
                });
                alert.show();
            }
        });
        
        buttonMyGarage.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                executeActivity(MyGarageActivity.class);
            }
        });
        
        // The empty-state texts are chosen once, here, from the isspecial value the filter had
        // when the screen was created.
        if(filter.where.isspecial != null && filter.where.isspecial.equals("1")) {
            emptyListing_title.setText(R.string.no_results_specials_listing_title);
            emptyListing_text1.setText(R.string.no_results_specials_listing_text1);
            emptyListing_text2.setText(R.string.no_results_specials_listing_text2);
            emptyListing_button.setText(R.string.no_results_specials_listing_button);
        }
        else {
            emptyListing_title.setText(R.string.no_results_vehicle_listing_title);
            emptyListing_text1.setText(R.string.no_results_vehicle_listing_text1);
            emptyListing_text2.setText(R.string.no_results_vehicle_listing_text2);
            emptyListing_button.setText(R.string.no_results_vehicle_listing_button);
        }
        emptyListing_button.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Opens the inventory screen without passing the current filter.
                executeActivity(InventoryActivity.class);
            }
        });
        
        new VehicleListingTask(VehicleListingActivity.this).execute(filter);
    }   
    
    @Override
    public void onBackPressed() {
        // Returns the filter, with any sort or specials changes made here, before the default back
        // handling finishes the activity.
        setResult(RESULT_OK, new Intent().putExtra("filter", filter));
        super.onBackPressed();
    }
    
    /**
     * Loads one page of search results and applies it to the list. onResult appends to or replaces
     * the adapter depending on whether adapter is null.
     */
    private class VehicleListingTask extends BaseTask<List<Vehicle>>
    {
        private VehicleListingTask(Context context)
        {
            super(context);
        }

        @Override
        public List<Vehicle> doWork(Object... params) throws Exception
        {
            Filter filter = (Filter) params[0];
            // The filter is serialized to JSON, the nullForNoImage flag is added, and the variable
            // is then reused for the search response.
            JSONObject json = filter.toJson();
            json.put("nullForNoImage", 1);
            json = ApiImpl.getInstance().getSearchResults(json);
            
            try
            {
                // If VehiclesCount is missing, the JSONException is caught. totalResults keeps its
                // previous value, the sort button is left alone, and the vehicle list is still
                // parsed.
                totalResults = json.getInt("VehiclesCount");
                
                // The button change is posted to the main thread's looper rather than made
                // directly in doWork.
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.post(new Runnable()
                {
                    public void run()
                    {       
                        // Sorting is enabled only when the search reports at least one vehicle.
                        buttonSort.setEnabled(totalResults > 0);
                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return JsonUtil.listFromJsonSorted(json, Vehicle.class);
        }

        @Override
        public void onResult(List<Vehicle> result)
        {
            // A null result changes nothing. An empty list hides the paginator and the list and
            // shows the empty-listing layout instead.
            if(result != null)
            {
                if(result.size() > 0) {
                
                    // The adapter is null on the first load and after a specials or sort reset, so
                    // a fresh adapter replaces whatever the list showed.
                    if(adapter == null)
                    {
                        shownResults = 0;
                        adapter = new VehicleAdapter(VehicleListingActivity.this, R.layout.vehicle_listing_item, result);
                        
                        // shownResults is 0 at this point, so the footer is added when the count
                        // is known, exceeds one page and no footer exists yet. A total of 12 gets
                        // a footer; a total of 4 does not.
                        if(totalResults != -1 && totalResults > shownResults && totalResults > OFFSET && listView.getFooterViewsCount() == 0)
                        {
                            listView.addFooterView(showMore);
                        }
                        
                        listView.setAdapter(adapter);
                    }
                    else
                    {
                        // Later pages are appended one vehicle at a time to the existing adapter.
                        for(Vehicle v : result)
                            adapter.add(v);
                    }
                    
                    adapter.notifyDataSetChanged();
                    
                    shownResults = adapter.getCount();
    
                    // Once every row is loaded, the count is clamped and the footer is removed.
                    // With a total of 12, the third page brings the count to 12 and drops the
                    // footer.
                    if(shownResults >= totalResults)
                    {
                        shownResults = totalResults;
                        
                        if(listView.getFooterViewsCount() == 1)
                        {
                            listView.removeFooterView(showMore);
                        }
                    }
    
                    // diff is how many rows the next page will bring, capped at OFFSET. With 12
                    // total and 10 shown, the button reads 2 more; with 30 total and 10 shown, it
                    // reads 5.
                    int diff = OFFSET;     
                    if(totalResults - shownResults <= OFFSET)
                        diff = totalResults - shownResults;
    
                    buttonShowMore.setText(String.format(getString(R.string.show_x_more), diff));
                    // The paginator shows rows loaded out of the total, for example 10 of 30.
                    paginator.setText(String.format(getString(R.string.results_1_x), shownResults, totalResults));
                    }
                else {
                    paginator.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyListing.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(Exception exception)
        {
            // Any failure reported to the task is shown as an alert dialog, and the list keeps its
            // current rows.
            showAlertDialog();
        }
    }   

    /**
     * ArrayAdapter keeps the list it is given rather than a copy, so rows added through add also
     * appear in vehicles, which getView reads by position.
     */
    private class VehicleAdapter extends ArrayAdapter<Vehicle> 
    {       
        private List<Vehicle> vehicles; 
        private Context context;
        private VehicleAdapter(Context context, int textViewResourceId, List<Vehicle> vehicles) 
        {
            super(context, textViewResourceId, vehicles);
            this.context = context;
            this.vehicles = vehicles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder viewHolder;

            // A new row view is inflated only when none is recycled, and its child views are
            // cached in a holder stored as the view's tag. Recycled rows reuse that holder instead
            // of looking the views up again.
            if (convertView == null)
            {           
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.vehicle_listing_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.yearModel = (TextView) convertView.findViewById(R.id.year_model);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.stockNumber = (TextView) convertView.findViewById(R.id.stock_number);
                viewHolder.colorEngine = (TextView) convertView.findViewById(R.id.color_engine);
                viewHolder.transmissionMiles = (TextView) convertView.findViewById(R.id.transmission_miles);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
                viewHolder.circle = (TextView) convertView.findViewById(R.id.circle);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Vehicle vehicle = vehicles.get(position);         
            if(vehicle != null)
            {
                String url =  vehicle.getMainImageUrl();
                // The image loads asynchronously: the spinner shows while loading, and on failure
                // it is hidden and the no_photo drawable is shown.
                ImageLoader.getInstance().displayImage(url, viewHolder.image, new ImageLoadingListener()                
                {
                    public void onLoadingStarted()
                    {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    public void onLoadingFailed()
                    {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.image.setImageResource(R.drawable.no_photo);
                    }

                    public void onLoadingComplete()
                    {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }                   
                });         
                
                viewHolder.yearModel.setText(vehicle.getDisplayName());
                viewHolder.price.setText(vehicle.getDisplayPrice());
                viewHolder.stockNumber.setText(String.format(getString(R.string.stock_), vehicle.getStockNumber()));
                viewHolder.colorEngine.setText(vehicle.getDisplayMisc());
                viewHolder.transmissionMiles.setText(vehicle.getDisplayMiles());                
                
                if(vehicle.getGarageOwners() > 0)
                {
                    viewHolder.circle.setVisibility(View.VISIBLE);
                    // Single-digit counts get a space on each side, so 3 becomes " 3 ", while 12
                    // is shown as "12".
                    viewHolder.circle.setText(vehicle.getGarageOwners() > 9 ? vehicle.getGarageOwners()+"" : " " + vehicle.getGarageOwners() + " ");
                }
                else
                    viewHolder.circle.setVisibility(View.GONE);
            }
            
            // The listener is reset on every call and captures this position's vehicle, so a
            // recycled row opens the vehicle it currently shows. The id is passed as a string
            // extra named vuid.
            convertView.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.putExtra("vuid", String.valueOf(vehicle.getId()));
                    executeActivity(VehicleDetailsActivity.class, intent);                  
                }
            });
            return convertView;
        }
        
        /**
         * Holds the child views of one row so getView can fill a recycled row without searching
         * its layout again.
         */
        protected class ViewHolder 
        {
            protected ImageView image;
            protected TextView yearModel;
            protected TextView price;
            protected TextView stockNumber;
            protected TextView colorEngine;
            protected TextView transmissionMiles;
            protected TextView circle;
            protected ProgressBar progressBar;
        }
    }
}
