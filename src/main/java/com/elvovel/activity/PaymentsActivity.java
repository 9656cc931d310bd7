/*
 * Estimates a monthly loan payment from six seek bars: price, down payment, trade-in, tax,
 * interest rate and term. reset sets each bar's range and start value from the Vehicle passed in
 * the intent and fits listeners that write the value into a label as "<sign> <value>". calculate
 * parses those labels, not the bars, and passes the numbers to LoanCalculator. The labels are
 * therefore the only state the two methods share, and reset has to run before calculate on start
 * and on Reset.
 */
package com.elvovel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvovel.homanauto.R;
import com.elvovel.model.LoanCalculator;
import com.elvovel.model.Vehicle;
import com.elvovel.util.Util;

public class PaymentsActivity extends BaseActivity {
    private SeekBar barVehiclePrice;
    private SeekBar barIterestRate;
    private SeekBar barLoanTerm;
    private SeekBar barDownPayment;
    private SeekBar barTradeIn;
    private SeekBar barTax;

    private TextView textVehiclePrice;
    private TextView textInterestRate;
    private TextView textLoanTerm;
    private TextView textDownPayment;
    private TextView textTradeIn;
    private TextView textTax;

    private TextView paymentValue;

    private Button buttonReset;
    private Button buttonCalculate;

    private Vehicle vehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments);

        barVehiclePrice = (SeekBar) findViewById(R.id.bar_vehicle_price);
        barIterestRate = (SeekBar) findViewById(R.id.bar_interest_rate);
        barLoanTerm = (SeekBar) findViewById(R.id.bar_loan_term);
        barDownPayment = (SeekBar) findViewById(R.id.bar_down_payment);
        barTradeIn = (SeekBar) findViewById(R.id.bar_trade_in);
        barTax = (SeekBar) findViewById(R.id.bar_tax);

        textVehiclePrice = (TextView) findViewById(R.id.text_vehicle_price);
        textInterestRate = (TextView) findViewById(R.id.text_interest_rate);
        textLoanTerm = (TextView) findViewById(R.id.text_loan_term);
        textDownPayment = (TextView) findViewById(R.id.text_down_payment);
        textTradeIn = (TextView) findViewById(R.id.text_trade_in);
        textTax = (TextView) findViewById(R.id.text_tax);

        buttonReset = (Button) findViewById(R.id.button_reset);
        buttonCalculate = (Button) findViewById(R.id.button_calculate);

        paymentValue = (TextView) findViewById(R.id.payment_value);

        // The vehicle comes from the intent extras; if it is absent, reset leaves the bars and
        // labels as the layout defines them.
        vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);

        reset();
        // reset fills the labels that calculate parses, so it must run first.
        calculate();

        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                calculate();
            }
        });
        buttonCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate();
            }
        });
    }

    private void reset() {
        if (vehicle != null) {
            final int price;
            if (vehicle.getPrice() != 0) {
                price = vehicle.getPrice();
            } else {
                // An unpriced vehicle (price 0) uses 5000, giving a price bar from 0 to 10000 that
                // starts at its midpoint.
                price = 5000;
            }
            barVehiclePrice.setMax(price * 2);
            barVehiclePrice.setProgress(price);
            barVehiclePrice.setOnSeekBarChangeListener(new SeekBarChangeListener(textVehiclePrice, "$"));
            textVehiclePrice.setText("$ " +price);

            barDownPayment.setMax(price);
            // SeekBar clamps progress to its max, so a price below 1000 starts the down payment at
            // the full price; the label reads the clamped progress.
            barDownPayment.setProgress(1000);
            barDownPayment.setOnSeekBarChangeListener(new SeekBarChangeListener(textDownPayment, "$"));
            textDownPayment.setText("$ " + barDownPayment.getProgress());

            barTradeIn.setMax(price);
            barTradeIn.setProgress(0);
            barTradeIn.setOnSeekBarChangeListener(new SeekBarChangeListener(textTradeIn, "$"));
            textTradeIn.setText("$ 0");

            barTax.setMax(20);
            // The percent listener maps progress p to 4 + p * 0.25, so this bar runs from 4.0 to
            // 9.0 in quarter steps; 16 gives 8.0, which matches the starting label.
            barTax.setProgress(16);
            barTax.setOnSeekBarChangeListener(new PercentSeekBarChangeListener(textTax, 4f, .25f, "%"));
            textTax.setText("% 8.0");

            barIterestRate.setMax(20);
            // Same mapping as tax: 16 gives an 8.0 percent starting rate.
            barIterestRate.setProgress(16);
            barIterestRate.setOnSeekBarChangeListener(new PercentSeekBarChangeListener(textInterestRate, 4f, .25f, "%"));
            textInterestRate.setText("% 8.0");

            barLoanTerm.setMax(5);
            barLoanTerm.setProgress(5);
            barLoanTerm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress p gives 12 + 12p months, so 0 to 5 covers 12 to 72 months in yearly
                    // steps; the start value 5 gives 72.
                    textLoanTerm.setText(String.format(getString(R.string.mo_), 12 + (progress * 12)));
                }
            });
            textLoanTerm.setText(String.format(getString(R.string.mo_), 72));
        }
    }

    // Values are read back from the labels, whose text has the form "<sign> <value>".
    private void calculate() {
        final int vehiclePrice = Integer.parseInt(textVehiclePrice.getText().toString().split(" ")[1]);
        final float tax = Float.parseFloat(textTax.getText().toString().split(" ")[1]);
        final int downPayment = Integer.parseInt(textDownPayment.getText().toString().split(" ")[1]);
        final int tradeIn = Integer.parseInt(textTradeIn.getText().toString().split(" ")[1]);
        final int loanTerm = Integer.parseInt(textLoanTerm.getText().toString().split(" ")[1]);
        final float interestRate = Float.parseFloat(textInterestRate.getText().toString().split(" ")[1]);

        int result = LoanCalculator.getInstance().calculate(vehiclePrice, tax, downPayment, tradeIn, loanTerm,interestRate);
        // A result of zero or less is shown as the "not available" text instead of an amount.
        paymentValue.setText(result > 0 ? "$ " + result : getString(R.string.n_a));
    }

    /**
     * Shows whole-number progress directly, such as "$ 1500", in the format calculate splits on
     * the space.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private TextView textView;
        private String sign;

        private SeekBarChangeListener(TextView textView, String sign) {
            this.textView = textView;
            this.sign = sign;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            textView.setText(sign + " " + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Maps integer progress onto a decimal scale, minValue + progress * step, and writes it as
     * "<sign> <value>"; for example, progress 3 with minimum 4 and step 0.25 gives "% 4.75".
     */
    private class PercentSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private TextView textView;
        private float minValue;
        private float step;
        private String sign;

        private PercentSeekBarChangeListener(TextView textView, float minValue, float step, String sign) {
            this.textView = textView;
            this.minValue = minValue;
            this.step = step;
            this.sign = sign;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String text = sign + " " + (minValue + (progress * step));
            textView.setText(text);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
