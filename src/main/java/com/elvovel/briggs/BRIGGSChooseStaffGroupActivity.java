/*
 * Shows the departments of the dealer passed in the "dealer" extra. onCreate builds a search box
 * titled "OUR TEAM > " plus the dealer's name and starts StaffGroupsTask. The task's doWork sends
 * a dealer_id filter to ApiImpl. onResult passes the list to initUI, which either adds a header
 * and one button per department or hides the search box and shows a no-results panel. onError
 * shows an alert instead. Both a search and a department tap open the staff listing, carrying the
 * dealer.
 */
package com.elvovel.briggs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BRIGGSChooseStaffGroupActivity extends BaseActivity {
    /**
     * Must be present: onCreate reads its name, and the task and listeners use it.
     */
    private Dealer dealer;
    private RelativeLayout rootLayout;
    private LinearLayout listingLayout;
    private LinearLayout ourTeamSearchboxContainer;
    private LayoutInflater li;
    private TextView ourTeamTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.briggs_abstract_listing);

        // Passes null as the fallback when the extra is absent.
        dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        listingLayout = (LinearLayout) findViewById(R.id.listing);

        li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Kept in a field so initUI can hide it when no departments come back.
        ourTeamSearchboxContainer = (LinearLayout) li.inflate(R.layout.briggs_our_team_searchbox, null);

        final EditText editText = (EditText) ourTeamSearchboxContainer.findViewById(R.id.edit_text);
        ImageButton quickSearchButton = (ImageButton) ourTeamSearchboxContainer.findViewById(R.id.button);

        quickSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quickSearchValue = editText.getText().toString().trim();

                if (!quickSearchValue.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("dealer", dealer);
                    intent.putExtra("keyword", quickSearchValue);
                    executeActivity(BRIGGSStaffListingActivity.class, intent);
                }
                else {
                    Toast.makeText(BRIGGSChooseStaffGroupActivity.this, "Input keyword!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Kept in a field so the no-results panel can copy this text.
        ourTeamTitle = (TextView) ourTeamSearchboxContainer.findViewById(R.id.title);
        // A dealer named "Main Street" yields "OUR TEAM > MAIN STREET"; upper-casing uses the
        // default locale.
        ourTeamTitle.setText("OUR TEAM > " + dealer.getName().toUpperCase());

        listingLayout.addView(ourTeamSearchboxContainer);

        // Started after the search box is attached, so result rows are appended below it.
        new StaffGroupsTask(this).execute();
    }

    /**
     * Runs from the task's onResult with the fetched list; it reads size() directly, so the list
     * must be non-null.
     */
    private void initUI(List<BRIGGSStaffGroup> staffGroups) {
        if (staffGroups.size() > 0) {
            Button header = (Button) li.inflate(R.layout.briggs_header, null);
            header.setText("Choose a Department");
            // The same 40 dp header height as on the dealer screen; at density 1.5 this is 60 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            hParams.setMargins(10, 0, 10, 0);
            header.setLayoutParams(hParams);
            listingLayout.addView(header);

            for (final BRIGGSStaffGroup staffGroup : staffGroups) {
                Button textView = new Button(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 1);
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                textView.setTag(staffGroup.getId());
                // The name shown is passed through Util.capitalizeString; the tag keeps the group
                // id.
                textView.setText(Util.capitalizeString(staffGroup.getName()));
                textView.setGravity(Gravity.LEFT);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Carries both the dealer and the chosen group, so the listing is scoped
                        // to one department of one dealer.
                        Intent intent = new Intent("BRIGGSChooseDealershipActivity");
                        intent.putExtra("dealer", dealer);
                        intent.putExtra("staffGroup", staffGroup);

                        executeActivity(BRIGGSStaffListingActivity.class, intent);
                    }
                });
                listingLayout.addView(textView);
            }
        }
        else {
            // With no departments, the search box is hidden rather than removed, and the panel
            // below replaces the listing.
            ourTeamSearchboxContainer.setVisibility(View.GONE);

            LinearLayout noResultsContainer = (LinearLayout) li.inflate(R.layout.no_results, null);
            // The panel goes into the RelativeLayout root, not the linear listing, so it is
            // positioned with a BELOW rule against the logo.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.header_logo);

            noResultsContainer.setLayoutParams(lp);

            TextView noResultsTitle = (TextView) noResultsContainer.findViewById(R.id.no_results_title);
            noResultsTitle.setText(ourTeamTitle.getText());

            TextView noResultsText1 = (TextView) noResultsContainer.findViewById(R.id.no_results_text1);
            noResultsText1.setText("No departments found");

            TextView noResultsText2 = (TextView) noResultsContainer.findViewById(R.id.no_results_text2);
            // Only the first message line is used, so the second is hidden.
            noResultsText2.setVisibility(View.GONE);

            Button noResultsButton = (Button) noResultsContainer.findViewById(R.id.no_results_button);
            noResultsButton.setText("Return To Previous Page");
            noResultsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes this screen, returning to whatever launched it.
                    finish();
                }
            });

            rootLayout.addView(noResultsContainer);
        }
    }

    /**
     * An inner (non-static) class, so doWork can read the activity's dealer and onResult can call
     * initUI.
     */
    private class StaffGroupsTask extends BaseTask<List<BRIGGSStaffGroup>> {
        private StaffGroupsTask(Context context) {
            super(context);
        }

        @Override
        public List<BRIGGSStaffGroup> doWork(Object... params) throws Exception {
            // Stays null if building the filter throws a JSONException, and that null is then
            // returned.
            List<BRIGGSStaffGroup> staffGroups = null;
            JSONObject filter = new JSONObject();

            try {
                // Builds a filter of the form {"dealer_id": <id>}.
                filter.put("dealer_id", dealer.getId());

                staffGroups = ApiImpl.getInstance().getStaffGroups(filter);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return staffGroups;
        }

        @Override
        public void onResult(List<BRIGGSStaffGroup> staffGroups) {
            initUI(staffGroups);
        }

        @Override
        public void onError(Exception error) {
            showAlertDialog();
        }
    }
}
