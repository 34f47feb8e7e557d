package com.tellalia.app.chinese.umhelper;

import android.content.Context;

import com.tellalia.brivilin.SpellApplication;

/**
 * The privacy agreement is the protocol value Unity stores in its player prefs; there is no second
 * flag.
 */
public class MyPreferences {

    private final Context context;

    private MyPreferences(Context context) {
        this.context = context;
    }

    public static MyPreferences getInstance(Context context) {
        return new MyPreferences(context);
    }

    public boolean hasAgreePrivacyAgreement() {
        return SpellApplication.getInstance().getProtocol(context) == 1;
    }
}
