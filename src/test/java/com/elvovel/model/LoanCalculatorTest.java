/*
 * Checks LoanCalculator's monthly payment twice: without interest, as a plain division after tax
 * and the two deductions, and with a 12% rate amortized over twelve months.
 */
package com.elvovel.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoanCalculatorTest {

    @Test
    public void dividesWithoutInterestAndAmortizesWithIt() {
        // (10000 + 10% tax - 600 - 400) / 10 months
        assertEquals(1000, LoanCalculator.getInstance().calculate(10000, 10f, 600, 400, 10, 0f));
        // 12000 over 12 months at 1% a month
        assertEquals(1066, LoanCalculator.getInstance().calculate(12000, 0f, 0, 0, 12, 12f));
    }
}
