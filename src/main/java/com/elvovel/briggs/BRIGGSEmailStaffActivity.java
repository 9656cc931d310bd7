/*
 * Shows a form for emailing one staff member, who is passed in the intent under "staff", with that
 * person's photo, name and position and a call button when the number is usable. The visitor's
 * name, email and message are checked by isValidForm and packed by getJsonFilter into the lead
 * request the base form sends. Views for the scroll area, bottom buttons and thank-you panel are
 * inherited fields assigned in onCreate. The thank-you panel starts hidden and its button, like
 * cancel, closes the activity.
 */
package com.elvovel.briggs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.activity.form.BaseFormActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BRIGGSEmailStaffActivity extends BaseFormActivity {

    private TextView name;
    private TextView position;
    private ImageView image;
    private ProgressBar progressBar;

    private EditText emailET;
    private EditText nameET;
    private EditText textET;
    private Button bioButton;


    private BRIGGSPerson staff;


    private Button submit;
    private Button cancel;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.briggs_email_staff);

        // The default is null, but staff is dereferenced below with no check, so callers must
        // always supply a BRIGGSPerson under "staff".
        staff = (BRIGGSPerson) Util.getBundleValue(getIntent(), "staff", null);

        bioButton = (Button) findViewById(R.id.button);
        // The shared layout's bio and email buttons are hidden, leaving only the phone button in
        // the contact row.
        bioButton.setVisibility(View.GONE);

        LinearLayout phoneEmailContainer = (LinearLayout)findViewById(R.id.phone_email_container);
        phoneEmailContainer.setVisibility(View.VISIBLE);

        Button email = (Button) phoneEmailContainer.findViewById(R.id.email);
        email.setVisibility(View.GONE);

        Button phone = (Button) phoneEmailContainer.findViewById(R.id.phone);
        // The phone button appears only when Util.isValidPhone accepts the number, and tapping it
        // dials that same number.
        if(Util.isValidPhone(staff.getPhone())) {
            phone.setVisibility(View.VISIBLE);
            phone.setText(staff.getPhone());
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makePhoneCall(staff.getPhone());
                }
            });
        } else {
            phone.setVisibility(View.GONE);
        }


        RelativeLayout staffInfoContainer = (RelativeLayout)findViewById(R.id.staff_info);

        image = (ImageView) staffInfoContainer.findViewById(R.id.image);
        progressBar = (ProgressBar) staffInfoContainer.findViewById(R.id.loading);

        String url = staff.getImage();
        // The spinner is shown while the photo loads and hidden on success or failure; on failure
        // the no_avatar drawable fills the slot.
        ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed() {
                progressBar.setVisibility(View.GONE);
                image.setImageResource(R.drawable.no_avatar);
            }

            @Override
            public void onLoadingComplete() {
                progressBar.setVisibility(View.GONE);
            }

        });


        name = (TextView) staffInfoContainer.findViewById(R.id.name);
        name.setText(staff.getName());

        position = (TextView) staffInfoContainer.findViewById(R.id.position);
        position.setText(staff.getPosition());

        submit = (Button) findViewById(R.id.submit);
        // Submit clicks go to the activity itself, whose handler comes from BaseFormActivity.
        submit.setOnClickListener(this);

        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });



        emailET = (EditText) findViewById(R.id.emailET);
        nameET = (EditText) findViewById(R.id.nameET);
        textET = (EditText) findViewById(R.id.textET);


        // These fields are not declared in this class, so they belong to BaseFormActivity.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomButtons = (LinearLayout) findViewById(R.id.buttons);
        successView = (LinearLayout) findViewById(R.id.success_view);
        successViewTitle = (TextView) findViewById(R.id.no_results_title);
        successViewText1 = (TextView) findViewById(R.id.no_results_text1);
        successViewText2 = (TextView) findViewById(R.id.no_results_text2);
        successViewButton = (Button) findViewById(R.id.no_results_button);

        successView.setVisibility(View.GONE);
        // The generic no-results views are reused as a thank-you message for a sent email.
        successViewTitle.setText("EMAIL STAFF");
        successViewText1.setText("Thank you, your email has been sent.");
        successViewText2.setText( "" );
        successViewButton.setText( "Return To Previous Page" );
        successViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean isValidForm() {
        // Checks run in order name, email, message, and only the first failure shows a toast; for
        // example, an empty name plus a bad email shows only "Input name".
        boolean valid = false;

        if( TextUtils.isEmpty( nameET.getText().toString() ) ) {
            showToast( "Input name" );
        } else if ( !Util.isValidEmail( emailET.getText().toString() ) ) {
            showToast( "Input valid email" );
        } else if ( TextUtils.isEmpty( textET.getText() ) ) {
            showToast( "Input text" );
        } else {
            valid = true;
        }

        return valid;
    }


    @Override
    public JSONObject getJsonFilter() {

        JSONObject emailStaffJSONFilter = null;

        try {

            JSONObject debugFilter = new JSONObject();
            debugFilter.put("leads", "1");
            debugFilter.put("leadsEmail", getResources().getString(R.string.debug_email));


            // leadData
            JSONObject leadData = new JSONObject();
            leadData.put("email", emailET.getText());
            leadData.put("staff_id", staff.getId());
            leadData.put("message", textET.getText());
            leadData.put("name", nameET.getText());


            // whole filter
            emailStaffJSONFilter = new JSONObject();
            // The payload has two keys: leadKey, taken from the site's email-staff lead settings,
            // and the nested leadData.
            emailStaffJSONFilter.put("leadKey", WebSite.getInstance().getEmailStaffLead().getKey());
            emailStaffJSONFilter.put("leadData", leadData);
        } catch (JSONException e) {
            e.printStackTrace();
            // On any JSONException the trace is printed and the method returns null rather than a
            // partly built object.
            emailStaffJSONFilter = null;
        }

        return emailStaffJSONFilter;
    }

    public JSONObject gaEventLabelJSON() {

        // The label starts from the email-staff form's JSON and then gains the lead's "LeadObject"
        // entry; if reading or adding that entry throws JSONException, the form JSON is returned
        // without it.
        JSONObject filter = WebSite.getInstance().getEmailStaffForm().toETJSON();
        try {
            JSONObject leadObject = WebSite.getInstance().getEmailStaffLead().toETJSON().getJSONObject("LeadObject");
            filter.put("LeadObject", leadObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }
}
