/*
 * Shows a vehicle summary with a contact form for requesting a price, and turns the entered data
 * into JSON through overrides of the base form class. onCreate binds the views, fills the summary
 * from the "vehicle" intent extra, loads its main image behind a spinner, and prepares the
 * inherited success panel as hidden. Clicks on the submit button go to this activity itself as the
 * listener. isValidForm, getJsonFilter and gaEventLabelJSON all read the same EditText fields and
 * the vehicle set in onCreate, so they rely on onCreate having run first.
 */
package com.elvovel.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEPriceActivity extends BaseFormActivity {

	private ImageView image;
	private ProgressBar progressBar;

	private TextView yearModel, price, stockNumber, colorEngine,
			transmissionMiles;

	private Button buttonCancel, buttonGetEPrice;

	private EditText eprice_text;
	private EditText from, name, surname, phone;

	/**
	 * Set only from the intent extra in onCreate; it stays null when no extra is passed, and then
	 * the summary fields keep their layout defaults.
	 */
	private Vehicle vehicle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eprice);

		image = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		yearModel = (TextView) findViewById(R.id.year_model);
		price = (TextView) findViewById(R.id.price);
		stockNumber = (TextView) findViewById(R.id.stock_number);
		colorEngine = (TextView) findViewById(R.id.color_engine);
		transmissionMiles = (TextView) findViewById(R.id.transmission_miles);

		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonGetEPrice = (Button) findViewById(R.id.button_geteprice);

		from = (EditText) findViewById(R.id.from);
		name = (EditText) findViewById(R.id.name);
		surname = (EditText) findViewById(R.id.surname);
		phone = (EditText) findViewById(R.id.phone);

		eprice_text = (EditText) findViewById(R.id.eprice_text);

		vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);
		if (vehicle != null) {
			// The listener toggles the spinner: it is shown when loading starts and hidden on
			// success or failure. On failure the no_photo drawable replaces the image.
			ImageLoader.getInstance().displayImage(vehicle.getMainImageUrl(),
					image, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted() {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed() {
							progressBar.setVisibility(View.GONE);
							image.setImageDrawable(getResources().getDrawable(
									R.drawable.no_photo));
						}

						@Override
						public void onLoadingComplete() {
							progressBar.setVisibility(View.GONE);
						}
					});
			yearModel.setText(vehicle.getDisplayName());
			price.setText(vehicle.getDisplayPrice());
			stockNumber.setText(vehicle.getStockNumber());
			colorEngine.setText(vehicle.getDisplayMisc());
			transmissionMiles.setText(vehicle.getDisplayMiles());
			
			// The vehicle's display name is inserted into the get_eprice_text format string, so
			// the user starts from a prefilled comment they can edit.
			eprice_text.setText(String.format(getString(R.string.get_eprice_text), vehicle.getDisplayName()));
		}

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity is passed as the listener, so submit clicks reach the onClick that this
		// class inherits.
		buttonGetEPrice.setOnClickListener(this);
		

		// These success-panel fields are declared in the base class; they are bound here to this
		// layout's ids, which reuse the no_results ids.
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		bottomButtons = (LinearLayout) findViewById(R.id.buttons);
		successView = (LinearLayout) findViewById(R.id.success_view);
		successViewTitle = (TextView) findViewById(R.id.no_results_title);
		successViewText1 = (TextView) findViewById(R.id.no_results_text1);
		successViewText2 = (TextView) findViewById(R.id.no_results_text2);
		successViewButton = (Button) findViewById(R.id.no_results_button);
		// The panel starts hidden, and its texts are set now so it is ready to show after a
		// successful request.
		successView.setVisibility(View.GONE);

		successViewTitle.setText(R.string.get_e_price_u);
		successViewText1
				.setText(R.string.thank_you_your_request_has_been_received_);
		successViewText2
				.setText(R.string.your_e_price_should_arrive_via_email_within_24_hours_);

		successViewButton.setText(R.string.return_to_previous_page);
		successViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean isValidForm() {
		// Checks run in order, and only the first failing one shows a toast. For example, a valid
		// email with a name of "  " trims to length 0, so only the first-name message appears.
		if (!Util.isValidEmail(from.getText().toString())) {
			showToast(getString(R.string.input_valid_email));
		} else if (name.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.fill_first_name_field));
		} else if (surname.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.fill_last_name_field));
		} else if (!Util.isValidPhone(phone.getText().toString())) {
			showToast(getString(R.string.fill_phone_field_correctly));
		} else
			return true;

		return false;
	}

	@Override
	public JSONObject getJsonFilter() {
		try {
			JSONObject info = new JSONObject();
			info.put("leads", "1");
			info.put("leadsEmail", getResources().getString(R.string.debug_email));

			JSONObject childInfo = new JSONObject();
			childInfo.put("link", vehicle.getLink());
			childInfo.put("first_name", name.getText().toString().trim());
			childInfo.put("last_name", surname.getText().toString().trim());

			childInfo.put("phone", phone.getText().toString().trim());
			childInfo.put("email", from.getText().toString().trim());

			// The id is sent as a string rather than a number.
			childInfo.put("vuid", String.valueOf(vehicle.getId()));
			childInfo.put("comments", eprice_text.getText().toString().trim());

			JSONObject filter = new JSONObject();
			filter.put("leadKey", WebSite.getInstance().getEpriceLead().getKey());
			filter.put("leadData", childInfo);

			return filter;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONObject gaEventLabelJSON() {
		// Starts from the e-price form's own JSON. The vehicle and lead objects are taken out of
		// their VehicleObject and LeadObject wrappers and added to it. If a put fails, the partly
		// filled object is still returned.
		JSONObject json = WebSite.getInstance().getEpriceForm().toETJSON();
		try {
			json.put("VehicleObject", vehicle.toETJSON().getJSONObject("VehicleObject"));
			json.put("LeadObject", WebSite.getInstance().getEpriceLead().toETJSON().getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
