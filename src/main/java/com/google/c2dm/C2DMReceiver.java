/*
 * Handles push-messaging callbacks. On registration it sends the device token to the backend and
 * stores whether that worked in a static App flag. Unregistration and errors are only logged. An
 * incoming message carries message, type and id extras. A nonzero type builds an activity intent
 * and posts a status-bar notification that opens it: type 1 fetches the coupon by id and attaches
 * it, and type 2 passes the id on as "vuid".
 */
package com.google.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvovel.activity.App;
import com.elvovel.activity.VehicleDetailsActivity;
import com.elvovel.activity.coupon.CouponDetailsActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Listens to the messages from C2DM system regarding your application.
*/
public class C2DMReceiver extends C2DMBaseReceiver {
	
    public C2DMReceiver() {
            super("push-sender@mail.example");
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
    	Log.d("onRegistered", registrationId);
    	
    	// If building the JSON throws, the exception is swallowed and App.isRegistredForPush keeps
    	// its previous value.
    	try {
    		JSONObject json = new JSONObject();
        	json.put("deviceToken", registrationId);
			boolean result = ApiImpl.getInstance().registerMobileUser(json);
			App.isRegistredForPush = result;
			Log.d("ELVOVEL", "Register id for push with result =  " + result + " id = " + registrationId);
        } catch (JSONException e) {
        }
    }
    

    @Override
    public void onUnregistered(Context context) {
    	Log.d("onUnregistered", "");
    }

    @Override
    public void onError(Context context, String errorId) {
    	Log.d("onError", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

    	String messageStr = intent.getStringExtra("message");
    	// A missing or non-numeric type extra makes Integer.valueOf throw NumberFormatException
    	// before anything is shown.
    	final Integer messageType = Integer.valueOf(intent.getStringExtra("type"));
    	final String messageID = intent.getStringExtra("id");
    	
    	// Type 0 shows nothing; 1 opens a coupon, 2 opens a vehicle
    	if(messageType != 0) {
    		Intent resultIntent = null;
        	if(messageType == 1){
        		resultIntent = new Intent(this, CouponDetailsActivity.class);
        		try {
        			// Queries coupons with the filter {"Id": id} and attaches the first result. An
        			// empty list throws IndexOutOfBoundsException and lands in the catch, as does
        			// any exception from the API call.
        			resultIntent.putExtra("coupon", ApiImpl.getInstance().getCoupons(new JSONObject().put("Id", messageID)).get(0));
        		} catch (Exception e) {
        			return; // no coupon to open
        		}
        	} else if(messageType == 2) {
        		resultIntent = new Intent(this, VehicleDetailsActivity.class);
        		resultIntent.putExtra("vuid", messageID);
        	}
        	
        	NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	@SuppressWarnings("deprecation")
        	Notification notification = new Notification(R.drawable.icon, messageStr, System.currentTimeMillis());
        	
        	PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	
        	notification.setLatestEventInfo(context, "Sample Motors", messageStr, contentIntent);
        	
        	// Auto-cancel dismisses the notification once the user taps it.
        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
        	// Because the id is always 0, each new message replaces any notification still showing
        	// from an earlier one.
        	mManager.notify(0, notification);
    	}
    }
}
