/*
 * Shows a dealer's contact details and ways to reach its staff, using the Dealer from the
 * launching intent's "dealer" extra. onCreate builds a search box with a nested browse button,
 * then fills in name, address and phone, and hides the email row when there is no address. Search,
 * browse and email each pass the dealer, or its id, to another screen through executeActivity,
 * while the phone button calls makePhoneCall. PhoneListener disables the button on tap and
 * onResume re-enables it, so repeated taps are blocked until the activity comes back to the
 * foreground.
 */
package com.elvovel.briggs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.activity.form.ContactUsActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.util.Util;

public class BRIGGSContactsActivity extends BaseActivity {
    private TextView dealerName;
    private TextView dealerAddress;
    private Button dealerPhoneButton;
    private Button dealerEmailButton;

    private LinearLayout scrollViewChild;
    /**
     * Read once in onCreate and must be non-null, since its fields are dereferenced there and
     * again when the email listener fires.
     */
    private Dealer dealer;
    private LayoutInflater li;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.briggs_contacts);

        dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);

        scrollViewChild = (LinearLayout) findViewById(R.id.scroll_view_child);

        li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        LinearLayout ourTeamSearchboxContainer = (LinearLayout) li.inflate(R.layout.briggs_our_team_searchbox, null);
        ourTeamSearchboxContainer.setPadding(0, 20, 0, 0);
        scrollViewChild.addView(ourTeamSearchboxContainer);

        final EditText editText = (EditText) ourTeamSearchboxContainer.findViewById(R.id.edit_text);
        ImageButton quickSearchButton = (ImageButton) ourTeamSearchboxContainer.findViewById(R.id.button);

        quickSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed before the empty check, so spaces alone show the toast instead
                // of starting a search; e.g. "  Smith " is sent as "Smith".
                String quickSearchValue = editText.getText().toString().trim();

                if (!quickSearchValue.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("dealer", dealer);
                    intent.putExtra("keyword", quickSearchValue);
                    executeActivity(BRIGGSStaffListingActivity.class, intent);
                }
                else {
                    Toast.makeText(BRIGGSContactsActivity.this, "Input keyword!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout browseButtonContainer = (LinearLayout) li.inflate(R.layout.briggs_browse_button, null);
        Button browseButton = (Button) browseButtonContainer.findViewById(R.id.browse_button);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("BRIGGSChooseDealershipActivity");
                intent.putExtra("dealer", dealer);

                executeActivity(BRIGGSChooseStaffGroupActivity.class, intent);
            }
        });
        // The browse button goes inside the search box container, not directly into the scroll
        // view, so both sit in one block.
        ourTeamSearchboxContainer.addView(browseButtonContainer);

        dealerName = (TextView) findViewById(R.id.dealer_name);
        dealerAddress = (TextView) findViewById(R.id.dealer_address);
        dealerPhoneButton = (Button) findViewById(R.id.dealer_phone);

        LinearLayout emailContainer = (LinearLayout) findViewById(R.id.dealer_email_layout);
        dealerEmailButton = (Button) emailContainer.findViewById(R.id.email);

        dealerName.setText(dealer.getName());
        dealerAddress.setText(dealer.getAddress() + "\n" + dealer.getDisplayCity());

        dealerPhoneButton.setText("Main Office " + dealer.getPhone());
        dealerPhoneButton.setOnClickListener(new PhoneListener(dealer.getPhone()));

        // A null or empty email hides the whole row, and no listener is attached.
        if (dealer.getEmail() != null && !dealer.getEmail().equals("")) {
            dealerEmailButton.setOnClickListener(new EmailListener(dealer.getEmail()));
        }
        else {
            emailContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the phone button that PhoneListener disabled; on first start it is already
        // enabled.
        dealerPhoneButton.setEnabled(true);
    }

    private class PhoneListener implements View.OnClickListener {
        private String number;

        private PhoneListener(String number) {
            this.number = number;
        }

        @Override
        public void onClick(View v) {
            // Disabled before dialing, so a second tap cannot start another call meanwhile.
            v.setEnabled(false);
            makePhoneCall(number);
        }
    }

    private class EmailListener implements View.OnClickListener {
        private String email;

        private EmailListener(String email) {
            this.email = email;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("email", email);
            // Reads the activity's dealer field when clicked, alongside the email stored in this
            // listener.
            intent.putExtra("dealer_id", dealer.getId());

            executeActivity(ContactUsActivity.class, intent);
        }
    }
}
