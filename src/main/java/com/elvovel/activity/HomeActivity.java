/*
 * Home screen with a quick keyword search, a specials shortcut, and buttons into the inventory
 * search and the garage. Both searches build a fresh Filter and pass it to showListing, which
 * opens the vehicle listing with that filter.
 */
package com.elvovel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.elvovel.homanauto.R;
import com.elvovel.util.Filter;
import com.google.android.apps.analytics.easytracking.EasyTracker;

public class HomeActivity extends BaseActivity {
    private EditText quickSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        quickSearch = (EditText) findViewById(R.id.quick_search);

        findViewById(R.id.quick_search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is trimmed, so input of only spaces counts as empty and shows a
                // toast instead of searching.
                String keyword = quickSearch.getText().toString().trim();
                if (keyword.length() == 0) {
                    Toast.makeText(HomeActivity.this, R.string.input_keyword_, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyword goes into the analytics event as its label.
                EasyTracker.getTracker().trackEvent("Inventory", "QuickSearch", keyword, 0);

                Filter filter = new Filter();
                filter.where.keyword = keyword;
                showListing(filter);
            }
        });

        findViewById(R.id.button_inventory).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                executeActivity(InventoryActivity.class);
            }
        });

        findViewById(R.id.button_specials).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Filter filter = new Filter();
                // Specials are requested with isspecial "1", the value InventoryActivity writes
                // when its specials checkbox is checked.
                filter.where.isspecial = "1";
                showListing(filter);
            }
        });

        findViewById(R.id.button_garage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                executeActivity(MyGarageActivity.class);
            }
        });
    }

    /**
     * The listing receives the filter as the "filter" extra, plus a fromHome flag marking that it
     * was opened from this screen.
     */
    private void showListing(Filter filter) {
        Intent intent = new Intent();
        intent.putExtra("filter", filter);
        intent.putExtra("fromHome", true);
        executeActivity(VehicleListingActivity.class, intent);
    }
}
