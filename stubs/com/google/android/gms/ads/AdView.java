// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner that is a plain
// coloured bar, keeps the request it was given and reports every load as loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
