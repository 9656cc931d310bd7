/*
 * Computes a monthly loan payment, truncated to whole units, through one eagerly created shared
 * instance.
 */
package com.elvovel.model;

public class LoanCalculator {

    private static LoanCalculator ourInstance = new LoanCalculator();

    public static LoanCalculator getInstance() {
        return ourInstance;
    }

    private LoanCalculator() {
    }

    /**
     * Example: price 20000 and tax 8 give a total of 21600, and rebates 1000 and 500 leave 20100
     * to finance.
     */
    public int calculate(int vehiclePrice, float tax, int dealerRebate, int cashRebate, int loanTerm, float interest){

        //Total
        int total = (int) (vehiclePrice + (vehiclePrice * (tax / 100.0f)));

        //finance
        int finance = total - dealerRebate - cashRebate;

        int mopa = 0;

        // With zero interest the amount is split evenly, so 20100 over 60 months gives 335; a
        // loanTerm of 0 throws ArithmeticException.
        if(interest == 0){
            mopa = finance/loanTerm;
        }
        else{
            // Monthly interest
            double mointerest = (interest * 100F / 10000F) / 12;

            // Math (1+r) ^ t
            double power = Math.pow(1 + mointerest, loanTerm);

            // final mopa = finance * ( r (1+r) ^ t) / ((1+r) ^ t - 1)
            double mopaFloat =  ( finance * power * mointerest) / (power - 1);
            // At 6 percent, the monthly rate is 0.005 and 20100 over 60 months gives about 388.59,
            // which the cast truncates to 388.
            mopa =  (int) mopaFloat;
        }
        return mopa;
    }
}
