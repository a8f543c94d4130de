package com.example.hat.bts.Activity;

import java.util.Locale;

public class MRDMainActivity {

    /**
     * A reading or voltage with three decimals, as the export writes it.
     */
    public static String formateRate(double rate) {
        return String.format(Locale.US, "%.3f", rate);
    }
}
