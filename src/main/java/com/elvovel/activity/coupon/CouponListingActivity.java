/*
 * Shows the available coupons grouped by category. onCreate binds the layout, prepares the hidden
 * no-results panel and starts a task that fetches the coupon list from the API with an empty JSON
 * filter. When the task returns a non-empty list, onResult groups the coupons by category name and
 * passes the map to initIU. initIU appends a header plus one row per coupon to the listing, and
 * tapping a row opens the details screen for that coupon. An empty list reveals the no-results
 * panel, a null result shows a toast, and an error shows an alert dialog.
 */
package com.elvovel.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Coupon;
import com.elvovel.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponListingActivity extends BaseActivity {
	
	private LinearLayout couponsListing;
	private LinearLayout emptyCoupons;
	private TextView emptyCoupons_title;
	private TextView emptyCoupons_text1;
	private TextView emptyCoupons_text2;
	private Button emptyCoupons_button;
	private LayoutInflater vi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_listing);
		
		// Kept in a field so that initIU can inflate one row layout for each coupon.
		vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		couponsListing = (LinearLayout) findViewById(R.id.coupons_listing);
		emptyCoupons = (LinearLayout) findViewById(R.id.coupons_empty);
		emptyCoupons_title = (TextView) findViewById(R.id.no_results_title);
		emptyCoupons_text1 = (TextView) findViewById(R.id.no_results_text1);
		emptyCoupons_text2 = (TextView) findViewById(R.id.no_results_text2);
		emptyCoupons_button = (Button) findViewById(R.id.no_results_button);
		// The no-results panel stays hidden until onResult gets an empty list. Its title is made
		// INVISIBLE rather than GONE, so it keeps its space, while the button is removed from the
		// layout entirely.
		emptyCoupons.setVisibility(View.GONE);
		emptyCoupons_title.setVisibility(View.INVISIBLE);
		emptyCoupons_text1.setText(R.string.sorry_there_are_no_coupons_available_at_this_time_);
		emptyCoupons_text2.setText(R.string.please_try_again_later_as_new_offers_are_added_daily_);
		emptyCoupons_button.setVisibility(View.GONE);
		// Starts loading. The listing and the empty panel are filled only from the task's result
		// callback.
		new GetCouponsListingTask(this).execute();
	}

	/**
	 * Builds the listing from a non-empty map. Category headers follow HashMap iteration order,
	 * which has no defined relation to the order of the API result. Under each header, coupons
	 * keep the order in which they arrived.
	 */
	private void initIU(Map<String, List<Coupon>> categorizedCouponsList) {
		if(!categorizedCouponsList.isEmpty()) {
			for (String categoryKey : categorizedCouponsList.keySet()) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The 15 px top margin separates each category header from the rows above it.
				lp.setMargins(0, 15, 0, 0);
				
				final TextView textCategory = new TextView(this);
				textCategory.setGravity(Gravity.CENTER_HORIZONTAL);
				textCategory.setText(categoryKey);
				textCategory.setTextColor(Color.WHITE);
				textCategory.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_listing_header));
				couponsListing.addView(textCategory, lp);
				
				for (final Coupon coupon : categorizedCouponsList.get(categoryKey)) {
					// Each row shows the offer, then the first third of the disclaimer followed by
					// "..." (integer division, so a 10-character disclaimer shows 3 characters),
					// then the end date. For the date, only the text before the first space is
					// reformatted by Util.
					View couponItem = vi.inflate(R.layout.coupon_listing_item, null);
					((TextView)couponItem.findViewById(R.id.text_coupon_offer)).setText(coupon.getOffer());
					((TextView)couponItem.findViewById(R.id.text_coupon_disclaimer)).setText(coupon.getDisclaimer().substring(0, coupon.getDisclaimer().length()/3) + "...");
					((TextView)couponItem.findViewById(R.id.text_coupon_valid_date)).setText(String.format(getString(R.string.valid_thru_), Util.getDateInRightFormat(coupon.getEndDate().split(" ")[0])));
					// The coupon is final and captured per iteration, so each row opens the
					// details screen for its own coupon.
					couponItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							// The coupon travels as an Intent extra, so Coupon has to be a type
							// that putExtra accepts.
							i.putExtra("coupon", coupon);
							executeActivity(CouponDetailsActivity.class, i);
						}
					});
					couponsListing.addView(couponItem);
					//Add line in the bottom
					View line = new View(this);
					// A plain View with a divider background acts as the separator after every
					// row, including the last row of a category.
					line.setBackgroundResource(android.R.drawable.divider_horizontal_dim_dark);
					couponsListing.addView(line);
				}
			}
		}
	}

	/**
	 * Loads all coupons through ApiImpl and reacts to three outcomes: a list, null, or an
	 * exception.
	 */
	private class GetCouponsListingTask extends BaseTask<List<Coupon>> {
		
		private GetCouponsListingTask(Context context) {
			super(context);
		}
		
		@Override
		public List<Coupon> doWork(Object... params) throws Exception {
			return ApiImpl.getInstance().getCoupons(new JSONObject());
		}
		
		@Override
		public void onResult(List<Coupon> result) {
			// A null result shows a toast. An empty list shows the no-results panel. Anything else
			// is grouped and rendered.
			if (result != null) {
				Map<String, List<Coupon>> categorizedCouponsList = new HashMap<String, List<Coupon>>();
				if (result.size() > 0) {
					for (Coupon coupon : result) {
						// The first coupon of a category creates that category's list and later
						// ones append to it. For example, categories A, B, A give {A: [1st, 3rd],
						// B: [2nd]}.
						if (categorizedCouponsList.get(coupon.getCategoryName()) == null) {
							List<Coupon> coupons = new ArrayList<Coupon>();
							coupons.add(coupon);
							categorizedCouponsList.put(coupon.getCategoryName(), coupons);
						} 
						else {
							categorizedCouponsList.get(coupon.getCategoryName()).add(coupon);
						}
					}
					initIU(categorizedCouponsList);
				}
				else {
					emptyCoupons.setVisibility(View.VISIBLE);
				}
			}
			else {
				Toast.makeText(CouponListingActivity.this, R.string.can_not_retrieve_coupons_info_, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onError(Exception e) {
			showAlertDialog();
		}
	}
}
