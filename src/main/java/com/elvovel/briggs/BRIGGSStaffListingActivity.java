/*
 * Lists staff for the dealer, group and keyword passed in the launching Intent, each of which may
 * be absent. onCreate sets the page title, adds a group header to the ListView and prepares a
 * hidden empty-results panel, then runs StaffListingTask. The task sends ApiImpl a JSON filter
 * holding only the values that are present. onResult either swaps in the empty panel or feeds the
 * returned people into StaffListingAdapter. Each row's button opens BRIGGSStaffDetailsActivity
 * with that person's id plus the same dealer and group.
 */
package com.elvovel.briggs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BRIGGSStaffListingActivity extends BaseActivity {

    // layout
    private LinearLayout pageTitleContainer;
    private ListView listView;
    private LinearLayout emptyListing;

    private Dealer dealer;
    private BRIGGSStaffGroup staffGroup;
    /**
     * When null, no keyword is sent, so the listing is filtered only by dealer and group.
     */
    private String keyword;

    /**
     * Created on the first non-empty result and then kept, so later results are appended to it.
     */
    private StaffListingAdapter adapter;



    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.briggs_staff_listing);

        dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
        staffGroup = (BRIGGSStaffGroup) Util.getBundleValue(getIntent(), "staffGroup", null);
        keyword = (String) Util.getBundleValue(getIntent(), "keyword", null);

        listView = (ListView) findViewById(R.id.staff_listing);

        pageTitleContainer = (LinearLayout)findViewById(R.id.page_title);

        TextView pageTitle = (TextView) pageTitleContainer.findViewById(R.id.title);
        if(dealer != null) {
            pageTitle.setText("OUR TEAM > " + dealer.getName().toUpperCase());
        } else {
            pageTitle.setText("OUR TEAM");
        }


        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Button header = (Button)li.inflate(R.layout.briggs_header, null);
        header.setText(staffGroup != null ? staffGroup.getName() : "Miscellaneous");

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // AbsListView.LayoutParams is used because the header becomes a ListView child. 40 dp
        // comes to 120 px at a density of 3.0.
        AbsListView.LayoutParams hParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        header.setLayoutParams(hParams);

        // The header is added before onResult calls setAdapter. ListView then offsets positions so
        // getView's position 0 is the first person, not the header.
        listView.addHeaderView(header);

        // Kept hidden until onResult finds no people. Its texts reuse the vehicle-listing strings,
        // and its button closes this screen.
        emptyListing = (LinearLayout) findViewById(R.id.layout_listing_empty);
        emptyListing.setPadding(10, 10, 10, 10);
        emptyListing.setVisibility(View.GONE);
        TextView emptyListing_title = (TextView) findViewById(R.id.no_results_title);
        emptyListing_title.setPadding(5, 5, 5, 5);
        TextView emptyListing_text1 = (TextView) findViewById(R.id.no_results_text1);
        TextView emptyListing_text2 = (TextView) findViewById(R.id.no_results_text2);
        Button emptyListing_button = (Button) findViewById(R.id.no_results_button);
        emptyListing_title.setText( "OUR TEAM" );
        emptyListing_text1.setText( R.string.no_results_vehicle_listing_text1 );
        emptyListing_text2.setText( R.string.no_results_vehicle_listing_text2 );
        emptyListing_button.setText( R.string.no_results_vehicle_listing_button );
        emptyListing_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // get list data
        new StaffListingTask(this).execute();
    }


    /**
     * The row count comes from ArrayAdapter's own item list, filled through add in onResult.
     * getView, however, reads the person from the staffs list given to the constructor at the same
     * position. The two line up because both receive the same result in the same order.
     */
    private class StaffListingAdapter extends ArrayAdapter<BRIGGSPerson> {

        List<BRIGGSPerson> staffs;
        Context context;

        public StaffListingAdapter(Context context, int textViewResourceId, List<BRIGGSPerson> staff) {
            // No list is passed to super, so the adapter reports zero rows until add is called.
            super(context, textViewResourceId);
            staffs = staff;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated and its views are cached once in a
            // ViewHolder tag, and a reused row reads that tag instead of searching for its views
            // again.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) BRIGGSStaffListingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.briggs_staff_listing_item, null);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.position = (TextView) convertView.findViewById(R.id.position);
                holder.button = (Button) convertView.findViewById(R.id.button);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }


            final BRIGGSPerson person = staffs.get(position);
            // For a null entry, the row is returned with whatever its views already held.
            if (person != null) {

                holder.position.setText(person.getPosition());
                holder.name.setText(person.getName());
                // The listener is replaced on every bind, so a recycled row never opens the person
                // it showed before.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent();
                        i.putExtra("staffID", person.getId());
                        i.putExtra("staffGroup", staffGroup);
                        i.putExtra("dealer", dealer);

                        executeActivity(BRIGGSStaffDetailsActivity.class, i);
                    }
                });

                // The anonymous listener can only capture effectively final locals, so the holder
                // is copied into a final variable.
                final ViewHolder loadingHolder = holder;

                String url = person.getImage();
                ImageLoader.getInstance().displayImage(url, holder.image, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted() {
                        loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed() {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                        loadingHolder.image.setImageResource(R.drawable.no_avatar);
                    }

                    @Override
                    public void onLoadingComplete() {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                    }

                });
            }

            return convertView;
        }


        /**
         * Holds a row's child views so that rebinding a recycled row needs no findViewById calls.
         */
        protected class ViewHolder {
            protected ImageView image;
            protected ProgressBar progressBar;
            protected TextView name;
            protected TextView position;
            protected Button button;
        }
    }


    private class StaffListingTask extends BaseTask<List<BRIGGSPerson>> {

        public StaffListingTask(Context context) {
            super(context);
        }

        @Override
        public List<BRIGGSPerson> doWork(Object... params) throws Exception {
            List<BRIGGSPerson> result = null;

            // build params
            JSONObject filter = new JSONObject();
            try {
                // Only the values that are present become keys: with just a dealer, the filter
                // holds dealer_id alone.
                if (dealer != null) filter.put("dealer_id", dealer.getId());
                if (staffGroup != null) filter.put("group_id", staffGroup.getId());
                if (keyword != null) filter.put("keyword", keyword);


                result = ApiImpl.getInstance().getStaffs(filter);
            } catch(JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onResult(List<BRIGGSPerson> result) {

            // A null result and an empty list are treated alike: the list and title are hidden and
            // the empty panel is shown.
            if(result == null || result.size() <= 0) {
                // empty result
                listView.setVisibility(View.GONE);
                pageTitleContainer.setVisibility(View.GONE);
                emptyListing.setVisibility(View.VISIBLE);
            } else {
                // The adapter is built only once. If onResult ran again, the new people would be
                // appended after the existing rows.
                if (adapter == null) {
                    adapter = new StaffListingAdapter(BRIGGSStaffListingActivity.this, R.layout.briggs_staff_listing_item, result);
                    listView.setAdapter(adapter);
                }
                for (BRIGGSPerson person : result) adapter.add(person);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Exception e) {
            // On failure the base alert is shown, and the screen keeps its onCreate state, with
            // the empty panel still hidden.
            showAlertDialog();
        }
    }
}
