// Stand-in for the ads SDK's banner view (not served here; ad services are not rebuilt).
// It shows an empty banner area and requests nothing over the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * Layout attributes such as adSize and adUnitId are ignored here; the SDK's AdView reads them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
