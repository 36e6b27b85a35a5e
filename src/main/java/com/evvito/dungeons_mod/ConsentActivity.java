/*
 * Chooses between personalized and non-personalized ads before the main screen opens. onCreate
 * asks the consent SDK for the stored status. A known status, or a request from outside the EEA,
 * goes straight to initializeAds, while an unknown status inside the EEA loads the consent form,
 * whose result also leads to initializeAds. initializeAds starts the Mobile Ads SDK, saves the
 * choice in shared preferences, opens MainActivity and closes this screen. Both error callbacks
 * fall back to non-personalized ads.
 */
package com.evvito.dungeons_mod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Held in a field because the loaded callback must call show on the same form that
     * loadConsentForm built.
     */
    private ConsentForm consentForm;

    private void requestConsent() {
        ConsentInformation consentInformation =
                ConsentInformation.getInstance(this);
        // The SDK looks up the consent status for the publisher id taken from a string resource.
        String[] publisherIds =
                { getString(R.string.lidvvcjk)};        
consentInformation.requestConsentInfoUpdate(
        publisherIds, new ConsentInfoUpdateListener() {
@Override
    public void onConsentInfoUpdated(
    ConsentStatus consentStatus) {
    // Outside the EEA personalized ads are used without asking
    if (ConsentInformation.getInstance(getBaseContext()).
        isRequestLocationInEeaOrUnknown()) {
    switch (consentStatus) {
        case PERSONALIZED:
            initializeAds(true);
            break;
        case NON_PERSONALIZED:
            initializeAds(false);
            break;
        case UNKNOWN:
            loadConsentForm();
            break;
    }
    } else {
        initializeAds(true);
    }
}
    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // When the status cannot be fetched, the app still goes on, with non-personalized ads.
        initializeAds(false);
    }
});
    }
    public static final String PREFS_NAME = "Y5rfrxd3d";
    private static final String PERSONALIZED_ADS_KEY = "Pvftlkahdif7";
    private void initializeAds(final boolean personalizedAds) {       
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
@Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    // Stored under the same preference name and key that the other screens read.
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    // commit writes synchronously, so the flag is stored before MainActivity starts.
    settings.edit().putBoolean(PERSONALIZED_ADS_KEY,
    personalizedAds).commit();
    Intent intent = new Intent(ConsentActivity.this, MainActivity.class);    	
    startActivity(intent);	
    // Closing this screen keeps Back from returning to the consent step.
    finish();
    }
});
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hb1mjb30xs9ztcy);
        requestConsent();
    }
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
			// Only the two explicit choices go on; any other closing status starts no ads and
			// leaves this screen open.
			if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
				initializeAds(false);
			}
			if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
				initializeAds(true);
			}
			}
			@Override
			public void onConsentFormError(String errorDescription) {
			initializeAds(false);
			}
			}).build();
			// Loading is asynchronous; the form appears from onConsentFormLoaded once it is ready.
			consentForm.load();
		}
}
