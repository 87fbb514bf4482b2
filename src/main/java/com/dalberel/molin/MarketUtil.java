package com.dalberel.molin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    /**
     * Opens the market link in whatever app handles it.
     */
    public static void openMarket(Activity activity, String url) {
        // Throws ActivityNotFoundException when no installed app handles the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
