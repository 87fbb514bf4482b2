/*
 * Runs the first-launch screen: a paged intro whose indicator images follow the current page, plus
 * a choice of language. Pressing start hides the pages and applies the chosen language to the
 * locale, the search setting and a stored preference. It then starts a version check with this
 * activity as the callback. Either outcome of that check calls navigateToPlayer, which saves the
 * language and opens PlayerActivity, so the check never blocks entry. onCreate must set the layout
 * before initViews looks up views.
 */
package com.dalberel.molin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nicesongs.music2021.R;
import com.dalberel.molin.api.PendingRequests;
import com.dalberel.molin.api.VersionChecker;
import com.dalberel.molin.api.volley.ResponseCallback;
import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.ui.layout.PageChangeListener;
import com.dalberel.molin.ui.layout.REScrollLayout;
import com.dalberel.molin.util.PreferenceUtil;

import java.util.Locale;
import java.util.Random;

public class WelcomeActivity extends Activity implements PageChangeListener, ResponseCallback {

    private REScrollLayout scrollLayout;

    private LinearLayout llayout;

    /**
     * Holds one image per page; the disabled image marks the page being shown, and all the others
     * stay enabled.
     */
    private ImageView[] imageViews;

    private int currentPageIndex;

    private int pageCount;

    private Button startBtn;

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.startBtn) {
                scrollLayout.setVisibility(View.GONE);
                llayout.setVisibility(View.GONE);
                // The tag of the checked radio button carries the language code compared below.
                int item = rgroup.getCheckedRadioButtonId();

                RadioButton rb = findViewById(item);
                selectedLanguage = rb.getTag().toString();
                AppContextHelper helper = new AppContextHelper(WelcomeActivity.this);
                // Each recognized code sets AppConfig.searchQuery and the locale. "zh-Hans" stores
                // an empty "lang", and the "ja" branch leaves "lang" unchanged. An unmatched code
                // changes none of the three but still goes on to the version check.
                if (selectedLanguage.equalsIgnoreCase("zh-Hans")) {
                    AppConfig.searchQuery = "zh";
                    setLocale(Locale.CHINA);
                    helper.putStringPreference("lang", "");
                } else if (selectedLanguage.equalsIgnoreCase("zh-Hant")) {
                    AppConfig.searchQuery = "zh-rCN";
                    setLocale(Locale.CHINESE);
                    helper.putStringPreference("lang", "zh_TR");
                } else if (selectedLanguage.equalsIgnoreCase("en")) {
                    AppConfig.searchQuery = "en";
                    setLocale(Locale.ENGLISH);
                    helper.putStringPreference("lang", "en");
                } else if (selectedLanguage.equalsIgnoreCase("ja")) {
                    AppConfig.searchQuery = "ja";
                    setLocale(Locale.JAPAN);
                }

                // This activity serves as both the context and the callback, so the result of the
                // check comes back to onSuccess or onFailure here.
                VersionChecker checker = new VersionChecker(WelcomeActivity.this, WelcomeActivity.this);
                checker.checkForUpdate();
            }
        }
    };

    private String selectedLanguage;

    private RadioGroup rgroup;

    /**
     * Writes the locale into this activity's Resources configuration in place and applies it, so
     * later string lookups through these resources use the new language.
     */
    public void setLocale(Locale locale) {
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        config.locale = locale;

        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
    }

    private void initViews() {
        scrollLayout = findViewById(R.id.welcomeConlayout);
        llayout = findViewById(R.id.llayout);
        llayout.setVisibility(View.GONE);
        rgroup = findViewById(R.id.welcomeSelLanguage);

        startBtn = findViewById(R.id.startBtn);
        startBtn.setOnClickListener(this.startClickListener);

        // The page count comes from the scroll layout. llayout must hold at least that many
        // ImageView children, and there must be at least one page because index 0 is disabled
        // below.
        pageCount = scrollLayout.getChildCount();
        imageViews = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            imageViews[i] = (ImageView) llayout.getChildAt(i);
            imageViews[i].setEnabled(true);
            imageViews[i].setTag(i);
        }

        currentPageIndex = 0;
        imageViews[currentPageIndex].setEnabled(false);
        scrollLayout.setPageChangeListener(this);
    }

    /**
     * The back key cancels pending requests through PendingRequests before the default key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PendingRequests.getInstance().cancelAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    private void selectPage(int position) {
        // Positions out of range, or equal to the current page, are ignored. Example: moving from
        // page 0 to page 2 enables image 0 again, disables image 2 and sets currentPageIndex to 2.
        if (position < 0 || position > pageCount - 1 || currentPageIndex == position) {
            return;
        }
        imageViews[currentPageIndex].setEnabled(true);
        imageViews[position].setEnabled(false);
        currentPageIndex = position;
    }

    @Override
    public void onSuccess(Object results) {
        navigateToPlayer();
    }

    @Override
    public void onFailure(Object results) {
        navigateToPlayer();
    }

    /**
     * Stores the selected language under "music_language" and passes a random songIndex from 0 to
     * 49, with model "login", to PlayerActivity. It then finishes, so the back key does not return
     * here.
     */
    void navigateToPlayer() {
        PreferenceUtil.putString(this, "com.example.player.music_preferences", "music_language", selectedLanguage);
        Intent playerIntent = new Intent(this, PlayerActivity.class);
        Bundle b = new Bundle();
        Random random = new Random();
        int idx = random.nextInt(50);
        b.putInt("songIndex", idx);
        b.putString("model", "login");
        playerIntent.putExtras(b);
        startActivity(playerIntent);
        finish();
    }
}
