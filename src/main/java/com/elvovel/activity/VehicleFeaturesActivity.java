/*
 * Lists a vehicle's equipment, grouped, for the vuid passed in the intent. onCreate binds the
 * container, reads the vuid and starts VehicleFeaturesTask, whose doWork fetches a map of group
 * name to option names from ApiImpl. onResult then builds, for each map entry, a vertical block
 * with a bold group heading and one checkmark-and-text row per option, appended to the container
 * in the map's iteration order.
 */
package com.elvovel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.util.Util;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleFeaturesActivity extends BaseActivity {

	private LinearLayout featuresLayout;
	private String vuid;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_features);
		
		featuresLayout = (LinearLayout) findViewById(R.id.vehicle_features);
		
		// A missing extra leaves vuid null, which the filter then sends as the text "null".
		vuid = (String) Util.getBundleValue(getIntent(), "vuid", null);
		
		// Runs with no arguments; doWork reads the vuid field instead.
		new VehicleFeaturesTask(this).execute();
	}

	private class VehicleFeaturesTask extends BaseTask<Map<String, List<String>>> {

		public VehicleFeaturesTask(Context context) {
			super(context);
		}

		@Override
		public Map<String, List<String>> doWork(Object... params) throws Exception {
			JSONObject filter = new JSONObject();
			try {
				filter.put("vuid", String.valueOf(vuid));
				// The flag is sent as the string "1" together with the vuid.
				filter.put("equipment_details_only", "1");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			return ApiImpl.getInstance().getVehicleFeatures(filter);
			
		}
		
		@Override
		public void onResult(Map<String, List<String>> features) {
			// A null map adds nothing; a group with an empty option list still gets its heading
			// but no rows.
			if (features != null) {
				for (Map.Entry<String, List<String>> entry : features.entrySet()) {
					LinearLayout layout = new LinearLayout(VehicleFeaturesActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);

					TextView textGroupName = new TextView(VehicleFeaturesActivity.this);
					textGroupName.setTypeface(Typeface.DEFAULT_BOLD);
					textGroupName.setText(entry.getKey());
					textGroupName.setTextColor(Color.BLACK);
					textGroupName.setGravity(Gravity.CENTER_VERTICAL);
					// setPadding takes pixels, so these spacings do not scale with screen density.
					textGroupName.setPadding(5, 10, 5, 10);
					layout.addView(textGroupName);
					
					for (String string : entry.getValue()) {
						ImageView check = new ImageView(VehicleFeaturesActivity.this);
						check.setBackgroundResource(R.drawable.options_checkmark);
						
						LinearLayout horizontalLayout = new LinearLayout(VehicleFeaturesActivity.this);
						horizontalLayout.setPadding(5, 3, 5, 3);
						
						TextView textOption = new TextView(VehicleFeaturesActivity.this);
						textOption.setText(string);
						textOption.setTextColor(Color.BLACK);
						textOption.setPadding(5, 3, 5, 3);
						textOption.setGravity(Gravity.CENTER_VERTICAL);
						
						// The checkmark sits inside its own vertically centred layout that fills
						// the row's height, so it lines up with the middle of the option text
						// rather than its top.
						LinearLayout wrap = new LinearLayout(VehicleFeaturesActivity.this);
						wrap.addView(check, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						wrap.setGravity(Gravity.CENTER_VERTICAL);

						horizontalLayout.addView(wrap, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
						horizontalLayout.addView(textOption);
						
						layout.addView(horizontalLayout);
					}
					
					featuresLayout.addView(layout);
				}
			}
		}
		
		@Override
		public void onError(Exception exception) {
			showAlertDialog();
		}
	}
}
