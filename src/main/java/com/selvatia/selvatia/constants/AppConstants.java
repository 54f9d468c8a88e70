package com.selvatia.selvatia.constants;

public class AppConstants {
    /** Enter animations for starting activities. */
    public static final int[] animation = {android.R.anim.fade_in, android.R.anim.slide_in_left};
}
