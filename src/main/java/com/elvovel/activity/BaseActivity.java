/*
 * Shared base for the app's screens: each start and stop is reported to the analytics tracker, and
 * the user is warned whenever the device is offline. Its public methods serve as click handlers
 * that open other screens or place calls. Navigation funnels through executeActivity, which binds
 * a target class to an intent before starting it. Calls flow from a confirm dialog in
 * makePhoneCall into doPhoneCall, which logs the event and dials. Dealer-specific actions read a
 * "dealer" or "city" extra from the launching intent and fall back to the general action when it
 * is absent.
 */
package com.elvovel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvovel.activity.coupon.CouponListingActivity;
import com.elvovel.activity.form.ServiceActivity;
import com.elvovel.briggs.BRIGGSChooseDealershipActivity;
import com.elvovel.briggs.BRIGGSCitiesActivity;
import com.elvovel.briggs.BRIGGSCity;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.nostra13.universalimageloader.imageloader.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All activities should inherit from this class so it can be easier to manage
 * things like tracking events in all activity at once and so on
 */
public class BaseActivity extends FragmentActivity {

    
    /**
     * Returns the manifest versionName of this package, or "N/A" if the package lookup throws.
     */
    public String getAppVersion() {
	String version = "N/A";
	
	try {
	    PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);	
	    version = pInfo.versionName;
	} catch (Exception e) {
	}
	
