/*
 * Checks the interstitial ad helper and the player's banner with the app running on the host. The
 * first test drives the one shared InterstitialUtils instance through several cases by writing its
 * private fields: no ad, an ad that becomes available, an ad already shown, and an ad whose show
 * fails. In each case the callback passed to show must run exactly once, at the moment the
 * assertions state. The same test also checks SongRepository.isWithinHours on both sides of a
 * four-hour window.
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberel.molin.core.SongRepository;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.ads.InterstitialUtils;
import standin.Host;

public class AdsTest extends AppTest {

    @Test
    public void theInterstitialShowsWhenLoadedThenLetsTheCallerGoOn() throws Exception {
        // Clears any ad left on the shared helper by an earlier test, so the first show has
        // nothing to display.
        ReflectionHelpers.setField(InterstitialUtils.Companion.getInstance(), "interstitialAd", null);
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        List<Integer> closed = new ArrayList<>();
        InterstitialUtils.Companion.getInstance().show(() -> closed.add(1), activity);
        assertEquals("without an ad it goes on at once", List.of(1), closed);
        // By this call an ad is available: the callback waits until the ad is dismissed, which
        // happens within the 50 ms run below.
        InterstitialUtils.Companion.getInstance().show(() -> closed.add(2), activity);
        assertEquals(List.of(1), closed);
        Host.runFor(50);
        assertEquals("shown, then dismissed", List.of(1, 2), closed);
        InterstitialUtils.Companion.getInstance().show(() -> closed.add(3), activity);
        assertEquals("a shown ad is not shown again", List.of(1, 2, 3), closed);

        // An ad whose show reports a failure at once, so the helper takes its failure path.
        ReflectionHelpers.setField(InterstitialUtils.Companion.getInstance(), "interstitialAd", new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        });
        // Marks the planted ad as loaded just now.
        ReflectionHelpers.setField(InterstitialUtils.Companion.getInstance(), "lastLoadTime", System.currentTimeMillis());
        InterstitialUtils.Companion.getInstance().show(() -> closed.add(4), activity);
        assertEquals("an ad that fails to show lets the caller go on", List.of(1, 2, 3, 4), closed);

        long hour = 3600000;
        // Three hours ago falls inside a 4-hour window; five hours ago falls outside it.
        assertTrue(SongRepository.Companion.isWithinHours(4, System.currentTimeMillis() - 3 * hour));
        assertFalse(SongRepository.Companion.isWithinHours(4, System.currentTimeMillis() - 5 * hour));
    }

    @Test
    public void thePlayerShowsABannerInItsContainer() throws Exception {
        // openPlayer has already run the splash and played the first song, so the banner has had
        // time to load and lay out.
        PlayerActivity player = openPlayer();
        LinearLayout container = player.findViewById(R.id.adContainer);
        assertEquals(1, container.getChildCount());
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
        // A positive height shows the banner was laid out, not only added.
        assertTrue(container.getChildAt(0).getHeight() > 0);
    }
}
