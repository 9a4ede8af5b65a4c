/*
 * Wraps one interstitial ad unit and turns its load, failure, open, close and leave-app events
 * into context messages tagged with the unit id. create builds the ad and attaches the listener,
 * cache loads it (creating it first if needed), and isLoaded and show only delegate to it. remove
 * clears the context, activity and id but keeps the ad object, so later callbacks take the
 * fallback path.
 */
package com.lorbefen.mcplayservices.adMob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;

/**
 * Holds one ad per instance; the id given to the constructor is both the ad unit id and the
 * payload of every dispatched message.
 */
public class AdMobInterstitial {
    private MCGooglePlayServicesContext mContext;
    public	   MCGooglePlayServicesContext getContext()  { return mContext;  }

    private Activity mActivity;
    public	Activity getActivity()  { return mActivity;  }

    private InterstitialAd mInterstitialAd;
    private String         mInterstitialId;

    // -------------------------------------------------------------------------------------------------------
    public AdMobInterstitial(MCGooglePlayServicesContext ctx, String interstitialId)
    {
        mContext        = ctx;
        // The activity is captured once here and is the one create builds the ad on.
        mActivity       = ctx.getActivity();
        mInterstitialId = interstitialId;
    }

    // -------------------------------------------------------------------------------------------------------
    public void create()
    {
        // Each call builds a new ad, and the old one loses its listener's place in this object.
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(mInterstitialId);

        // Each callback reads mContext when the event fires, not when the listener is attached, so
        // once remove has run, events go to the static extension dispatcher with a fixed text and
        // a null payload instead.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                if(mContext != null)
                {
                    mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_INTERSTITIAL_LOADED, mInterstitialId);
                }
                else
                {
                    MCGooglePlayServicesExtension.dispatchMessage("AdMob:onAdLoaded -> mContext is recognized as null :(", null);
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                if(mContext != null)
                {
                    mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_INTERSTITIAL_FAILED_TO_LOAD, mInterstitialId);
                }
                else
                {
                    MCGooglePlayServicesExtension.dispatchMessage("AdMob:onAdFailedToLoad -> mContext is recognized as null :(", null);
                }
            }

            public void onAdOpened()
            {
                if(mContext != null)
                {
                    mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_INTERSTITIAL_AD_OPENED, mInterstitialId);
                }
                else
                {
                    MCGooglePlayServicesExtension.dispatchMessage("AdMob:onAdOpened -> mContext is recognized as null :(", null);
                }
            }

            public void onAdClosed()
            {
                if(mContext != null)
                {
                    mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_INTERSTITIAL_AD_CLOSED, mInterstitialId);
                }
                else
                {
                    MCGooglePlayServicesExtension.dispatchMessage("AdMob:onAdClosed -> mContext is recognized as null :(", null);
                }
            }

            public void onAdLeftApplication()
            {
                if(mContext != null)
                {
                    mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_INTERSTITIAL_LEFT_APPLICATION, mInterstitialId);
                }
                else
                {
                    MCGooglePlayServicesExtension.dispatchMessage("AdMob:onAdLeftApplication -> mContext is recognized as null :(", null);
                }
            }
        });
    }

    // -------------------------------------------------------------------------------------------------------
    public void remove()
    {
        // The ad object is not cleared, so a later cache call skips create and loads the ad
        // already built.
        mContext        = null;
        mActivity       = null;
        mInterstitialId = null;
    }

    // -------------------------------------------------------------------------------------------------------
    public void cache()
    {
        // Lazy creation lets callers call cache without create, but that path still needs the
        // constructor's activity and id.
        if(mInterstitialAd == null)
        {
            create();
        }

        // The request comes from the shared utility, so every interstitial load uses the same
        // request settings.
        AdRequest request = MCGooglePlayServicesUtils.getAdMobRequest();
        mInterstitialAd.loadAd(request);
    }

    // -------------------------------------------------------------------------------------------------------
    public Boolean isLoaded()
    {
        // Needs create or cache to have run first, since the ad field is read directly; the result
        // is ready only after an onAdLoaded callback.
        return mInterstitialAd.isLoaded();
    }

    public void show()
    {
        // Like isLoaded, this needs the ad field set, and it is usually preceded by an isLoaded
        // check.
        mInterstitialAd.show();
    }
}
