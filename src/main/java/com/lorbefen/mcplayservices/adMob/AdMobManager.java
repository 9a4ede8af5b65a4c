/*
 * Keeps at most one banner and one interstitial for a plugin context and places banners inside an
 * overlay layout added once to the activity's view tree. Banner calls build the overlay on demand,
 * replace any existing banner and return Boolean results that report whether anything changed.
 * Interstitial calls delegate to the single AdMobInterstitial without null checks, so
 * createInterstitial must run before caching, querying, showing or removing.
 */
package com.lorbefen.mcplayservices.adMob;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;

public class AdMobManager {
    private MCGooglePlayServicesContext mContext = null;

    private RelativeLayout        mAdLayout       = null;
    private AdMobBanner           mBanner         = null;
    private AdMobInterstitial     mInterstitialAd = null;

    public AdMobManager(MCGooglePlayServicesContext context)
    {
        mContext = context;
    }

    /**
     * The null check makes this idempotent: repeated calls keep the first overlay.
     */
    public void buildLayout()
    {
        if(mAdLayout == null)
        {
            Activity act = mContext.getActivity();
            mAdLayout = new RelativeLayout(act);

            //Get the content layout
            ViewGroup contentView     = (ViewGroup) act.findViewById(android.R.id.content);
            // The first child of the content frame is the app's root view, and it must exist and
            // be a ViewGroup for the cast and addView to work.
            ViewGroup mainContentView = (ViewGroup) contentView.getChildAt(0);

            //Add wrapper to content
            mainContentView.addView(mAdLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    // --------------------------------------------------- BANNERS ---------------------------------------------------
    public void createBanner(String adMobId, int adSize, int posType, int position)
    {
        // Replacing goes through removeBanner so the old banner's own remove runs before the field
        // is overwritten.
        if(mBanner != null)
        {
            removeBanner();
        }

        if(mAdLayout == null)
        {
            buildLayout();
        }

        // Relative placement passes 0 in the last slot, while createBannerAbsolute passes
        // positionX and positionY in those two slots.
        mBanner = new AdMobBanner(mContext, mAdLayout, adMobId, adSize, posType, position, 0);
        mBanner.create();
    }

    public void createBannerAbsolute(String adMobId, int adSize, int posType, int positionX, int positionY)
    {
        if(mBanner != null)
        {
            removeBanner();
        }

        if(mAdLayout == null)
        {
            buildLayout();
        }

        mBanner = new AdMobBanner(mContext, mAdLayout, adMobId, adSize, posType, positionX, positionY);
        mBanner.create();
    }


    public void removeBanner()
    {
        if(mBanner != null)
        {
            mBanner.remove();
            mBanner = null;
        }
    }

    /**
     * Returns true only when show was actually called; with a banner already visible this returns
     * false without touching it.
     */
    public Boolean showBanner()
    {
        if(mBanner == null)
        {
            return false;
        }

        if(isBannerVisible())
        {
            return false;
        }

        mBanner.show();
        return true;
    }

    /**
     * Mirrors showBanner: false when there is no banner or it is already hidden, true after hide
     * is called.
     */
    public Boolean hideBanner()
    {
        if(mBanner == null)
        {
            return false;
        }

        if(!isBannerVisible())
        {
            return false;
        }

        mBanner.hide();
        return true;
    }

    public Boolean isBannerVisible()
    {
        if(mBanner == null)
        {
            return false;
        }

        return mBanner.isVisible();
    }

    // -------------------------------------------------- INTERSTITIALS --------------------------------------------------
    public void createInterstitial(String interstitialId)
    {
        // Overwrites any earlier interstitial without calling its remove, so only the newest one
        // is reachable from here.
        mInterstitialAd = new AdMobInterstitial(mContext, interstitialId);
        mInterstitialAd.create();
    }

    public void cacheInterstitial()
    {
        mInterstitialAd.cache();
    }

    public void removeInterstitial()
    {
        // Calling this twice, or before createInterstitial, dereferences a null field.
        mInterstitialAd.remove();
        mInterstitialAd = null;
    }

    public Boolean isInterstitialLoaded()
    {
        return mInterstitialAd.isLoaded();
    }

    public void showInterstitial()
    {
        mInterstitialAd.show();
    }
}
