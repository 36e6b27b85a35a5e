// Stand-in for the Google Consent SDK, which no registry serves: a plain dialog with the privacy
// URL and one button for each option asked for; a choice is stored in ConsentInformation.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Loading never fails in this stub: it only posts onConsentFormLoaded to the main thread,
     * unlike the SDK, which fetches a web form and may report onConsentFormError.
     */
    public void load() {
        handler.post(new Runnable() {
            public void run() {
                builder.listener.onConsentFormLoaded();
            }
        });
    }

    /**
     * This stub shows a plain dialog whose message is the privacy URL, where the SDK shows its web
     * form.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setMessage(String.valueOf(builder.privacyUrl))
                .setCancelable(false);
        if (builder.personalizedAdsOption)
            dialog.setPositiveButton("Personalized ads", choice(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalizedAdsOption)
            dialog.setNegativeButton("Non-personalized ads", choice(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConsentInformation.getInstance(builder.context).setConsentStatus(status);
                builder.listener.onConsentFormClosed(status, false);
            }
        };
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption, nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
