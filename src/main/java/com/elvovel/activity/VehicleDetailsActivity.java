/*
 * Shows one vehicle's details, fetched by a vuid passed in the launching intent. onCreate starts
 * VehicleDetailsTask, whose doWork asks ApiImpl for the vehicle and stores it in the vehicle
 * field; its onResult then binds the views with initUI and fills them with pupolateUI, which also
 * wires every button. Buttons open the e-price, payments, gallery, contact, hours, directions and
 * email-a-friend screens with the vehicle or its dealer as an extra, or start AddToGarageTask,
 * DeleteFromGarageTask or ShareTask. The garage tasks keep WebSite's vuid collection in step with
 * the Save/Delete button pair, and screen actions are reported to EasyTracker.
 */
package com.elvovel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.form.ContactUsActivity;
import com.elvovel.activity.form.EmailToFriendActivity;
import com.elvovel.activity.form.GetEPriceActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDetailsActivity extends BaseActivity {

	/**
	 * The vehicle id read from the "vuid" intent extra; VehicleDetailsTask sends it in its request
	 * and the See-all-options button forwards it to VehicleFeaturesActivity.
	 */
	private String vuid;
	/**
	 * Null until VehicleDetailsTask.doWork assigns the fetched vehicle; getVehicle returns
	 * whatever is held here at the time of the call.
	 */
	private Vehicle vehicle;
	private TextView textYearTitle;
	private ImageView image;
	private ProgressBar progressBar;
	private TextView textPrice;
	private TextView textStockNumber;
	private TextView textMiles;
	private Button buttonMorePhotos;
	private TextView textDown0;
	private TextView textDown1000;
	private TextView textDown2000;
	private TextView valueBody;
	private TextView valueExterior;
	private TextView valueInterior;
	private TextView valueEngine;
	private TextView valueTrans;
	private TextView valueVin;
	private TextView valueMpg;
	private TextView textDealerName;
	private Button buttonSave;
	private Button buttonDelete;
	private Button buttonEprice;
	private Button buttonYourEprice;
	private Button buttonSeeAllOption;
	private Button buttonCalculatePayments;
	private Button buttonPayments;
	private Button buttonCallToDealer;
	private Button buttonDealerEmail;
	private Button buttonDealerHours;
	private Button buttonDealerDirections;
	private Button buttonShareEmail;
	private Button buttonShareTwitter;
	private LinearLayout garageOwnersLayout;
	private TextView garageOwnersText;
	
	public Vehicle getVehicle() {
		return vehicle;
	}
	
	public void setVehicle(Vehicle vehicle) {
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_details);

		// A missing extra yields null here, and String.valueOf later puts the text "null" into the
		// request filter.
		vuid = (String) Util.getBundleValue(getIntent(), "vuid", null);
		
		// The vuid argument is passed along, but doWork reads the vuid field, so the field must be
		// set before this call.
		new VehicleDetailsTask(this).execute(vuid);
	}
	
	/**
	 * Looks up every view the screen uses; it runs only once the vehicle has arrived, so these
	 * fields stay null until then and pupolateUI must not run before it.
	 */
	private void initUI() {
		buttonEprice = (Button) findViewById(R.id.button_eprice);
		buttonPayments = (Button) findViewById(R.id.button_payments);
		buttonSave = (Button) findViewById(R.id.button_save);
		buttonDelete = (Button) findViewById(R.id.button_delete);
		textYearTitle = (TextView) findViewById(R.id.year_title);
		image = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		textPrice = (TextView) findViewById(R.id.price);
		textStockNumber = (TextView) findViewById(R.id.stock_number);
		textMiles = (TextView) findViewById(R.id.text_miles);
		buttonMorePhotos = (Button) findViewById(R.id.button_more_photos);
		textDown0 = (TextView) findViewById(R.id.down0);
		textDown1000 = (TextView) findViewById(R.id.down1000);
		textDown2000 = (TextView) findViewById(R.id.down2000);
		valueBody = (TextView) findViewById(R.id.value_body);
		valueExterior = (TextView) findViewById(R.id.value_exterior);
		valueInterior = (TextView) findViewById(R.id.value_interior);
		valueEngine = (TextView) findViewById(R.id.value_engine);
		valueTrans = (TextView) findViewById(R.id.value_trans);
		valueVin = (TextView) findViewById(R.id.value_vin);
		valueMpg = (TextView) findViewById(R.id.value_mpg);
		buttonYourEprice = (Button) findViewById(R.id.button_your_eprice);
		buttonSeeAllOption = (Button) findViewById(R.id.button_see_all_options);
		buttonCalculatePayments = (Button) findViewById(R.id.button_calculate_payments);
		textDealerName = (TextView) findViewById(R.id.text_dealer_name);
		buttonCallToDealer = (Button) findViewById(R.id.button_dealer_call);
		buttonDealerEmail = (Button) findViewById(R.id.button_dealer_email);
		buttonDealerHours = (Button) findViewById(R.id.button_dealer_hours);
		buttonDealerDirections = (Button) findViewById(R.id.button_dealer_direction);
		buttonShareEmail = (Button) findViewById(R.id.button_share_email);
		buttonShareTwitter = (Button) findViewById(R.id.button_share_twitter);
		garageOwnersLayout = (LinearLayout) findViewById(R.id.garage_owners);
		garageOwnersText = (TextView) findViewById(R.id.garage_owners_text);
	}
	
	/**
	 * Fills the views from the fetched vehicle and attaches all click listeners; the listeners
	 * capture this parameter, so they keep acting on the vehicle that was shown.
	 */
	private void pupolateUI(final Vehicle vehicle) {
		// With zero owners the layout keeps whatever visibility the XML gives it; one owner uses
		// the singular string, while a count such as 3 is formatted into the plural string.
		if (vehicle.getGarageOwners() > 0) {
			garageOwnersLayout.setVisibility(View.VISIBLE);
			String message = null;
			if (vehicle.getGarageOwners() == 1) {
				message = getString(R.string._person_have_this_vehicle_saved);
			} else {
				message = String.format(getString(R.string._people_have_this_vehicle_saved), vehicle.getGarageOwners());
			}
			garageOwnersText.setText(message);
		}
		textYearTitle.setText(
				vehicle.getYear() + " " +
				vehicle.getMake() + " " +
				vehicle.getModel() + " " +
				vehicle.getTrim()
		);
			
		// The spinner is shown when loading starts and hidden on either outcome; on failure the
		// no_photo drawable replaces the image.
		ImageLoader.getInstance().displayImage(vehicle.getMainImageUrl(), image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed() {
				progressBar.setVisibility(View.GONE);
				image.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
			}
			
			@Override
			public void onLoadingComplete() {
				progressBar.setVisibility(View.GONE);
			}
		});
		
		textPrice.setText(vehicle.getDisplayPrice());
		textStockNumber.setText(String.format(getString(R.string.stock_), vehicle.getStockNumber()));
		textMiles.setText(vehicle.getDisplayMiles());
		// Each monthly figure goes through getDown, so a missing down-payment value shows as "$"
		// followed by the _mo string formatted with "0".
		textDown0.setText("$" + String.format(getString(R.string._mo), getDown(vehicle.getDown0())));
		textDown1000.setText("$" + String.format(getString(R.string._mo), getDown(vehicle.getDown1000())));
		textDown2000.setText("$" + String.format(getString(R.string._mo), getDown(vehicle.getDown2000())));
		valueBody.setText(vehicle.getBody());
		valueExterior.setText(vehicle.getExteriorColor());
		valueInterior.setText(vehicle.getInteriorColor());
		valueEngine.setText(vehicle.getDisplayEngine());
		valueTrans.setText(vehicle.getTransmission());
		valueVin.setText(vehicle.getVin());
		valueMpg.setText(vehicle.getDisplayMPG());
		textDealerName.setText(
				vehicle.getDealer().getName() + "\n" +
				vehicle.getDealer().getAddress() + "\n" +
				vehicle.getDealer().getDisplayCity()
		);
		
		// If the vehicle's id, as a string, is already in WebSite's saved vuids, Delete is offered
		// instead of Save; otherwise both buttons keep their layout visibility.
		if (
			WebSite.getInstance().getVuids() != null &&
			WebSite.getInstance().getVuids().contains(String.valueOf(vehicle.getId()))
		) {
			buttonSave.setVisibility(View.GONE);
			buttonDelete.setVisibility(View.VISIBLE);
		}
		
		// Both e-price buttons open the same form with the vehicle as the "vehicle" extra.
		buttonEprice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				executeActivity(GetEPriceActivity.class, intent);
			}
		});
		buttonYourEprice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				executeActivity(GetEPriceActivity.class, intent);
			}
		});
		// Save and Delete each run a garage task that flips these two buttons only when the server
		// reports success.
		buttonSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AddToGarageTask(VehicleDetailsActivity.this).execute(vehicle);
			}
		});
		buttonDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DeleteFromGarageTask(VehicleDetailsActivity.this).execute(vehicle);
			}
		});
		buttonSeeAllOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vuid", vuid);
				executeActivity(VehicleFeaturesActivity.class, intent);
			}
		});

		buttonCallToDealer.setText(vehicle.getDealer().getPhone());
		buttonCallToDealer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				makePhoneCall(vehicle.getDealer().getPhone());
			}
		});

		// The label is picked by count: 0 gives no_photos, 1 gives _1_photo, and e.g. 7 is
		// formatted into _photos; the button is then disabled below when the count is 0.
		String morePhotos = null;
		int photosCount = vehicle.getGalleryUrls().size();
		if (photosCount == 0) {
			morePhotos = getString(R.string.no_photos);
		} else if (photosCount == 1) {
			morePhotos = getString(R.string._1_photo);
		} else {
			morePhotos = String.format(getString(R.string._photos), photosCount);
		}
		buttonMorePhotos.setText(morePhotos);
		buttonMorePhotos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				// NO_HISTORY keeps the gallery out of the back stack, and "current" 0 asks it to
				// open on the first image.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("current", 0);
				executeActivity(GalleryActivityBig.class, intent);
				
				EasyTracker.getTracker().trackEvent("Vehicle", "Gallery", vehicle.toETJSON().toString(), 0);
			}
		});
		if (vehicle.getGalleryUrls().size() < 1) {
			buttonMorePhotos.setEnabled(false);
		}
		
		buttonDealerEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				executeActivity(ContactUsActivity.class, intent);
			}
		});
		buttonDealerHours.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("dealer", vehicle.getDealer());
				executeActivity(HoursActivity.class, intent);
			}
		});
		buttonDealerDirections.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("dealer", vehicle.getDealer());
				executeActivity(DirectionsActivity.class, intent);
			}
		});
		buttonShareEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				executeActivity(EmailToFriendActivity.class, intent);
			}
		});
		buttonShareTwitter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ShareTask(VehicleDetailsActivity.this).execute(vehicle);
			}
		});
		buttonCalculatePayments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				executeActivity(PaymentsActivity.class, intent);
			}
		});
		// Both payment buttons open PaymentsActivity with the same vehicle extra.
		buttonPayments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", vehicle);
				executeActivity(PaymentsActivity.class, intent);
			}
		});
	}
	
	/**
	 * Normalises a down-payment string: null, the literal text "null" and "" all become "0",
	 * anything else is returned unchanged, e.g. "245" stays "245".
	 */
	private String getDown(String down) {
		if (down == null) {
			return "0";
		} else if (down.equals("null")) {
			return "0";
		} else if (down.equals("")) {
			return "0";
		}
		return down;
	}
	
	/**
	 * Adds the vehicle to the garage via ApiImpl and, on success, records its id in WebSite's
	 * vuids and swaps Save for Delete.
	 */
	private class AddToGarageTask extends BaseTask<Boolean> {

		private Vehicle vehicle;
		
		public AddToGarageTask(Context context) {
			super(context);
		}
		@Override
		public Boolean doWork(Object... params) throws Exception {
			// Keeps the vehicle in this task's own field so onResult can reach it.
			vehicle = (Vehicle) params[0];
			JSONObject filter = new JSONObject();
			try {
				// A JSONException from put is only printed, so the request still goes out with
				// whatever keys were set.
				filter.put("vuid", String.valueOf(vehicle.getId()));
				filter.put("vehiclePrice", vehicle.getPrice());
			} catch(JSONException e) {
				e.printStackTrace();
			}
			return ApiImpl.getInstance().addVehicleToGarage(filter);
		}
		

		@Override
		public void onResult(Boolean reuslt) {
			// A null result shows nothing; true marks the vehicle saved and tracks a Garage/Add
			// event, and either true or false shows a toast.
			if (reuslt != null) {
				if (reuslt) {
					WebSite.getInstance().getVuids().add(String.valueOf(vehicle.getId()));
					buttonDelete.setVisibility(View.VISIBLE);
					buttonSave.setVisibility(View.GONE);
					
					EasyTracker.getTracker().trackEvent("Garage", "Add", vehicle.toETJSON().toString(), 0);
				}
				String message = null;
				if (reuslt) {
					message = getString(R.string.vehicle_successfully_added_to_garage);
				} else {
					message = getString(R.string.can_t_add_vehicle_to_garage);
				}
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Exceptions from doWork end up here and show the shared alert dialog instead of a toast.
		 */
		@Override
		public void onError(Exception exception) {
			showAlertDialog();
		}
	}
	
	
	/**
	 * Mirror of AddToGarageTask: on success the id is removed from WebSite's vuids and Save
	 * returns in place of Delete.
	 */
	private class DeleteFromGarageTask extends BaseTask<Boolean> {

		private Vehicle vehicle;
		
		public DeleteFromGarageTask(Context context) {
			super(context);
		}
		@Override
		public Boolean doWork(Object... params) throws Exception {
			vehicle = (Vehicle) params[0];
			JSONObject filter = new JSONObject();
			try {
				filter.put("vuid", String.valueOf(vehicle.getId()));
			} catch(JSONException e) {
				e.printStackTrace();
			}
			return ApiImpl.getInstance().deleteVehicleFromGarage(filter);
		}
		

		@Override
		public void onResult(Boolean reuslt) {
			if (reuslt != null) {
				if (reuslt) {
					// The id is removed in the same string form that the add task and the check in
					// pupolateUI use, so the three stay in agreement.
					WebSite.getInstance().getVuids().remove(String.valueOf(vehicle.getId()));
					buttonDelete.setVisibility(View.GONE);
					buttonSave.setVisibility(View.VISIBLE);

					EasyTracker.getTracker().trackEvent("Garage", "Delete", vehicle.toETJSON().toString(), 0);
				}
				String message = null;
				if (reuslt) {
					message = getString(R.string.vehicle_successfully_deleted_from_garage);
				} else {
					message = getString(R.string.can_t_delete_vehicle_from_garage);
				}
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onError(Exception exception) {
			showAlertDialog();
		}
	}
	
	/**
	 * Shortens the vehicle's link through ApiImpl, then offers the system share chooser with a
	 * text made from the site name, vehicle name, price and short link.
	 */
	private class ShareTask extends BaseTask<String> {
		private Vehicle vehicle;

		public ShareTask(Context context) {
			super(context);
		}

		@Override
		public String doWork(Object... params) throws Exception {
			vehicle = (Vehicle) params[0];
			return ApiImpl.getInstance().shortLink(vehicle.getLink());
		}

		@Override
		public void onResult(String result) {
			// E.g. site "Lot", name "2010 Ford Focus", price "$9,995" and short link L give "Lot
			// 2010 Ford Focus - $9,995 L".
			String shareText =
					WebSite.getInstance().getName() + " " +
					vehicle.getDisplayName() + " - " +
					vehicle.getDisplayPrice() + " " +
					result;
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			sharingIntent.setType("text/plain");
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with)));
			
			// The tracking payload is the vehicle's tracking JSON plus the shared text under
			// "Message".
			JSONObject json = vehicle.toETJSON();
			try {
				json.put("Message", shareText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EasyTracker.getTracker().trackEvent("Social", "Share", json.toString(), 0);
		}
		
		@Override
		public void onError(Exception exception) {
			showAlertDialog();
		}
	}
	
	/**
	 * Loads the vehicle for the vuid field and, when one arrives, builds the screen from it.
	 */
	private class VehicleDetailsTask extends BaseTask<Vehicle> {
		
		public VehicleDetailsTask(Context context) {
			super(context);
		}
		
		@Override
		public Vehicle doWork(Object... params) throws Exception {
			JSONObject filter = new JSONObject();
			try {
				filter.put("vuid", String.valueOf(vuid));
				// The request carries nullForNoImage set to 1 alongside the vuid.
				filter.put("nullForNoImage", 1);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			Vehicle vehicle = ApiImpl.getInstance().getVehicleDetail(filter);
			// Stores the result on the activity as well as returning it, so getVehicle can hand it
			// out.
			VehicleDetailsActivity.this.vehicle = vehicle;
			return vehicle;
		}
		

		@Override
		public void onResult(Vehicle vehicle) {
			// A null vehicle leaves only the inflated layout, with no views bound and no listeners
			// set.
			if (vehicle != null) {
				initUI();
				pupolateUI(vehicle);
				
				// Puts the dealer on this activity's own intent under "dealer", where later reads
				// of getIntent can find it.
				getIntent().putExtra("dealer", vehicle.getDealer());
				
				// A Vehicle/View event is tracked only when a vehicle was loaded.
				EasyTracker.getTracker().trackEvent("Vehicle", "View", vehicle.toETJSON().toString(), 0);
			}
		}
		

		@Override
		public void onError(Exception exception) {
			showAlertDialog();
		}
	}
}
