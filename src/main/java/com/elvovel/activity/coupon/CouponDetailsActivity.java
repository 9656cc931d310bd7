/*
 * Shows the details of one coupon. onCreate reads the Coupon from the launching intent and writes
 * the matching dealer back onto that same intent. It then fills four text views with the coupon's
 * category, offer, disclaimer and end date. onResume sends a "Coupon"/"View" analytics event
 * labelled with the coupon's JSON, so it depends on onCreate having set the coupon field first.
 */
package com.elvovel.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvovel.activity.BaseActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.Coupon;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;

public class CouponDetailsActivity extends BaseActivity {
	
	private Coupon coupon;
	private TextView couponButton;
	private TextView couponOffer;
	private TextView couponDisclaimer;
	private TextView couponValidDate;
	
	
	@Override	
	protected void onResume() {
		super.onResume();
		EasyTracker.getTracker().trackEvent("Coupon", "View", coupon.toETJSON().toString(), 0);
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_details);
		
		coupon = (Coupon) Util.getBundleValue(getIntent(), "coupon", null);
		// The dealer is stored in this activity's own intent extras, so any later code reading
		// getIntent() sees it alongside the coupon.
		getIntent().putExtra("dealer", Util.getDealerById(coupon.getDealerId()));
		

		couponButton = (TextView) findViewById(R.id.coupon_button);
		couponOffer = (TextView) findViewById(R.id.text_coupon_offer);
		couponDisclaimer = (TextView) findViewById(R.id.text_coupon_disclaimer);
		couponValidDate = (TextView) findViewById(R.id.text_coupon_valid_date);
		
		couponButton.setVisibility(View.VISIBLE);
		couponButton.setText(coupon.getCategoryName().toUpperCase());
		
		couponOffer.setText(coupon.getOffer());
		couponOffer.setVisibility(View.VISIBLE);
		
		couponDisclaimer.setText(coupon.getDisclaimer());
		couponDisclaimer.setVisibility(View.VISIBLE);
		
		// Only the text before the first space of the end date is formatted, so any time portion
		// after it is dropped before it reaches the valid-through template.
		couponValidDate.setText(String.format(getString(R.string.valid_thru_), Util.getDateInRightFormat(coupon.getEndDate().split(" ")[0])));
		couponValidDate.setVisibility(View.VISIBLE);
		
	}
	
}
