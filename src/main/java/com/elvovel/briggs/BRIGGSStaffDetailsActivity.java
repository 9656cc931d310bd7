/*
 * Shows one staff member's details. onCreate builds a column in code from the page title, a group
 * header, a single staff row and a WebView. It then starts StaffDetailsTask with the staffID taken
 * from the launching Intent. The task's doWork asks ApiImpl for that person, and onResult stores
 * the person in staff and calls initUI, which fills the row views that onCreate cached. initUI
 * therefore relies on onCreate having looked up those views first.
 */
package com.elvovel.briggs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BRIGGSStaffDetailsActivity extends BaseActivity {

    private LinearLayout listingView;
    private Dealer dealer;
    private BRIGGSStaffGroup staffGroup;

    private TextView name;
    private TextView position;
    private ImageView image;
    private ProgressBar progressBar;
    private WebView webView;
    private Button phone;
    private Button email;

    private LayoutInflater li;


    /**
     * Set only by StaffDetailsTask.onResult. It is null until then, and stays null when the lookup
     * returns null, in which case initUI changes nothing.
     */
    BRIGGSPerson staff;
    /**
     * Read by StaffDetailsTask.doWork as the staff_id value of the request filter.
     */
    private String staffID;


    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.briggs_abstract_listing);

        // Any of the three extras may be absent and default to null. A missing dealer gives the
        // plain OUR TEAM title, and a missing staffGroup gives the Miscellaneous header.
        dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
        staffGroup = (BRIGGSStaffGroup) Util.getBundleValue(getIntent(), "staffGroup", null);
        staffID = (String) Util.getBundleValue(getIntent(), "staffID", null);

        // #1 Scroll View
        listingView = (LinearLayout) findViewById(R.id.listing);

        li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // #2 Title Page Row
        LinearLayout pageTitleContainer = (LinearLayout)li.inflate(R.layout.page_title, null);
        TextView pageTitle = (TextView) pageTitleContainer.findViewById(R.id.title);
        // With a dealer the title becomes OUR TEAM > followed by the upper-cased dealer name, e.g.
        // a dealer named North Side gives OUR TEAM > NORTH SIDE.
        if(dealer != null) {
            pageTitle.setText("OUR TEAM > " + dealer.getName().toUpperCase());
        } else {
            pageTitle.setText("OUR TEAM");
        }

        listingView.addView(pageTitleContainer);


        // #3 Header Row
        Button header = (Button)li.inflate(R.layout.briggs_header, null);
        header.setText(staffGroup != null ? staffGroup.getName() : "Miscellaneous");

        // Converts 40 dp to pixels for the header height: at a display density of 2.0 this is 80
        // px, and the cast drops any fraction. The 10 px side margins set next are raw pixels, not
        // dp.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        hParams.setMargins(10,0,10,0);
        header.setLayoutParams(hParams);

        listingView.addView(header);


        // #4 List Item
        RelativeLayout staffItemContainer = (RelativeLayout) li.inflate(R.layout.briggs_staff_listing_item, null);
        listingView.addView(staffItemContainer);

        LinearLayout phoneEmailContainer = (LinearLayout) staffItemContainer.findViewById(R.id.phone_email_container);
        // The phone/email container is shown here, and initUI then hides each button on its own
        // when its value fails validation. The list item's Bio button is removed because the bio
        // appears inline in the WebView below.
        phoneEmailContainer.setVisibility(View.VISIBLE);

        Button bioButton = (Button) staffItemContainer.findViewById(R.id.button);
        bioButton.setVisibility(View.GONE);

        // #5 Write Web View
        webView = new WebView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(lp);

        listingView.addView(webView);


        // #6 Staff item views
        this.name = (TextView) staffItemContainer.findViewById(R.id.name);
        this.position = (TextView) staffItemContainer.findViewById(R.id.position);
        this.image = (ImageView) staffItemContainer.findViewById(R.id.image);
        this.progressBar = (ProgressBar) staffItemContainer.findViewById(R.id.loading);
        this.phone = (Button) staffItemContainer.findViewById(R.id.phone);
        this.email = (Button) staffItemContainer.findViewById(R.id.email);


        // load staff details
        new StaffDetailsTask(this).execute();
    }

    private void initUI() {

        // A null result, e.g. after a JSONException in doWork, leaves the screen exactly as
        // onCreate built it.
        if(staff != null) {

            String url = staff.getImage();
            // The progress bar tracks the image load: it is shown on start and hidden on
            // completion or failure, and a failed load shows the no_avatar drawable instead.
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


            name.setText(staff.getName());
            position.setText(staff.getPosition());
            // The phone button is shown, labelled and wired only when Util.isValidPhone accepts
            // the number. Otherwise it is set to GONE so it takes no space.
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

            if(Util.isValidEmail(staff.getEmail())) {
                email.setVisibility(View.VISIBLE);
                email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        // The whole person is handed to the email screen, so BRIGGSPerson must fit
                        // one of putExtra's object overloads, such as Serializable or Parcelable,
                        // for this to compile.
                        i.putExtra("staff", BRIGGSStaffDetailsActivity.this.staff);
                        executeActivity(BRIGGSEmailStaffActivity.class, i);
                    }
                });
            } else {
                email.setVisibility(View.GONE);
            }


            // The bio is loaded as HTML. When it is null or empty, the WebView is left without
            // content.
            if(!TextUtils.isEmpty(staff.getBio())) {
                webView.loadData(staff.getBio(), "text/html", "UTF-8");
            }
        }

    }

    /**
     * An inner class, so doWork can read staffID and onResult can set staff and call initUI on the
     * enclosing activity.
     */
    class StaffDetailsTask extends BaseTask<BRIGGSPerson> {

        public StaffDetailsTask(Context context) {
            super(context);
        }

        @Override
        public BRIGGSPerson doWork(Object... params) throws Exception {
            BRIGGSPerson result = null;

            // build params
            JSONObject filter = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a missing staffID sends an
                // empty filter.
                filter.put("staff_id", staffID);

                result = ApiImpl.getInstance().getStaffDetails(filter);
            } catch(JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onResult(BRIGGSPerson result) {
            BRIGGSStaffDetailsActivity.this.staff = result;
            initUI();
        }

        @Override
        public void onError(Exception e) {
            // On failure the base activity's alert is shown, staff stays null and initUI is not
            // called.
            showAlertDialog();
        }
    }
}
