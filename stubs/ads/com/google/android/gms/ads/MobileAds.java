// Stand-in for the ad SDK's MobileAds, which no registry here serves: nothing is initialised.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * Never calls the listener, unlike the SDK, which calls it when initialisation finishes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
