/*
 * Runs a chapter screen that shows a chapter picture from assets, fills a progress bar in two
 * timed phases on a background thread, and then opens ImageDetailActivity for the same chapter.
 * The chapter is passed in the launching intent's extra "W9hjz0yhj" and is passed on unchanged.
 * Ads are woven through the flow: onResume loads an interstitial, the banner load only starts once
 * that load succeeds or fails, and both continuing and finishing try to show the interstitial
 * first. Whether a request asks for non-personalized ads comes from one preference, which the
 * consent form in the options menu can change. A one-time rating dialog may also appear on
 * creation.
 */
package com.evvito.dungeons_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Random;

public class DungeonActivity extends AppCompatActivity {

    private Handler handler = new Handler();
    /**
     * Written by the worker thread and read by the main-thread updates it posts, so volatile makes
     * each read see the latest count.
     */
    private volatile int progress = 0;
    private ProgressBar pb;
    private Button startBut;
    private Button continueBut;
    private Intent mInterstitialIntent;
    /**
     * Chooses what proceedAfterAd does: true after Continue, so the detail screen opens; set false
     * by finish(), so the activity closes instead.
     */
    private boolean mInterstitialLaunchWhenClosed;
    public static final String AD_PREFS = "Y5rfrxd3d";
    private static final String PERSONALIZED_KEY = "Pvftlkahdif7";
    private ConsentForm form;
    private boolean personalizedAds;
    private AdView mAdView;
    private TextView mProgressText;
    private InterstitialAd mInterstitialAd;
    String mChapter;
    /**
     * Seconds since the epoch at creation, compared with a resource value to decide whether the
     * rating dialog may appear.
     */
    long mTime;
    /**
     * Fixed picture index; it forms part of the asset file name together with the chapter.
     */
    String mImageNumber = "1";
    public static final String RATING_PREFS = "Rimjrfevgior2tzl";
    private static final String RATING_SHOWN_KEY = "Soaifxwcbfdnfq";

