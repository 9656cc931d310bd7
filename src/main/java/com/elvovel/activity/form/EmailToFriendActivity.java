/*
 * Shows an email form for sending a vehicle to a friend, with the vehicle's image and summary
 * above the fields. onCreate reads the Vehicle from the intent, fills the summary and a default
 * message, and wires the cancel, send and success-panel buttons. The send button's clicks go to
 * this activity's inherited listener. The remaining methods supply BaseFormActivity with
 * validation, the request JSON, a success-screen swap and an analytics label. These methods read
 * the vehicle and the three input fields that onCreate set up.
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

public class EmailToFriendActivity extends BaseFormActivity {
	
	private EditText to;
	private EditText from;
	private EditText text;
	private Button buttonCancel;
	private Button buttonEmail;
	/**
	 * Read from the intent extras in onCreate; the image, summary views and default message are
	 * only filled when it is present.
	 */
	private Vehicle vehicle;
	private ImageView image;
	private TextView yearModel;
	private TextView price;
	private TextView stockNumber;
	private TextView colorEngine;
	private TextView transmissionMiles;
	/**
	 * Visible only while the vehicle image is loading; both the failure and the completion
	 * callbacks hide it again.
	 */
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_to_friend);
		
		image = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		yearModel = (TextView) findViewById(R.id.year_model);
		price = (TextView) findViewById(R.id.price);
		stockNumber = (TextView) findViewById(R.id.stock_number);
		colorEngine = (TextView) findViewById(R.id.color_engine);
		transmissionMiles = (TextView) findViewById(R.id.transmission_miles);
		
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonEmail = (Button) findViewById(R.id.button_email_vehicle);
		to = (EditText) findViewById(R.id.to);
		from = (EditText) findViewById(R.id.from);
		text = (EditText) findViewById(R.id.email_text);
		vehicle = (Vehicle) Util.getBundleValue(getIntent(),"vehicle", null);
		
		if(vehicle != null) {
			ImageLoader.getInstance().displayImage(vehicle.getMainImageUrl(), image, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted() {
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed() {
					progressBar.setVisibility(View.GONE);
					// On a failed load, the placeholder drawable replaces whatever the loader left
					// in the view.
					image.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
				}
				@Override
				public void onLoadingComplete() {
					progressBar.setVisibility(View.GONE);
				}
			});
			yearModel.setText(vehicle.getDisplayName());
			price.setText(vehicle.getDisplayPrice());
			stockNumber.setText(String.format(getString(R.string.stock_), vehicle.getStockNumber()));
			colorEngine.setText(vehicle.getDisplayMisc());
			transmissionMiles.setText(vehicle.getDisplayMiles());
			// Prefills the editable body with the vehicle's display name and the site name; the
			// user may change it before sending.
			String bodyText = String.format(getString(R.string.email_to_friend_text), vehicle.getDisplayName(), WebSite.getInstance().getName());
			text.setText(bodyText);
		}
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonEmail.setOnClickListener(this);
		
		// These fields are declared in BaseFormActivity; onSuccess hides the first two and shows
		// the third.
		scrollView = (ScrollView ) findViewById(R.id.scroll_view);
		bottomButtons = (LinearLayout ) findViewById(R.id.buttons);
		successView = (LinearLayout) findViewById(R.id.success_view);
		
		// The success panel reuses the layout's no-results views, so their texts are overwritten
		// here with the sent-email message.
		successViewTitle = (TextView) findViewById(R.id.no_results_title);
		successViewText1 = (TextView) findViewById(R.id.no_results_text1);
		successViewText2 = (TextView) findViewById(R.id.no_results_text2);
		successViewButton = (Button) findViewById(R.id.no_results_button);
		// Starts hidden so only the form shows until onSuccess swaps them.
		successView.setVisibility(View.GONE);
			
		successViewTitle.setText(R.string.email_a_friend_u);
		successViewText1.setText(R.string.thank_you_your_email_has_been_sent_);
		// Cleared so the second line of the shared panel shows nothing after a send.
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
	public boolean isValidForm(){
    	// Checks the recipient before the sender, so only the first invalid address is reported in
    	// a toast. Returns true only when both pass.
    	if(!Util.isValidEmail(to.getText().toString())){
    		showToast(getString(R.string.input_valid_to_email));
    	}else if(!Util.isValidEmail(from.getText().toString())){
    		showToast(getString(R.string.input_valid_from_email));
    	}else{
    		return true;
    	}
    	return false;
    } 
    
    @Override
	public void onSuccess(){
    	scrollView.setVisibility(View.GONE);
    	bottomButtons.setVisibility(View.GONE);
    	successView.setVisibility(View.VISIBLE);
    }
	
	@Override
	public JSONObject getJsonFilter() {
		// If any put throws JSONException, the method returns null rather than a partly built
		// object.
		JSONObject jsonFilter = null;
		try {
			JSONObject trc = new JSONObject();
			trc.put("leads", "1");
			trc.put("leadsEmail", getResources().getString(R.string.debug_email));

			JSONObject leadData = new JSONObject();
			leadData.put("link", vehicle.getLink());
			leadData.put("vuid", String.valueOf(vehicle.getId()));
			leadData.put("email", to.getText().toString());
			// Only the message is trimmed; the two addresses are sent exactly as typed.
			leadData.put("message", text.getText().toString().trim());
			leadData.put("sender_email", from.getText().toString());

			jsonFilter = new JSONObject();
			// The sender and recipient addresses appear both at this top level and inside
			// leadData.
			jsonFilter.put("leadKey", WebSite.getInstance().getEmailToFriendLead().getKey());
			jsonFilter.put("sender_email", from.getText().toString());
			jsonFilter.put("to_email", to.getText().toString());
			jsonFilter.put("leadData", leadData);
			
		} catch (JSONException e) {
			e.printStackTrace();
			jsonFilter = null;
		}
		return jsonFilter;
	}

	@Override
	public JSONObject gaEventLabelJSON() {
		// The label starts from the form's own JSON. It then adds the inner VehicleObject and
		// LeadObject taken from their wrappers. If a JSONException occurs, whatever was added
		// before it is still returned.
		JSONObject res = WebSite.getInstance().getEmailToFriendForm().toETJSON();
		try {
			res.put("VehicleObject", vehicle.toETJSON().getJSONObject("VehicleObject"));
			res.put("LeadObject", WebSite.getInstance().getEmailToFriendLead().toETJSON().getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return res;
	}
}
