/*
 * Shows a menu of six levels, each opened by an image button and a second button, and puts an
 * interstitial ad in front of a level launch when one is loaded. When the activity resumes with no
 * ad held, the level buttons are hidden behind a progress layout until the interstitial load
 * succeeds or fails. Either outcome shows the buttons again and then requests the banner. A click
 * stores the chosen level's intent in levelIntent, and showInterstitialAd either shows the ad,
 * whose dismissal or show failure calls launchLevel, or launches the level directly. The
 * personalizedAds flag is read from shared preferences in onCreate and updated when the consent
 * form closes, and it decides whether each ad request asks for non-personalized ads.
 */
package com.evvito.dungeons_mod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity
{
    /**
     * These two layouts are switched as a pair, so exactly one of them is visible after each
     * visibility change in this class.
     */
    private LinearLayout levelButtonsLayout, progressLayout;
    /**
     * Holds a loaded interstitial that has not been shown yet. Null means none is ready: onResume
     * then starts a new load, and showInterstitialAd goes straight to the level.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private ConsentForm consentForm;
    /**
     * Key of the personalized-ads boolean inside the PREFS_NAME preferences file.
     */
    private static final String personalizedAdsPrefKey = "Pvftlkahdif7";
    public static final String PREFS_NAME = "Y5rfrxd3d";
    private boolean personalizedAds;
    /**
     * Intent for the level chosen last. Every level click sets it before calling
     * showInterstitialAd, and launchLevel reads it, possibly later from an ad callback.
     */
    private Intent levelIntent;

    /**
     * onResume runs after onCreate, so the layouts are already bound here.
     * onAdShowedFullScreenContent clears interstitialAd, so coming back from a shown ad or a level
     * finds it null and starts a fresh load.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (interstitialAd == null)
        {
            // While the load is pending, the buttons in levelButtonsLayout are gone and cannot be
            // tapped.
            progressLayout.setVisibility(LinearLayout.VISIBLE);

            levelButtonsLayout.setVisibility(LinearLayout.GONE);

            loadInterstitialAd();
        }
    }

    /**
     * Builds the request from personalizedAds, then loads asynchronously. Both callbacks restore
     * the button layout, so a failed load never leaves the menu stuck behind the progress view.
     * Both then call loadBannerAd, so the banner is requested only after the interstitial attempt
     * ends.
     */
    private void loadInterstitialAd()
    {
        AdRequest adRequest;

        if (!personalizedAds)
        {
            // Ask for non-personalized ads
            Bundle extras = new Bundle();

            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
            adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.K4mda8e4), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                levelButtonsLayout.setVisibility(LinearLayout.VISIBLE);

                progressLayout.setVisibility(LinearLayout.GONE);

                // Staying null makes clicks launch the level directly and makes the next onResume
                // try the load again.
                interstitialAd = null;

                loadBannerAd();
            }

            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                levelButtonsLayout.setVisibility(LinearLayout.VISIBLE);

                progressLayout.setVisibility(LinearLayout.GONE);

                interstitialAd = ad;

                // This callback is what carries control from the ad to launchLevel, so it is
                // attached as soon as the ad arrives and before any click can show it.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Once the user closes the ad, the level saved in levelIntent opens.
                        launchLevel();
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        // Cleared as soon as the ad appears, so the same ad object is never shown
                        // twice and the next onResume loads a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        // A failed show still takes the user to the level, and the null value lets
                        // a later resume load a replacement.
                        interstitialAd = null;
                        launchLevel();
                    }
                });

                loadBannerAd();
            }
        });
    }

    /**
     * Applies the same personalization rule as loadInterstitialAd, reading personalizedAds at call
     * time.
     */
    private void loadBannerAd()
    {
        AdRequest adRequest;

        if (!personalizedAds)
        {
            // Ask for non-personalized ads
            Bundle extras = new Bundle();

            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
            adRequest = new AdRequest.Builder().build();

        bannerAd.loadAd(adRequest);

        // Banner visibility follows the load result: it becomes visible on success and gone on
        // failure.
        bannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                bannerAd.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded()
            {
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.c7qd5bz, menu);

        return true;
    }

    /**
     * Two items open a link from string resources with ACTION_VIEW, and the third opens the
     * consent form. An exception, such as no installed app able to handle the link, is caught, so
     * the tap does nothing instead of crashing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Uri page;

        switch (item.getItemId())
        {
            case R.id.Tkphmsqe6ufab:
                page = Uri.parse(getString(R.string.Fh1axnxzfumh));

                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, page));
                }
                catch (Exception e)
                {
                }
                break;
            case R.id.faoxwuw:
                page = Uri.parse(getString(R.string.Dgqye1q2umhhkrgd));

                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, page));
                }
                catch (Exception e)
                {
                }
                break;
            case R.id.Ya1uybne:
                try
                {
                    showConsentForm();
                }
                 catch (Exception e)
                {
                }
                break;
        }

        // Returns true for every item, including ids that match no case, which marks the selection
        // as handled.
        return true;
    }

    /**
     * Every level click calls this after setting levelIntent, so launchLevel always has an intent,
     * whichever path reaches it.
     */
    private void showInterstitialAd()
    {
        // The banner is hidden before leaving the menu. Only the banner listener's onAdLoaded
        // makes it visible again.
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null)
            interstitialAd.show(this);
        else
            launchLevel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout inflates with it.
        setTheme(R.style.t6r1hgkv3dk);
        setContentView(R.layout.activity_main);
        bannerAd = findViewById(R.id.bannerAdView);

        // The preference defaults to true, so personalized ads are used until the consent form
        // records a non-personalized choice. The value is read here and again when the form closes,
        // so a change made through the form takes effect on the next ad request.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        personalizedAds = settings.getBoolean(personalizedAdsPrefKey, true);

       levelButtonsLayout = findViewById(R.id.Vkkultv);

       progressLayout = findViewById(R.id.chaxi0fdrx);

       ImageButton levelImageButton = findViewById(R.id.Nabrk0qtl);

       TextView levelTitle = findViewById(R.id.uifdsegwpr);

       // Each title is the shared gkxizqms string followed by " # n". For example, the third block
       // below shows that string followed by " # 3".
       levelTitle.setText(getString(R.string.gkxizqms) + " # 1");

       levelImageButton.setOnClickListener(new View.OnClickListener()
       {
            public void onClick(View v)
            {
                // A new intent is built on each click, so an extra from an earlier click never
                // carries over. The level number travels as a String under key "W9hjz0yhj", here
                // "1".
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "1");

                showInterstitialAd();
            }
       });

        // The play button opens level 1, the same level as the first image button.
        Button playButton = findViewById(R.id.difrwk3gbr4csj);

        playButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "1");

                showInterstitialAd();
            }
        });

        // The same local variables are reused for each level's views. Levels 2 to 6 each pair an
        // image button with a jump button that send the same level number.
        levelImageButton = findViewById(R.id.aynli0l);

        levelTitle = findViewById(R.id.j9y2riz7qm3h8zz3);

        levelTitle.setText(getString(R.string.gkxizqms) + " # 2");

        levelImageButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "2");

                showInterstitialAd();
            }
        });

        // Jump button for level 2. It matches the image button above in both extra and ad flow.
        Button jumpButton = findViewById(R.id.Jump72hba);

        jumpButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "2");

                showInterstitialAd();
            }
        });

        levelImageButton = findViewById(R.id.b9wfgt5lfnohvylx2);

        levelTitle = findViewById(R.id.rxmvmuvinbmbcpv5d);

        levelTitle.setText(getString(R.string.gkxizqms) + " # 3");

        levelImageButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "3");

                showInterstitialAd();
            }
        });

        jumpButton = findViewById(R.id.elyoru8ehj6lx4h7);

        jumpButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "3");

                showInterstitialAd();
            }
        });

        levelImageButton = findViewById(R.id.Heebtbelisnrkkxty);

        levelTitle = findViewById(R.id.Debkcemddpg5h);

        levelTitle.setText(getString(R.string.gkxizqms) + " # 4");

        levelImageButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "4");

                showInterstitialAd();
            }
        });

        jumpButton = findViewById(R.id.Ny5o8ymme);

        jumpButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "4");

                showInterstitialAd();
            }
        });

        levelImageButton = findViewById(R.id.Eene99t);

        levelTitle = findViewById(R.id.lngfpoks8zl7b);

        levelTitle.setText(getString(R.string.gkxizqms) + " # 5");

        levelImageButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "5");

                showInterstitialAd();
            }
        });

        jumpButton = findViewById(R.id.ugxi1mjz1urg);

        jumpButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "5");

                showInterstitialAd();
            }
        });

        levelImageButton = findViewById(R.id.eam8sobgsyo2npibt);

        levelTitle = findViewById(R.id.mvlkm400jzemcp);

        levelTitle.setText(getString(R.string.gkxizqms) + " # 6");

        levelImageButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "6");

                showInterstitialAd();
            }
        });

        jumpButton = findViewById(R.id.Huxczhnsv1zuh2dv);

        jumpButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                levelIntent = new Intent(MainActivity.this, LevelActivity.class);

                levelIntent.putExtra("W9hjz0yhj", "6");

                showInterstitialAd();
            }
        });
    }

    /**
     * Reads levelIntent when called, not when the ad was loaded. It is reached directly from
     * showInterstitialAd, or after an ad is dismissed or fails to show.
     */
    private void launchLevel()
    {
        startActivity(levelIntent);
    }

    /**
     * Builds a consent form that offers both personalized and non-personalized options and links
     * to the same privacy page string that the first menu item opens. Loading is asynchronous, and
     * the form shows itself from onConsentFormLoaded.
     */
    private void showConsentForm()
    {
        URL privacyUrl = null;

        try
        {
            // The URL comes from the same string resource as the first menu link.
            privacyUrl = new URL(getString(R.string.Fh1axnxzfumh));
        }
        catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl).withPersonalizedAdsOption().withListener(new ConsentFormListener()
        {
            @Override
            public void onConsentFormLoaded()
            {
                // show is called from the load callback, so the form appears only after loading
                // has finished.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened()
            {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
            {
                // Only the two explicit statuses are saved. Any other status, such as unknown,
                // leaves the stored preference unchanged. The in-memory personalizedAds field then
                // follows the stored preference.
                if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED))
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(personalizedAdsPrefKey, false).commit();

                if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(personalizedAdsPrefKey, true).commit();

                personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(personalizedAdsPrefKey, true);
            }

            @Override
            public void onConsentFormError(String errorDescription)
            {
            }

        }).withNonPersonalizedAdsOption().build();

        // Starts the listener chain: loaded, then shown, then closed, and closing saves the
        // choice.
        consentForm.load();
    }

}
