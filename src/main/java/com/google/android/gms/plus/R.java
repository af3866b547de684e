package com.google.android.gms.plus;

/**
 * Plus-specific resource identifiers.
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_plusone_medium_off_client = 2131231385;
        public static final int ic_plusone_small_off_client = 2131231386;
        public static final int ic_plusone_standard_off_client = 2131231387;
        public static final int ic_plusone_tall_off_client = 2131231388;
    }
}