	return version;
    }
    
    /**
     * The tracker context is set here so that it is already bound to this activity when onStart
     * reports the activity start.
     */
    @Override
    protected void onCreate(Bundle arg0) {
	super.onCreate(arg0);
	
	// set the context when a new activity is launched
	EasyTracker.getTracker().setContext(this);

    };
    
    @Override
    protected void onStart() {
	super.onStart();
	EasyTracker.getTracker().trackActivityStart(this);

	// Runs on every start, including when the user returns from another screen, so the offline
	// alert can appear repeatedly.
	if(!Util.isOnline()) {
	    showAlertDialog();
	}
    }
    
    @Override
    protected void onStop() {
	super.onStop();
	EasyTracker.getTracker().trackActivityStop(this);
    }
    
    
    /**
     * Method that forwards the user to a new Activity from the current one.
     * 
     * @param targetActivityClazz
     */
    public void executeActivity(Class targetActivityClazz) {
	executeActivity(targetActivityClazz, new Intent());
    }
    
    /**
     * setClass replaces any component already on the intent but keeps its extras, so callers can
     * pre-fill extras and let this pick the target.
     */
    public void executeActivity(Class targetActivityClazz, Intent intent) {
	intent.setClass(this, targetActivityClazz);
	startActivity(intent);	
    }
    
    /**
     * Despite its name, resultCode is the request code that comes back to onActivityResult.
     */
    public void executeActivityForResult(Class targetActivityClazz, Intent intent, int resultCode) {
	intent.setClass(this, targetActivityClazz);
	startActivityForResult(intent, resultCode);	
    }

    public void homeAction(View view) {
    	Intent intent = new Intent();
    	// With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
    	// finished rather than a new home screen being stacked.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	executeActivity(HomeActivity.class, intent);
    }
    
    /**
     * The task only runs when online; otherwise the offline alert is shown and the task is left
     * unexecuted, so the same instance may still be run later.
     */
    public void executeAsyncTask(AsyncTask asyncTask, Object ...objects) {
        if (Util.isOnline()) {
            asyncTask.execute(objects);
        } else {
            showAlertDialog();
        }
    }
    
    public void showAlertDialog() {
        Util.showAlertDialog(this);
    }

    

    
    /**
     * Confirmation step before dialing; declining with "no thanks" simply closes the dialog.
     */
    public void makePhoneCall(final String number) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this)
	    .setTitle(String.format(getString(R.string.would_you_like_to_call_), number))
	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		// A null or blank number makes OK do nothing, although the title still formats whatever
		// value was given.
		if(number != null && number.trim().length()>0)
		    doPhoneCall(number);
	    }
	}).setNegativeButton(R.string.no_thanks, null);
	
	AlertDialog alertDialog = builder.create();
	alertDialog.show();
    }
    
    /**
     * Logs the number as {"PhoneObject":{"PhoneNumber":...}} to analytics, then dials straight
     * away. If JSON building fails, the event is still sent, with whatever object was built so
     * far.
     */
    public void doPhoneCall(String phoneNumber) {
	
	JSONObject json = new JSONObject();
	try {
	    JSONObject obj = new JSONObject();
	    obj.put("PhoneNumber",phoneNumber);
	    json.put("PhoneObject", obj);
	}
	catch(JSONException e) {
	    e.printStackTrace();
	}
	
	// track the user call
	EasyTracker.getTracker().trackEvent("Other", "PhoneCall", json.toString(), 0);
	
	// ACTION_CALL places the call without the dialer's own confirmation, unlike ACTION_DIAL.
	Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
    
    public void phoneCallCities(View view) {
	List<BRIGGSCity> cities = WebSite.getInstance().getCities();
	// Exactly one city goes through the confirm dialog. Any other count, including zero, builds a
	// picker; with zero cities it holds only the Cancel button.
	if(cities.size() != 1) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this)
	    	.setNegativeButton("Cancel", null);
	
	    // The dialog is created before the buttons so that each button's listener can close it
	    // after dialing.
	    final AlertDialog alert = builder.create();
    	
	    LinearLayout linearLayout = new LinearLayout(this);
    	linearLayout.setOrientation(LinearLayout.VERTICAL);
    	for (final BRIGGSCity c : cities) {
	    	Button button = new Button(this);
		
	    	// Tapping a city button dials immediately, without the makePhoneCall confirmation.
	    	button.setText("Call "+c.getName());
		
	    	button.setOnClickListener(new View.OnClickListener() {
		
	    	    @Override
	    	    public void onClick(View v) {
	    		doPhoneCall(c.getPhone());
	    		alert.dismiss();
	    	    }
	    	});
	        
	    	linearLayout.addView(button);
	        }
    	
    	alert.setView(linearLayout);
    	alert.show();
	} else {
	    makePhoneCall(cities.get(0).getPhone());    	
	}
    }
    
    /**
     * Shows a multi-choice list over items, with includedItems as the initial checks. The per-item
     * listener ignores taps, so OK and Cancel are handled only by okLis and canLis.
     */
    public void getMultipleChoiceDialog(String title, 
    	String[] items, boolean[] includedItems, final android.content.DialogInterface.OnClickListener okLis, final android.content.DialogInterface.OnClickListener canLis, View enable) {
    	DialogInterface.OnMultiChoiceClickListener altOk = new DialogInterface.OnMultiChoiceClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		}
	}; 
    	final View view = enable;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
    	.setTitle(title).setMultiChoiceItems(items, includedItems, altOk)
    	.setPositiveButton(android.R.string.ok, okLis)
    	.setNegativeButton(android.R.string.cancel, canLis);
    	
    	AlertDialog alert = builder.create();
    	
    	// Closing by OK, Cancel or back re-enables the enable view; it must not be null, or
    	// dismissal throws.
    	alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
    	    @Override
    	    public void onDismiss(DialogInterface dialog) {
    		view.setEnabled(true);
			
    	    }
    	});
    	alert.show();
	
	
    }
    

	@Override
    protected void onDestroy() {
        // Stops the shared image loader before the framework teardown.
        ImageLoader.getInstance().stop();
    	super.onDestroy();
    }
	
    // On click methods
    
    /////////////////////////////
    // EVENT ACTIONS
    /////////////////////////////
    public void socialAction(View view) {
        String link = getResources().getString(R.string.facebook_url);
        // track the network visiting
        EasyTracker.getTracker().trackEvent("Link", "Facebook", link, 0);
        
        // Opens the Facebook URL resource in the in-app BrowserActivity, passing it as the "url"
        // extra.
        Intent intent = new Intent();
        intent.putExtra("url", link);
        executeActivity(BrowserActivity.class, intent);
    }

    public void blogAction(View view) {
        String link = getResources().getString(R.string.blog_url);
        // Track the blog 
        EasyTracker.getTracker().trackEvent("Link", "Blog", link, 0);
        
        // Same browser hand-off as socialAction, but it builds the explicit intent directly
        // instead of going through executeActivity.
        Intent intent = new Intent(BaseActivity.this, BrowserActivity.class);
        intent.putExtra("url", link);
        startActivity(intent);           
    }

    public void serviceAction(View view) {
        executeActivity(BRIGGSCitiesActivity.class);
    }
    
    public void hoursAction(View view) {
        chooseDealerAndForwardWithClass(HoursActivity.class);
    }


    /////////////////////////////
    // CONTACT ACTIONS
    /////////////////////////////
    public void contactUsAction(View view) {

        chooseDealerAndForwardWithClass(ChooseDepartmentActivity.class);
    }

    public void directionsAction(View view) {
        executeActivity(DirectionsActivity.class);
    }
    
    /*
     * check number of dealers/dealerships
     * show dialog with list of all
     * add on click forward with call and dismiss
     * */
    public void phoneAction(View view) {
        List<Dealer> dealers = WebSite.getInstance().getDealers();
		  // Same rule as phoneCallCities: exactly one dealer gets the confirm dialog, while any
		  // other count, zero included, gets a button list with Cancel.
		  if(dealers.size() != 1) {
    		    AlertDialog.Builder builder = new AlertDialog.Builder(this)
    		    	.setNegativeButton(android.R.string.cancel, null);
		
    		    final AlertDialog alert = builder.create();
	    	
    		    LinearLayout linearLayout = new LinearLayout(this);
    	    	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    	    for (final Dealer dealer : dealers) {
	    		Button button = new Button(this);
			
	    		button.setText(String.format(
				getString(R.string.call_), dealer.getName()));
			
	    		button.setOnClickListener(new View.OnClickListener() {
			
	    		    @Override
	    		    public void onClick(View v) {
	    			// Dialing here skips the makePhoneCall confirmation, because the tap itself is
	    			// the choice.
	    			doPhoneCall(dealer.getPhone());
	    			    alert.dismiss();
	    		    }
	    		});
		        
	    		linearLayout.addView(button);
		    }
		    	 
		    // Wrapping the list in a ScrollView keeps every dealer button reachable when there are
		    // more than fit on the screen.
		    ScrollView sv = new ScrollView(this);
		    sv.addView(linearLayout);
		    alert.setView(sv);
		    alert.show();
		  } else {
		    makePhoneCall(dealers.get(0).getPhone());    	
		  }
    	
    	  return;
    }
    
    public void couponsAction(View view) {
        executeActivity(CouponListingActivity.class);
    }
    
    public void ourTeamAction(View view) {
	// The class given to the constructor is set again by executeActivity, and the
	// "hasBrowseButton" flag is read by the target screen.
	Intent intent = new Intent(this, BRIGGSChooseDealershipActivity.class);
	intent.putExtra("hasBrowseButton", true);
	executeActivity(BRIGGSChooseDealershipActivity.class, intent);	
    }
    
    /////////////////////////////
    // CONTACT ACTIONS - SPECIFIC DEALERSHIP
    /////////////////////////////
    public void associatedDealerPhoneAction(View view) {
        // The "dealer" extra is the one that chooseDealerAndForwardWithClass and
        // ChooseDealerActivity put on the intent, so screens opened that way call their own
        // dealer.
        Dealer dealer = (Dealer)Util.getBundleValue(getIntent(), "dealer", null);
        if(dealer != null) {
            makePhoneCall(dealer.getPhone());
        } else {
            phoneAction(view);
        }
    }
    
    public void associatedDealerDirectionsAction(View view) {
        Dealer dealer = (Dealer)Util.getBundleValue(getIntent(), "dealer", null);
        if(dealer != null) {
            Intent intent = new Intent();
            intent.putExtra("dealer", dealer);
            executeActivity(DirectionsActivity.class, intent);
        } else {
            directionsAction(view);
        }
    }
    
    public void associatedDealerServiceAction(View view) {
        // Looks for a "city" extra instead of a dealer, and without one falls back to the city
        // list.
        BRIGGSCity city = (BRIGGSCity)Util.getBundleValue(getIntent(), "city", null);
        if(city != null) {
            Intent intent = new Intent();
            intent.putExtra("city", city);
            executeActivity(ServiceActivity.class, intent);
        } else {
            serviceAction(view);
        }
    }
    
    public void associatedDealerHoursAction(View view) {
        Dealer dealer = (Dealer)Util.getBundleValue(getIntent(), "dealer", null);
        if(dealer != null) {
            Intent intent = new Intent();
            intent.putExtra("dealer", dealer);
            executeActivity(HoursActivity.class, intent);
        } else {
            hoursAction(view);
        }
    }
    
    ////////////
    // UTILITY 
    ////////////
    protected void chooseDealerAndForwardWithClass(Class clazz) {
        // Get the number of dealers. If there's more than one, show the dialog
        // Otherwise, perform the action based on the class provided.
        if(WebSite.getInstance().getDealers().size() > 1) {
            // With more than one dealer, the target class and the whole WebSite travel as extras,
            // and ChooseDealerActivity forwards the chosen dealer to that class. For example, with
            // three dealers the picker opens; with one, the target opens directly; with zero,
            // nothing happens.
            Intent intent = new Intent();
            intent.putExtra("class", clazz);
            intent.putExtra("website", WebSite.getInstance());
            executeActivity(ChooseDealerActivity.class, intent);
			
        } else if(WebSite.getInstance().getDealers().size() == 1) {
            // There's only one dealer
            Dealer dealer = WebSite.getInstance().getDealers().get(0);
			
            // The single dealer is passed under "dealer", which is the same key the
            // associatedDealer actions read back.
            Intent intent = new Intent();
            intent.putExtra("dealer", dealer);
            executeActivity(clazz, intent);
        }
    }
    
}
