/*
 * Overrides only isPartPayment, to return true; everything else is inherited unchanged from the
 * confirmation screen.
 */
package com.evdavia.main.activities;

/**
 * The part-payment variant of the re-registration confirmation: the same papers, paid in part.
 */
public class PartPayReregConfirmActivity extends ReregPapersConfirmationActivity {

    @Override
    public boolean isPartPayment() {
        return true;
    }
}