    @Override
    public void onResume() {
        super.onResume();

        // The ad is cleared once shown and on a failed show or load, so coming back to this screen
        // requests a fresh one. Until a load finishes, showInterstitial falls straight through to
        // proceedAfterAd.
        if (mInterstitialAd == null) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        // personalizedAds is read from preferences in onCreate and again when the consent form
        // closes, so a choice takes effect on the next request, not on requests made earlier.
        if(!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        InterstitialAd.load(this,getString(R.string.K4mda8e4), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // These callbacks tie the ad to navigation: closing the ad or failing to
                        // show it both continue through proceedAfterAd, so the user is never
                        // stranded behind an ad.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                proceedAfterAd();
                            }
                        });
                        // The banner is requested only after the interstitial load ends, on
                        // success here or on failure below, so it never appears before the
                        // interstitial's outcome is known.
                        loadBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        loadBanner();
                    }
                });
    }

    /**
     * Uses the same consent rule as loadInterstitial; the banner stays hidden after a failed load
     * and becomes visible after a successful one.
     */
    private void loadBanner() {
        AdRequest adRequest;

        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                mAdView.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c7qd5bz, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Uri uri;
        Intent intent;
        // The method returns true for every item, including ids not handled here, and swallows any
        // failure to open a link or the consent form, so a missing browser does nothing visible.
        switch (item.getItemId()){
            case R.id.Tkphmsqe6ufab:
                uri = Uri.parse(getString(R.string.Fh1axnxzfumh));
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e) {
                }
                break;
            case R.id.Ya1uybne:
                try {
                    showConsentForm();
                }catch (Exception e) {
                }
                break;
            case R.id.faoxwuw:
                uri = Uri.parse(getString(R.string.Dgqye1q2umhhkrgd));
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e) {
                }
                break;
        }

        return true;
    }



    private void showInterstitial() {
        // Show the ad if it's ready, otherwise continue right away.
        mAdView.setVisibility(View.GONE);
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }








    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.qv5kxests3oydtv);

        mAdView = findViewById(R.id.bannerAdView);

        SharedPreferences ad_privacy = getSharedPreferences(AD_PREFS, MODE_PRIVATE);
        // An absent key counts as consent to personalized ads.
        personalizedAds = ad_privacy.getBoolean(PERSONALIZED_KEY, true);

        ImageView mImageView = findViewById(R.id.Riintmjctmzgufs);

        // If the extra is missing, mChapter is null and Java string concatenation puts the text
        // "null" into the asset name, so the open fails, loadImageFromAssets returns null and the
        // image view stays empty.
        mChapter = getIntent().getStringExtra("W9hjz0yhj");

        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setImageBitmap(loadImageFromAssets(this, "x5rppjik6prjcp5p/gv0pspdxfkgcis" + mImageNumber + mChapter + ".jpg"));


        mTime = new Date().getTime() / 1000;

        pb = findViewById(R.id.War4ajctdoi);
        mProgressText =  findViewById(R.id.R08yrxbe);
        startBut = findViewById(R.id.Lgifi9cjpwwxw2m);
        continueBut = findViewById(R.id.Vgurub5dm9gw0j);
        continueBut.setVisibility(View.INVISIBLE);

        // The resource string must parse as a long; a non-numeric value makes Long.parseLong throw
        // and onCreate fails.
        if(mTime > Long.parseLong(getString(R.string.Ojtn5yp))) {showRatingDialog();}

        // This thread runs in the background and does the work
        final Runnable r = new Runnable() {
            public void run() {
                // Phase one: after a 971 ms pause, progress climbs 1 per step with a random sleep
                // of 8 to 352 ms per step (nextInt(345) gives 0 to 344), so 100 steps take about
                // 18 seconds on average.
                SystemClock.sleep(971);
                while(progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(345)+8);

                    // The posted update reads progress when it runs on the main thread, not when
                    // it is posted, so the shown value may already be higher than at posting.
                    handler.post(new Runnable() {
                        public void run() {
                            // Update the progress bar and display the
                            //current value in the text view
                            pb.setProgress(progress);
                            mProgressText.setText(String.valueOf(progress)+ getString(R.string.Iwjzvpbgcxvqe));
                        }
                    });
                }

                // The reset to 0 is posted to the main thread, and the 1233 ms sleep below gives
                // it time to run; if the second loop checked first it would still see 100 and skip
                // the whole second phase.
                handler.post(new Runnable() {
                    public void run() {
                        progress = 0;
                        mProgressText.setText(getString(R.string.cyeswycwmgfuxx6));
                    }
                });


                SystemClock.sleep(1233);
                // Phase two: steps sleep 5 to 202 ms each, about 10 seconds for 100 steps on
                // average, so it runs faster than phase one.
                while(progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(198)+5);
                    handler.post(new Runnable() {
                        public void run() {
                            pb.setProgress(progress);
                            mProgressText.setText(String.valueOf(progress)+ getString(R.string.Xvnmqqhdagilshu));
                        }
                    });
                }
                // Continue only becomes visible here, once both phases have reached 100.
                handler.post(new Runnable() {
                    public void run() {
                        continueBut.setVisibility(View.VISIBLE);
                        progress = 0;
                        mProgressText.setText(getString(R.string.cwhkt3cnbn9kmb));
                    }
                });
            }
        };
        startBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                continueBut.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                // Disabling Start keeps a second worker thread from starting while one is running;
                // only Continue enables it again.
                startBut.setEnabled(false);
                Thread thread = new Thread(r);
                thread.start();
            }
        });
        continueBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startBut.setEnabled(true);
                progress = 0;
                pb.setVisibility(View.INVISIBLE);
                continueBut.setVisibility(View.INVISIBLE);
                mProgressText.setText("");
                // The launch is staged in fields and not started directly, because
                // showInterstitial may show an ad first and proceedAfterAd starts this intent only
                // after the ad closes or fails.
                mInterstitialIntent = new Intent(DungeonActivity.this, ImageDetailActivity.class);
                mInterstitialLaunchWhenClosed = true;
                mInterstitialIntent.putExtra("W9hjz0yhj", mChapter);
                showInterstitial();
            }
        });
    }

    /**
     * Shows the rating dialog at most once per install: the flag is saved after the attempt even
     * if building the dialog threw, so a failed attempt is not retried.
     */
    private void showRatingDialog() {
        final SharedPreferences ratingPreferences = getSharedPreferences(RATING_PREFS, MODE_PRIVATE);
        boolean ratingShown = ratingPreferences.getBoolean(RATING_SHOWN_KEY, false);

        if (!ratingShown) {
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = inflater.inflate(R.layout.kjfietcsum4fqoc1, null);
                final RatingBar ratingBar = view.findViewById(R.id.Pzyelhm7);
                // Not cancelable, so back or an outside tap does not close it; the positive button
                // is the only exit.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Qfqp1yahji7), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of 3 or less only shows a toast; above 3 it opens the Play
                        // Store listing, for example a rating of 4 goes to the market scheme.
                        if (ratingBar.getRating() <= 3.0) {
                            Toast.makeText(DungeonActivity.this, getString(R.string.Iez358d421z), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException ex) {
                                // Used when no app handles the market scheme; this web link is
                                // opened without its own catch.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });

                builder.setView(view);
                builder.setTitle(getString(R.string.Otyw8l2fgn));
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ratingPreferences.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }
    }

    /**
     * Returns null when the asset cannot be opened or read, printing the stack trace; callers must
     * accept a null bitmap.
     */
    public static Bitmap loadImageFromAssets(Context ctx, String fileName){
        AssetManager assetManager = ctx.getResources().getAssets();
        Bitmap image = null;
        try{
            InputStream stream = assetManager.open(fileName);
            image = BitmapFactory.decodeStream(stream);
            stream.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
        return image;
    }

    private void proceedAfterAd() {
        // After Continue the flag stays true, so a later ad dismissal would also start the detail
        // screen.
        if (mInterstitialLaunchWhenClosed) {
            startActivity(mInterstitialIntent);
        } else {
            finish();
        }
    }


    /**
     * Finishing first shows a loaded interstitial; onAdShowedFullScreenContent clears
     * mInterstitialAd, so when the ad is dismissed, proceedAfterAd sees the flag false, calls
     * finish() again, and this time reaches super.finish().
     */
    @Override
    public void finish() {
        mAdView.setVisibility(View.GONE);
        mInterstitialLaunchWhenClosed = false;
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm(){

        // If the resource is not a valid URL, privacyUrl stays null and is passed to the builder
        // as is.
        URL privacyUrl = null;
        try{
            privacyUrl = new URL(getString(R.string.Fh1axnxzfumh));
        } catch (MalformedURLException e) {
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener(){

                    @Override
                    public void onConsentFormLoaded(){
                        // The form is shown only once loading completes; load() below starts that.
                        form.show();}

                    @Override
                    public void onConsentFormOpened(){
                        //not necessary
                    }

                    // Only the PERSONALIZED and NON_PERSONALIZED results write the preference; any
                    // other status leaves the stored choice unchanged, and the re-read then
                    // restores the field from storage.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree){
                        // Consent has updated.
                        if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED))
                            getSharedPreferences(AD_PREFS, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, false).commit();
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED))
                            getSharedPreferences(AD_PREFS, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_KEY, true).commit();
                        personalizedAds = getSharedPreferences(AD_PREFS, MODE_PRIVATE).getBoolean(PERSONALIZED_KEY, true);
                    }

                    @Override
                    public void onConsentFormError(String s){
                        //not necessary
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form appears from onConsentFormLoaded, and an error is
        // ignored so nothing is shown.
        form.load();

    }
}
