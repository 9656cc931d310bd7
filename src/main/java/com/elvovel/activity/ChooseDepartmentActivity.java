/*
 * Shows the contact screen for one dealer, which arrives in the launching intent under "dealer".
 * The main office's name, address and phone fill fixed views, and then each department adds a name
 * row plus optional phone and email buttons to a shared container. Phone buttons dial through
 * makePhoneCall, and email buttons open ContactUsActivity with the address and the dealer's id. If
 * no dealer arrives, the fixed views keep their layout text and no listeners are attached.
 */
package com.elvovel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.activity.form.ContactUsActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.Department;
import com.elvovel.util.Util;

import java.util.ArrayList;

public class ChooseDepartmentActivity extends BaseActivity {
	private TextView moNameTV;
	private TextView moAddressTV;
	private Button moPhoneButton;
	private Button moEmailButton;
	/**
	 * Set once in onCreate; EmailListener reads its id on click, and every listener is created
	 * only inside the dealer != null branch.
	 */
	private Dealer dealer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_department);

		moNameTV = (TextView) findViewById(R.id.mo_name);
		moAddressTV = (TextView) findViewById(R.id.mo_address);
		moPhoneButton = (Button) findViewById(R.id.mo_phone);

		LinearLayout moEmailContainer = (LinearLayout) findViewById(R.id.mo_email_layout);
		// Looked up inside its own container so the match is scoped to that layout; each
		// department email row also uses R.id.email.
		moEmailButton = (Button) moEmailContainer.findViewById(R.id.email);

		dealer = (Dealer) Util.getBundleValue(getIntent(),
				"dealer", null);

		if (dealer != null) {
			moNameTV.setText(dealer.getName());
			// Street address on one line and display city on the next.
			moAddressTV.setText(dealer.getAddress() + "\n" + dealer.getDisplayCity());
			moPhoneButton.setText(String.format(
					getString(R.string.main_office_), dealer.getPhone()));
			moPhoneButton.setOnClickListener(new PhoneListener(dealer.getPhone()));
			moEmailButton.setOnClickListener(new EmailListener(dealer.getEmail()));

			LinearLayout baseView = (LinearLayout)findViewById(R.id.department_contacts);
			
			ArrayList<Department> deps = dealer.getDepartments();

			if (deps != null) {
				for (int i = 0; i < deps.size(); i++) {
					Department dep = deps.get(i);

					// Each row layout is inflated without a parent, and the wanted child is
					// detached from its wrapper before being added, because a view can have only
					// one parent and addView would otherwise throw.
					LinearLayout nameContainer = (LinearLayout) View.inflate(this, R.layout.department_name, null);
					TextView nameTV = (TextView) nameContainer.findViewById(R.id.name);
					nameContainer.removeView(nameTV);
					baseView.addView(nameTV);
			
					nameTV.setText(dep.getName().toUpperCase());

					// The phone row is skipped when the phone is null or empty; email rows follow
					// the same rule below.
					if (dep.getPhone() != null && !dep.getPhone().equals("")) {
						LinearLayout phoneContainer = (LinearLayout) View.inflate(this, R.layout.department_phone, null);
						LinearLayout phoneLayout = (LinearLayout) phoneContainer.findViewById(R.id.phone_layout);
						phoneContainer.removeView(phoneLayout);
						baseView.addView(phoneLayout);
			
						Button phoneButton = (Button) phoneLayout.findViewById(R.id.phone);
						phoneButton.setText(dep.getName() + " " + dep.getPhone());
						phoneButton.setOnClickListener(new PhoneListener(dep.getPhone()));
					}

					if (dep.getEmail() != null && !dep.getEmail().equals("")) {
						LinearLayout emailContainer = (LinearLayout) View.inflate(this, R.layout.department_email,null);
						LinearLayout emailLayout = (LinearLayout) emailContainer.findViewById(R.id.email_layout);
						emailContainer.removeView(emailLayout);
						baseView.addView(emailLayout);
			
						Button emailButton = (Button) emailLayout.findViewById(R.id.email);
						emailButton.setText(String.format(getString(R.string.email_), dep.getName()));
						emailButton.setOnClickListener(new EmailListener(dep.getEmail()));
					}
				}
			}
		}
	}

	/**
	 * Captures one number per button, so each click dials the number the row was built with.
	 */
	private class PhoneListener implements View.OnClickListener {
		private String number;

		private PhoneListener(String number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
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
			// Sent as an extra beside the email address on the intent handed to executeActivity.
			intent.putExtra("dealer_id", dealer.getId());
			executeActivity(ContactUsActivity.class, intent);
		}
	}
}
