package com.elvovel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Checks the payment calculator for stub vehicle 1: the price and monthly payment shown at start,
 * and that changing the loan term changes the payment only after Calculate is pressed.
 */
public class PaymentsActivityTest extends AppTest {

    @Test
    public void showsThePaymentAndRecalculates() throws Exception {
        Intent intent = new Intent().putExtra("vehicle", ApiImpl.getInstance().getVehicleDetail(new JSONObject().put("vuid", "1")));
        PaymentsActivity payments = start(PaymentsActivity.class, intent);
        TextView payment = payments.findViewById(R.id.payment_value);
        // $27,990 + 8% tax - $1,000 down, 72 months at 8%
        assertEquals("$ 27990", ((TextView) payments.findViewById(R.id.text_vehicle_price)).getText().toString());
        assertEquals("$ 512", payment.getText().toString());

        ((SeekBar) payments.findViewById(R.id.bar_loan_term)).setProgress(2);
        // Moving the seek bar alone does not recompute, so the shown payment keeps its starting
        // value.
        assertEquals("$ 512", payment.getText().toString());
        payments.findViewById(R.id.button_calculate).performClick();
        // Pressing the button applies the new term and shows a different payment.
        assertEquals("$ 915", payment.getText().toString());
    }
}
