/*
 * Shows a tappable list of cities. onCreate adds a title header to listingLayout, then starts
 * CitiesTask, whose onResult appends one full-width button per city below that header. Tapping a
 * button opens ServiceActivity with the chosen BRIGGSCity under "city". If loading fails, an alert
 * dialog is shown instead.
 */
package com.elvovel.briggs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.activity.BaseActivity;
import com.elvovel.activity.form.ServiceActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.util.Util;

import java.util.List;

import org.json.JSONObject;

public class BRIGGSCitiesActivity extends BaseActivity {
    /**
     * Shared container: the activity adds the title first, then the inner task appends city
     * buttons to it.
     */
    private LinearLayout listingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.briggs_abstract_listing);

        listingLayout = (LinearLayout) findViewById(R.id.listing);

        LayoutInflater li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        LinearLayout pageTitleContainer = (LinearLayout) li.inflate(R.layout.page_title, null);
        TextView title = (TextView) pageTitleContainer.findViewById(R.id.title);
        title.setText("WHICH LOCATION DO YOU PREFER?");
        listingLayout.addView(pageTitleContainer);

        // Started after the title is added, so city buttons always appear below it.
        new CitiesTask(this).execute();
    }

    private class CitiesTask extends BaseTask<List<BRIGGSCity>> {
        protected CitiesTask(Context context) {
            super(context);
        }

        @Override
        public List<BRIGGSCity> doWork(Object... params) throws Exception {
            // An empty filter object is sent, so the city request carries no criteria.
            JSONObject filter = new JSONObject();
            return ApiImpl.getInstance().getCities(filter);
        }

        @Override
        public void onResult(List<BRIGGSCity> result) {
            // Buttons are appended in list order, each as wide as the layout, with 10px side
            // margins and a 1px bottom margin that separates the rows.
            for (final BRIGGSCity city : result) {
                Button textView = new Button(context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 1);
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                textView.setText(Util.capitalizeString(city.getName()));
                textView.setGravity(Gravity.LEFT);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BRIGGSCitiesActivity.this, ServiceActivity.class);
                        // The final loop variable is captured per button, so each listener sends
                        // its own row's city; putExtra with an object needs BRIGGSCity to be
                        // Serializable or Parcelable.
                        intent.putExtra("city", city);

                        startActivity(intent);
                    }
                });
                listingLayout.addView(textView);
            }
        }

        @Override
        public void onError(Exception error) {
            // On failure no city buttons are added, so only the title remains under the dialog.
            showAlertDialog();
        }
    }
}
