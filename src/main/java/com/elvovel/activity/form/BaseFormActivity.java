/*
 * Provides the shared submit flow for lead forms. Subclasses supply validation, the request JSON
 * and an analytics label, and must assign the view fields before onSuccess runs. A click validates
 * the form and, if it is valid, passes getJsonFilter to SubmitFormTask. A true result logs a
 * Submit event and swaps the form for the success panel; a false result logs an Error event and
 * shows a toast. onResume logs a View event each time the screen comes back to the foreground.
 */
package com.elvovel.activity.form;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.google.android.apps.analytics.easytracking.EasyTracker;

import org.json.JSONObject;

public abstract class BaseFormActivity extends BaseActivity implements View.OnClickListener {
	
	protected ScrollView scrollView;
	protected LinearLayout bottomButtons;
	protected LinearLayout successView;
	protected TextView successViewTitle;
	protected TextView successViewText1;
	protected TextView successViewText2;
	protected Button successViewButton;
	
	public abstract boolean isValidForm();
    public abstract JSONObject getJsonFilter();
    public abstract JSONObject gaEventLabelJSON();
    
    /**
     * Hides the scrolling form and its buttons and shows the success panel. All three fields must
     * already be set by the subclass.
     */
    public void onSuccess(){
    	scrollView.setVisibility(View.GONE);
    	bottomButtons.setVisibility(View.GONE);
    	successView.setVisibility(View.VISIBLE);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override	
	protected void onResume() {
		super.onResume();
		JSONObject label = gaEventLabelJSON();
		// LeadObject is dropped from the View and Error event labels, but the Submit event keeps
		// it.
		label.remove("LeadObject");
		EasyTracker.getTracker().trackEvent("Form", "View", label.toString(), 0);
	}
	
	public void showToast(String toastMsg){
    	Toast.makeText(BaseFormActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onClick(View v) {
		if(isValidForm()){
			// The filter JSON reaches doWork as params[0]. Nothing is submitted when validation
			// fails, since isValidForm shows its own message.
			new SubmitFormTask(this).execute(getJsonFilter());
		}
	}
	
	public class SubmitFormTask extends BaseTask<Boolean> {
    	
		public SubmitFormTask(Context context) {
            super(context);
        }
		
		@Override
        public Boolean doWork(Object... params) throws Exception {
            JSONObject jsonFilter = (JSONObject) params[0];
            return ApiImpl.getInstance().submitForm(jsonFilter);
        }

        @Override
        public void onResult(Boolean result) {
            // A null result does nothing: no event is logged and the form stays as it is.
            if (result != null) {
            	if(result){
            		EasyTracker.getTracker().trackEvent("Form", "Submit", gaEventLabelJSON().toString(), 0);
            		onSuccess();
            	}else{
            		JSONObject label = gaEventLabelJSON();
        			label.remove("LeadObject");
            		EasyTracker.getTracker().trackEvent("Form", "Error", label.toString(), 0);
            		showToast(context.getString(R.string.form_submit_failure));
            	}
            }
        }

        @Override
        public void onError(Exception e) {
            showAlertDialog();
        }
    }
}
