/*
 * Places one AdMob banner in a RelativeLayout and reports its ad events. The constructor only
 * stores the settings. create builds the AdView, picks its layout rules from the position
 * settings, attaches the listener, adds the view and starts the load. remove, show, hide and
 * isVisible all use mAdView, so create must have run first. Every event goes to
 * mContext.dispatchMessage with mBannerId, so the receiver can tell banners apart.
 */
package com.lorbefen.mcplayservices.adMob;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;

/**
 * Wraps one AdView placed in the overlay layout and forwards its listener events to mContext as
 * messages carrying the banner id.
 */
public class AdMobBanner {
    // adSize values
    public static final int SIZE_BANNER           = 0;
    public static final int SIZE_FULL_BANNER      = 1;
    public static final int SIZE_LARGE_BANNER     = 2;
    public static final int SIZE_LEADERBOARD      = 3;
    public static final int SIZE_MEDIUM_RECTANGLE = 4;
    public static final int SIZE_SMART_BANNER     = 5;

    // posType values: a spot of the screen picked by position, or x and y in pixels
    public static final int POSITION_RELATIVE = 0;
    /**
     * Any posType other than POSITION_ABSOLUTE is handled as relative.
     */
    public static final int POSITION_ABSOLUTE = 1;

    // position values for POSITION_RELATIVE: the row (top, centre, bottom) times 3 plus the column
    // (left, centre, right)
    public static final int TOP_LEFT      = 0;
    public static final int TOP_CENTER    = 1;
    public static final int TOP_RIGHT     = 2;
    public static final int CENTER_LEFT   = 3;
    public static final int CENTER        = 4;
    public static final int CENTER_RIGHT  = 5;
    public static final int BOTTOM_LEFT   = 6;
    public static final int BOTTOM_CENTER = 7;
    public static final int BOTTOM_RIGHT  = 8;

    /**
     * Indexed by the SIZE_ constants, so the order must match them: AD_SIZES[SIZE_LEADERBOARD] is
     * AdSize.LEADERBOARD.
     */
    private static final AdSize[] AD_SIZES = { AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LARGE_BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE, AdSize.SMART_BANNER };
    /**
     * Indexed by position / 3 here and position % 3 in COLUMN_RULES. BOTTOM_RIGHT (8) gives row 2,
     * ALIGN_PARENT_BOTTOM, and column 2, ALIGN_PARENT_RIGHT; CENTER (4) centres on both axes.
     */
    private static final int[] ROW_RULES    = { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_BOTTOM };
    private static final int[] COLUMN_RULES = { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_RIGHT };

    private MCGooglePlayServicesContext mContext;
    private RelativeLayout mLayout;
    private AdView         mAdView;
    private String         mBannerId;
    private int            mAdSize;
    private int            mPosType;
    /**
     * In relative mode mPositionX carries the position code (0 to 8) and mPositionY is not read;
     * in absolute mode both are pixel offsets.
     */
    private int            mPositionX;
    private int            mPositionY;

    // -------------------------------------------------------------------------------------------------------
    public AdMobBanner(MCGooglePlayServicesContext ctx, RelativeLayout layout, String adMobId, int adSize, int posType, int positionX, int positionY)
    {
        mContext   = ctx;
        mLayout    = layout;
        mBannerId  = adMobId;
        mAdSize    = adSize;
        mPosType   = posType;
        mPositionX = positionX;
        mPositionY = positionY;
    }

    // -------------------------------------------------------------------------------------------------------
    public void create()
    {
        // An unknown size throws here, which the calling function reports.
        mAdView = new AdView(mContext.getActivity());
        mAdView.setAdSize(AD_SIZES[mAdSize]);
        mAdView.setAdUnitId(mBannerId);

        // WRAP_CONTENT lets the AdView take the size its AdSize gives.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if(mPosType == POSITION_ABSOLUTE)
        {
            // Anchoring to the parent's top left makes the margins offsets from that corner: x 10
            // and y 20 put the banner 10 pixels from the left and 20 from the top.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.leftMargin = mPositionX;
            params.topMargin  = mPositionY;
        }
        else
        {
            // A position outside 0 to 8 throws ArrayIndexOutOfBoundsException: 9 gives row 3, and
            // -1 gives column -1.
            params.addRule(ROW_RULES[mPositionX / 3]);
            params.addRule(COLUMN_RULES[mPositionX % 3]);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_BANNER_LOADED, mBannerId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // The error code is not forwarded; the receiver learns only which banner failed.
                mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_BANNER_FAILED_TO_LOAD, mBannerId);
            }

            @Override
            public void onAdOpened()
            {
                mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_BANNER_AD_OPENED, mBannerId);
            }

            @Override
            public void onAdClosed()
            {
                mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_BANNER_AD_CLOSED, mBannerId);
            }

            @Override
            public void onAdLeftApplication()
            {
                mContext.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_ADMOB_BANNER_LEFT_APPLICATION, mBannerId);
            }
        });

        // The listener is attached before loadAd, so the result of the first load is reported.
        mLayout.addView(mAdView, params);
        mAdView.loadAd(MCGooglePlayServicesUtils.getAdMobRequest());
    }

    // -------------------------------------------------------------------------------------------------------
    public void remove()
    {
        mLayout.removeView(mAdView);
        // Clearing the listener stops further messages from the removed banner.
        mAdView.setAdListener(null);
    }

    public void show()
    {
        mAdView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        // GONE also frees the banner's space in the layout; show brings it back.
        mAdView.setVisibility(View.GONE);
    }

    public Boolean isVisible()
    {
        // INVISIBLE also reads as not visible.
        return mAdView.getVisibility() == View.VISIBLE;
    }
}
