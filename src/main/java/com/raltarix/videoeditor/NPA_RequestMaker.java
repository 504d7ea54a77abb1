/*
 * Puts "npa" = "1" into the AdMob network extras, which marks the request as one for
 * non-personalised ads; each call builds a fresh request.
 */
package com.raltarix.videoeditor;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Builds ad requests for non-personalised ads.
 */
public class NPA_RequestMaker {

    public static AdRequest createNPA_Request() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }
}
