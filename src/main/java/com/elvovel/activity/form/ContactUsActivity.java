/*
 * Runs a contact form that sends a lead either about one vehicle or as a general inquiry,
 * depending on whether the launching intent carries a vehicle extra. onCreate binds the inputs and
 * shows the two vehicle-only checkboxes when a vehicle is present. It also sets the inherited view
 * fields and the success panel text that BaseFormActivity relies on. The base class calls
 * isValidForm, getJsonFilter and gaEventLabelJSON, and in each of them the vehicle decides which
 * WebSite form and lead descriptors are used.
 */
package com.elvovel.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseFormActivity {

	private EditText name;
	private EditText surname;
	private EditText phone;
	private EditText from;
	private EditText text;
	private CheckBox checkboxGeneralQuestion;
	private CheckBox checkboxASAP;
	private CheckBox checkboxCoupon;
	private CheckBox checkboxPriceDrops;
	private CheckBox checkboxStillAvailable;
	private Button buttonCancel;
	private Button buttonSend;
	
	// for vdp contact us form
	private Vehicle vehicle = null;
	private String email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);

		name = (EditText) findViewById(R.id.name);
		surname = (EditText) findViewById(R.id.surname);
		phone = (EditText) findViewById(R.id.phone);
		from = (EditText) findViewById(R.id.from);
		text = (EditText) findViewById(R.id.text);
		checkboxASAP = (CheckBox) findViewById(R.id.checkbox_call_asap);
		checkboxCoupon = (CheckBox) findViewById(R.id.checkbox_email_coupon);
		checkboxGeneralQuestion = (CheckBox) findViewById(R.id.checkbox_general_question);
		checkboxPriceDrops = (CheckBox) findViewById(R.id.checkbox_price_drops);
		checkboxStillAvailable = (CheckBox) findViewById(R.id.checkbox_is_available);

		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonSend = (Button) findViewById(R.id.button_send_message);

		// Both extras are read with a null default, so they are null when the intent lacks them.
		email = (String) Util.getBundleValue(getIntent(), "email", null);
		vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);

		// The price-drop and availability checkboxes only make sense for a vehicle, so they are
		// made visible only in that case.
		if (vehicle != null) {
			checkboxPriceDrops.setVisibility(View.VISIBLE);
			checkboxStillAvailable.setVisibility(View.VISIBLE);
		}

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Send is routed to BaseFormActivity.onClick, which validates the form and then submits
		// it.
		buttonSend.setOnClickListener(this);
		
		// These inherited fields must be assigned here, because onSuccess hides the first two and
		// shows the success panel.
		scrollView = (ScrollView ) findViewById(R.id.scroll_view);
		bottomButtons = (LinearLayout ) findViewById(R.id.buttons);
		successView = (LinearLayout) findViewById(R.id.success_view);
		
		successViewTitle = (TextView) findViewById(R.id.no_results_title);
		successViewText1 = (TextView) findViewById(R.id.no_results_text1);
		successViewText2 = (TextView) findViewById(R.id.no_results_text2);
		successViewButton = (Button) findViewById(R.id.no_results_button);
		successView.setVisibility(View.GONE);
			
		successViewTitle.setText(R.string.send_us_email_u);
		successViewText1.setText(R.string.thank_you_your_email_has_been_sent_);
		// The second text line is cleared, so the shared no-results layout shows a single
		// thank-you message.
		successViewText2.setText("");
		
		successViewButton.setText(R.string.return_to_previous_page);
		successViewButton.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View view) {
				finish();
			}
		});
		
	}
	
	@Override
	public JSONObject gaEventLabelJSON() {
		// Starts from the VDP form descriptor when there is a vehicle, or the contact-us one
		// otherwise. It then adds the vehicle's VehicleObject and the matching lead's LeadObject.
		// A JSONException is printed, and the partly filled object is still returned.
		JSONObject res = (vehicle != null ? WebSite.getInstance().getSendUsEmailVDPForm() : WebSite.getInstance().getContactUsForm()).toETJSON();
		try {
			JSONObject vehicleJSON = null;
			if(vehicle != null)
				vehicleJSON = vehicle.toETJSON();
			if(vehicleJSON != null)
				res.put("VehicleObject", vehicleJSON.getJSONObject("VehicleObject"));
			res.put("LeadObject", (vehicle != null ? WebSite.getInstance().getSendUsEmailVDPLead() : WebSite.getInstance().getContactUsLead()).toETJSON().getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	@Override
	public boolean isValidForm() {
		// Checks run in order and stop at the first failure, which shows a toast. The order is: at
		// least one reason checkbox, a non-blank first name, a non-blank last name, a valid phone,
		// then a valid email. Only when every check passes is true returned.
		if(!checkboxGeneralQuestion.isChecked() && !checkboxCoupon.isChecked()
				&& !checkboxASAP.isChecked() && checkboxPriceDrops!=null && !checkboxPriceDrops.isChecked()
				 && checkboxStillAvailable!=null && !checkboxStillAvailable.isChecked()) {
			showToast(getString(R.string.select_at_least_one_of_the_checkboxes));
		} 
		else if(name.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.fill_first_name_field));
		} 
		else if(surname.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.fill_last_name_field));
		}
		else if(!Util.isValidPhone(phone.getText().toString())) {
			showToast(getString(R.string.fill_phone_field_correctly));
		} 
		else if(!Util.isValidEmail(from.getText().toString())) {
			showToast(getString(R.string.input_valid_email));
		} 
		else { 
			return true;
		}
		return false;
	}

	@Override
	public JSONObject getJsonFilter() {
		try {
			// The request wraps leadKey, a trc block and leadData. It is what SubmitFormTask sends
			// through ApiImpl.submitForm.
			JSONObject jsonFilter = new JSONObject();
			JSONObject trc = new JSONObject();
			trc.put("leads", "1");
			trc.put("leadsEmail", getResources().getString(R.string.debug_email));

			JSONObject leadData = new JSONObject();
			leadData.put("first_name", name.getText().toString().trim());
			leadData.put("last_name", surname.getText().toString().trim());
			leadData.put("phone", phone.getText().toString().trim());
			leadData.put("email", from.getText().toString().trim());
			leadData.put("message", text.getText().toString().trim());
			// With a vehicle, the lead carries the vehicle id as a string and its link. Otherwise
			// it carries the dealer id taken from the intent.
			if(vehicle != null) {
				jsonFilter.put("leadKey", WebSite.getInstance().getSendUsEmailVDPLead().getKey());
				leadData.put("vuid", String.valueOf(vehicle.getId()));
				leadData.put("link", vehicle.getLink());
			}
			else {
				jsonFilter.put("leadKey", WebSite.getInstance().getContactUsLead().getKey());
				Integer dealerID = (Integer) Util.getBundleValue(getIntent(), "dealer_id", null);
				// A missing dealer_id extra yields null, and org.json's put removes the key for a
				// null value, so the field is then left out.
				leadData.put("dealer_id", dealerID);
			}

			// Labels are added in this fixed order regardless of the order of clicks. For example,
			// checking Call Me ASAP and General Questions gives ["General Questions", "Call Me
			// ASAP"].
			List<String> list = new ArrayList<String>();
			if (checkboxGeneralQuestion.isChecked()) {
				list.add("General Questions");
			}
			if (checkboxCoupon.isChecked()) {
				list.add("E-Mail Me A Coupon");
			}
			if (checkboxASAP.isChecked()) {
				list.add("Call Me ASAP");
			}
			if (checkboxPriceDrops.isChecked()) {
				list.add("E-Mail Me When This Price Drops");
			}
			if (checkboxStillAvailable.isChecked()) {
				list.add("Is This Still Available?");
			}
			JSONArray howToHelp = new JSONArray(list);
			leadData.put("how_help", howToHelp);
			jsonFilter.put("leadData", leadData);
			return jsonFilter;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, in which case the caller receives null.
		return null;

	}
}
