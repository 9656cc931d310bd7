/*
 * Drives a service-scheduling form in which the user enters contact details, picks a vehicle year,
 * make and model from spinners and types a message. onCreate binds the views, shows the city
 * passed in the intent and starts ScheduleServiceValuesTask. That task sends the current year and
 * make selections to the API and refills all three spinners, each with a placeholder at position
 * 0. Picking a real year or make starts the task again. isValidForm, getJsonFilter and
 * gaEventLabelJSON override hooks of BaseFormActivity, and the send button's clicks go to this
 * activity's own listener.
 */
package com.elvovel.activity.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvovel.api.ApiImpl;
import com.elvovel.briggs.BRIGGSCity;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Department;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends BaseFormActivity {

	/**
	 * Comes from the intent extra "city" and may be null, so every later use checks it first.
	 */
	private BRIGGSCity city;
	private Department service;
	private String[] services;

	private TextView textCity;
	private TextView textPhone;

	private EditText firstName;
	private EditText lastName;
	private EditText phone;
	private EditText email;

	private Spinner vehicleYear;
	private Spinner vehicleMake;
	private Spinner vehicleModel;

	private ArrayAdapter<String> vehicleYearAdapter;
	private ArrayAdapter<String> vehicleMakeAdapter;
	private ArrayAdapter<String> vehicleModelAdapter;

	private EditText text;

	private Button buttonSend, buttonCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service);

		// map fields
		textCity = (TextView) findViewById(R.id.text_city);
		textPhone = (TextView) findViewById(R.id.text_phone);
		firstName = (EditText) findViewById(R.id.name);
		lastName = (EditText) findViewById(R.id.lastname);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);

		vehicleYear = (Spinner) findViewById(R.id.vehicle_year);
		vehicleMake = (Spinner) findViewById(R.id.vehicle_make);
		vehicleModel = (Spinner) findViewById(R.id.vehicle_model);

		text = (EditText) findViewById(R.id.text);

		buttonSend = (Button) findViewById(R.id.button_send);
		buttonSend.setOnClickListener(this);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// map special views
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		bottomButtons = (LinearLayout) findViewById(R.id.buttons);
		successView = (LinearLayout) findViewById(R.id.success_view);
		successViewTitle = (TextView) findViewById(R.id.no_results_title);
		successViewText1 = (TextView) findViewById(R.id.no_results_text1);
		successViewText2 = (TextView) findViewById(R.id.no_results_text2);
		successViewButton = (Button) findViewById(R.id.no_results_button);
		// The confirmation panel is hidden at first; its texts are set here so it is ready once it
		// is shown.
		successView.setVisibility(View.GONE);

		successViewTitle.setText("SCHEDULE SERVICE");
		successViewText1
				.setText("Thank you, your schedule service request has been received.");
		successViewText2.setText("");

		successViewButton.setText("Return To Previous Page");
		successViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// show the selected city
		city = (BRIGGSCity) Util.getBundleValue(getIntent(), "city", null);
		if (city != null) {
			textCity.setText(city.getName());
			textPhone.setText(city.getPhone());
			textPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					makePhoneCall(city.getPhone());
				}
			});
		}

		vehicleYearAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_dropdown_item);
		vehicleYear.setAdapter(vehicleYearAdapter);
		vehicleMakeAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_dropdown_item);
		vehicleMake.setAdapter(vehicleMakeAdapter);

		vehicleModelAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_dropdown_item);
		vehicleModel.setAdapter(vehicleModelAdapter);

		vehicleYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int pos, long id) {

				// Position 0 is the placeholder row added in onResult, so choosing it does not
				// start another fetch.
				if (pos != 0) {
					new ScheduleServiceValuesTask(ServiceActivity.this)
							.execute();
				}
				// The model list depends on year and make, so the model spinner goes back to its
				// placeholder whenever either one changes.
				vehicleModel.setSelection(0);

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		vehicleMake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int pos, long id) {

				if (pos != 0) {
					new ScheduleServiceValuesTask(ServiceActivity.this)
							.execute();
				}
				vehicleModel.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// The first fetch runs while the adapters are still empty, so getSelectedItem returns null
		// and both filter values are sent as "".
		new ScheduleServiceValuesTask(ServiceActivity.this).execute();

	}

	class ScheduleServiceValuesTask extends BaseTask<Bundle> {

		protected ScheduleServiceValuesTask(Context context) {
			super(context);
		}

		@Override
		public Bundle doWork(Object... params) throws Exception {
			// The filter holds the selected items' text, so a placeholder row is sent as its
			// label: year "2015" with no make chosen gives {"year":"2015","make":"Select Make"}.
			JSONObject filter = new JSONObject();
			try {
				filter.put(
						"year",
						vehicleYear.getSelectedItem() != null ? vehicleYear
								.getSelectedItem().toString() : "");
				filter.put(
						"make",
						vehicleMake.getSelectedItem() != null ? vehicleMake
								.getSelectedItem().toString() : "");
				return ApiImpl.getInstance().getValuesForScheduleService(filter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when building the filter throws JSONException.
			return null;
		}

		@Override
		public void onResult(Bundle result) {

			// The result Bundle is expected to hold string lists under "years", "makes" and
			// "models".
			ArrayList<String> years = result.getStringArrayList("years");
			ArrayList<String> makes = result.getStringArrayList("makes");
			ArrayList<String> models = result.getStringArrayList("models");

			// Each adapter is rebuilt with the placeholder first, so position 0 keeps meaning
			// "nothing chosen" for the listeners and for isValidForm.
			vehicleYearAdapter.clear();
			vehicleYearAdapter.add("Select Year");
			for (String s : years) {
				vehicleYearAdapter.add(s);
			}
			vehicleYearAdapter.notifyDataSetChanged();

			vehicleMakeAdapter.clear();
			vehicleMakeAdapter.add("Select Make");

			for (String s : makes) {
				vehicleMakeAdapter.add(s);
			}
			vehicleMakeAdapter.notifyDataSetChanged();

			vehicleModelAdapter.clear();
			vehicleModelAdapter.add("Select Model");
			for (String s : models) {
				vehicleModelAdapter.add(s);
			}
			vehicleModelAdapter.notifyDataSetChanged();

		}

		/**
		 * Failures are ignored, so the spinners keep whatever they last showed.
		 */
		@Override
		public void onError(Exception e) {
		}

	}

	class ServiceAdapter extends ArrayAdapter<String> {

		public ServiceAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

	}

	/**
	 * Maps 1 to 7 onto Monday to Sunday, so 3 gives "Wednesday". Any other value, including 0,
	 * gives "".
	 */
	private String getDay(int day) {
		if (day == 1) {
			return "Monday";
		} else if (day == 2) {
			return "Tuesday";
		} else if (day == 3) {
			return "Wednesday";
		} else if (day == 4) {
			return "Thursday";
		} else if (day == 5) {
			return "Friday";
		} else if (day == 6) {
			return "Saturday";
		} else if (day == 7) {
			return "Sunday";
		} else
			return "";
	}

	/**
	 * Checks run in a fixed order and only the first failing one shows a toast. For example, with
	 * both names filled and a bad phone the user sees "Fill phone field correctly" and the method
	 * returns false. The model is not required.
	 */
	@Override
	public boolean isValidForm() {
		if (firstName.getText().toString().trim().length() <= 0) {
			showToast("Fill first name field");
		} else if (lastName.getText().toString().trim().length() <= 0) {
			showToast("Fill last name field");
		} else if (!Util.isValidPhone(phone.getText().toString())) {
			showToast("Fill phone field correctly");
		} else if (!Util.isValidEmail(email.getText().toString())) {
			showToast("Input valid email");
		} else if (vehicleYear.getSelectedItemPosition() == 0) {
			showToast("Select Year");
		} else if (vehicleMake.getSelectedItemPosition() == 0) {
			showToast("Select Make");
		} else if (TextUtils.isEmpty(text.getText())) {
			showToast("Input How can we help?");
		} else {
			return true;
		}

		return false;
	}

	@Override
	public JSONObject getJsonFilter() {
		try {
			JSONObject info = new JSONObject();
			info.put("leads", "1");
			info.put("leadsEmail", getResources().getString(R.string.debug_email));
			
			
			
			JSONObject childInfo = new JSONObject();

			childInfo.put("first_name", firstName.getText().toString());
			childInfo.put("last_name", lastName.getText().toString());
			// Phone and email are put as the EditText contents themselves, not as String values.
			childInfo.put("phone", phone.getText());
			childInfo.put("email", email.getText());
			// Year and make are read without a null or placeholder check, which relies on
			// isValidForm having already required real selections.
			childInfo.put("year", vehicleYear.getSelectedItem().toString());
			childInfo.put("make", vehicleMake.getSelectedItem().toString());

			// The model is optional, so the placeholder at position 0 is sent as "".
			childInfo.put(
					"model",
					vehicleModel.getSelectedItemPosition() != 0 ? vehicleModel
							.getSelectedItem().toString() : "");
			childInfo.put("message", text.getText().toString());

			// The city name is sent when a city came in with the intent; otherwise "" is sent.
			childInfo.put("closest_city", city != null ? city.getName() : "");

			JSONObject filter = new JSONObject();

			filter.put("leadKey", WebSite.getInstance().getServiceLead().getKey());
			filter.put("leadData", childInfo);

			return filter;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONObject gaEventLabelJSON() {
		JSONObject json = WebSite.getInstance().getServiceForm().toETJSON();
		try {
			json.put("LeadObject", WebSite.getInstance().getServiceLead().toETJSON()
					.getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
