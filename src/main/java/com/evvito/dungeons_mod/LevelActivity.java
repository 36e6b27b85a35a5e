/*
 * Shows a level's picture and runs a two-pass simulated progress bar on a worker thread. It then
 * opens DungeonActivity with the same level id, with an interstitial ad in between. The
 * personalization flag comes from the preferences that ConsentActivity writes, and it shapes every
 * ad request. onResume loads an interstitial when none is held, and that load's callbacks then
 * request the banner. Leaving through proceed or finish first shows any held interstitial and goes
 * on once it is dismissed or fails; proceedToNext decides whether that step opens the next screen
 * or closes this one.
 */
package com.evvito.dungeons_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

	public class LevelActivity extends AppCompatActivity {				
		/**
		 * Hidden before any interstitial is shown, and made visible again only when a banner load
		 * succeeds.
		 */
		AdView bannerAdView;
		
		/**
		 * Read from the launching intent, used in the asset image path and passed unchanged to
		 * DungeonActivity.
		 */
		String levelId;
		/**
		 * Joined before levelId in the asset name, so level id "5" loads
		 * "x5rppjik6prjcp5p/gv0pspdxfkgcis35.jpg".
		 */
		String imageSet = "3";
		
		public static final String PREFS_NAME = "Y5rfrxd3d";
		private static final String PERSONALIZED_ADS_KEY = "Pvftlkahdif7";
		/**
		 * Set in onCreate before any ad request is built; true when no choice has been stored.
		 */
		private boolean personalizedAds;
		
		@Override
		public void onResume() {
			super.onResume();
			// Reloads only when no ad is held. The field is cleared once an ad is shown or fails
			// to show or to load, so returning to this screen fetches a fresh one.
			if (interstitialAd == null) {
				loadInterstitialAd();				
			}
		}
		
		/**
		 * null means no ad is ready; onResume and finish both test this before loading or showing.
		 */
		InterstitialAd interstitialAd;
		/**
		 * The banner is requested only from this load's two callbacks, so it is always asked for
		 * after the interstitial attempt succeeds or fails.
		 */
		private void loadInterstitialAd() {
	       AdRequest adRequest;
	       if (!personalizedAds) {
	        	// "npa" asks AdMob for non-personalized ads
	        	Bundle extras = new Bundle();
	            extras.putString("npa", "1");
		        adRequest = new AdRequest.Builder()
				    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();	
	    	}else{
				adRequest = new AdRequest.Builder()
					.build();					
			}
			InterstitialAd.load(this,getString(R.string.K4mda8e4), adRequest,
			new InterstitialAdLoadCallback() {			  
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd=ad;				  
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){				 
				@Override
				public void onAdDismissedFullScreenContent() {
					// Dismissal after proceed opens DungeonActivity; dismissal after finish closes
					// the screen, as continueToNext decides.
					continueToNext();								
				}				  
				@Override
				public void onAdShowedFullScreenContent() {
					// Cleared on display, so when dismissal leads back to finish(), finish sees
					// null and closes the screen instead of showing the same ad twice.
					interstitialAd = null;				  
			    }	  
				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					interstitialAd = null;
					continueToNext();				  
				}	  
			    });
				loadBannerAd();
			  
			}
	  
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				interstitialAd = null;	
				loadBannerAd();							
		      }	  
			});	 
	    }
		/**
		 * Builds the request with the same personalization rule as loadInterstitialAd.
		 */
		private void loadBannerAd() {
	        AdRequest adRequest;
	        if (!personalizedAds) {
		        Bundle extras = new Bundle();
			    extras.putString("npa", "1");
				adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();	
		    }else{
				adRequest = new AdRequest.Builder()
				.build();
			}
		    bannerAdView.loadAd(adRequest);
				bannerAdView.setAdListener(new AdListener() {
						@Override
				        public void onAdFailedToLoad(LoadAdError loadAdError) {
				    	    // GONE removes the banner from the layout when no ad fills it.
				    	    bannerAdView.setVisibility(AdView.GONE);
				        }			    
						@Override
				        public void onAdLoaded() {
				    	    bannerAdView.setVisibility(AdView.VISIBLE);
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
			// Failures to open a page or the form are caught and ignored, leaving the screen as it
			// was.
			switch (item.getItemId()) {				
				case R.id.faoxwuw:
					Uri webpage = Uri.parse(getString(R.string.Dgqye1q2umhhkrgd));
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
					try{
					startActivity(webIntent);
					}
					catch(Exception e) {}
					break;			
				case R.id.Ya1uybne:
				try{
					loadConsentForm();
					}
					catch(Exception e) {}
					break;							
				case R.id.Tkphmsqe6ufab:
					Uri webpage1 = Uri.parse(getString(R.string.Fh1axnxzfumh));
					Intent webIntent1 = new Intent(Intent.ACTION_VIEW, webpage1);
					try{
					startActivity(webIntent1);
					}
					catch(Exception e) {}
					break;								
			}					
		 	// true is returned for every item, including ids not handled above.
		 	return true;
			 
		}			
		
		/**
		 * With a held ad, the next step waits for the ad's dismissal or show-failure callback;
		 * with none, it runs at once.
		 */
		private void showInterstitial() {
			bannerAdView.setVisibility(AdView.GONE);		
			if (interstitialAd != null) {
				interstitialAd.show(this);			
			}
			else
			{
				continueToNext();
			}
		}
		private Button startButton;
		private ProgressBar progressBar;
		private TextView progressText;
		private Button proceedButton;
		    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ku8e9fqphnfrja8d);												
			bannerAdView = findViewById(R.id.bannerAdView);						
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			personalizedAds = settings.getBoolean(PERSONALIZED_ADS_KEY, true);			
			final ImageView iv = findViewById(R.id.Riintmjctmzgufs);			
			levelId = getIntent().getStringExtra("W9hjz0yhj");
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// loadImage returns null when the asset cannot be opened or decoded.
			iv.setImageBitmap(loadImage(this, "x5rppjik6prjcp5p/gv0pspdxfkgcis" + imageSet + levelId + ".jpg"));
			
			progressBar =
					findViewById(R.id.War4ajctdoi);
			progressText =
					findViewById(R.id.R08yrxbe);
			startButton =
					findViewById(R.id.Lgifi9cjpwwxw2m);
			
			proceedButton =
					findViewById(R.id.Vgurub5dm9gw0j);
			// Stays hidden until the worker finishes both progress passes.
			proceedButton.setVisibility(View.INVISIBLE);                  
             
			// Runs two simulated progress passes with random delays, then shows the proceed button
			final Runnable progressRunnable = new Runnable() {
			public void run() {                                
			SystemClock.sleep(971);                                
			while (loadProgress < 100) { 
			Random rand = new Random();
			loadProgress++;
			SystemClock.sleep(rand.nextInt(356) + 8);                                        
				handler.post(new Runnable() {
				public void run() {
				progressBar.setProgress(loadProgress);                                            
				progressText.
				setText(String.valueOf(loadProgress) + getString(R.string.Pbgm3ielk4));                                        }
				});                                    
				}                                
				handler.post(new Runnable() {
				public void run() {
					// Resetting to 0 lets the second loop count up again from the start.
					loadProgress = 0;                                         
					progressText.setText(getString(R.string.uig6zevvnakhu));                                    
				} 
			});
			SystemClock.sleep(1233);                                
			while (loadProgress < 100) { 
			Random rand = new Random();
			loadProgress++;
			// nextInt(228) + 5 gives 5 to 232 ms per step, about 118 ms on average against about
			// 185 ms in the first pass.
			SystemClock.sleep(rand.nextInt(228) + 5);                                        
				handler.post(new Runnable() {
				public void run() {
					progressBar.setProgress(loadProgress);                                            
					progressText.
					setText(String.valueOf(loadProgress) + getString(R.string.Pedpjmtjc5spt));                                        }
				});                                    
				}                                
				handler.post(new Runnable() {
				public void run() {
				// The proceed button appears only here, after both passes.
				proceedButton.setVisibility(View.VISIBLE);                                    
				loadProgress = 0;                                            
				progressText.setText(getString(R.string.Dd4ph8z));                                    
				} 
			});                                                    
			}
			};   
			startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			proceedButton.setVisibility(View.INVISIBLE);								
			progressBar.setVisibility(View.VISIBLE);
			// Disabled so another click cannot start a second worker while one runs; proceed
			// re-enables it.
			startButton.setEnabled(false);										
			Thread thread = new Thread(progressRunnable);                            
			thread.start();                        
			}
			});   
			proceedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			startButton.setEnabled(true);
			loadProgress = 0;		
			progressBar.setVisibility(View.INVISIBLE);
			proceedButton.setVisibility(View.INVISIBLE);			
			progressText.setText("");
			nextIntent = new Intent(LevelActivity.this, DungeonActivity.class);						
			// Makes continueToNext open DungeonActivity instead of finishing when the interstitial
			// closes.
			proceedToNext = true;			
			nextIntent.putExtra("W9hjz0yhj", levelId);
			showInterstitial();			
			}
			});
		}
		   
		/**
		 * volatile because the worker thread increments it while runnables posted to the main
		 * thread read and reset it.
		 */
		private volatile int loadProgress = 0;
		private Handler handler = new Handler();
		    
		/**
		 * Opens the named file from the app's assets and decodes it; an IOException is printed and
		 * null is returned.
		 */
		public static Bitmap loadImage(Context context,String imageName) {
			AssetManager assetManager = context.getResources().getAssets();
			InputStream istr;
			Bitmap bitmap = null;
			try {
				istr = assetManager.open(imageName);
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
			e.printStackTrace();
			}
			return bitmap;
		}
		private Intent nextIntent;	
		private boolean proceedToNext;
		/**
		 * Runs after a held interstitial closes or fails, or straight from showInterstitial when
		 * none is held. With proceedToNext set it starts DungeonActivity and leaves this screen on
		 * the stack; otherwise it closes this screen.
		 */
		private void continueToNext(){
			if (proceedToNext){
				startActivity(nextIntent);
			}else{
				finish();
			}		
		}
		/**
		 * Any close first shows a held interstitial. proceedToNext is cleared so that the
		 * dismissal callback's continueToNext calls finish again, which then finds the field null
		 * and really closes.
		 */
		@Override
		public void finish() {	
			bannerAdView.setVisibility(AdView.GONE);
			proceedToNext = false;
			if(interstitialAd!=null) {
				interstitialAd.show(this);
			} else {
				super.finish();
			}
		}
        private ConsentForm consentForm;	  			
		/**
		 * Opened from the menu so the choice can be changed later; the privacy URL comes from the
		 * same string resource the menu opens as a web page.
		 */
		private void loadConsentForm(){
			URL privacyUrl = null;
			try {
			privacyUrl = new URL(getString(R.string.Fh1axnxzfumh));
			} catch (MalformedURLException e) {
			}
			consentForm = new ConsentForm.Builder(this, privacyUrl)
			.withPersonalizedAdsOption()
			.withNonPersonalizedAdsOption()
			.withListener(new ConsentFormListener() {
			@Override
				public void onConsentFormLoaded() {
				consentForm.show();
				}
			@Override
				public void onConsentFormOpened() {
				// Consent form was displayed.
				}
			@Override
				public void onConsentFormClosed(
				ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// The stored choice is read back into the field, so the next ad request follows it.
				// UNKNOWN leaves the stored value unchanged.
				if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					settings.edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();					
				}
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					settings.edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();					
				}
				personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);
				}
			// A form error leaves the stored choice and the field unchanged.
			@Override
				public void onConsentFormError(String errorDescription) {}
			}).build();
			consentForm.load();
		}		
	}
