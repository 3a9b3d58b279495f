/*
 * Unlike the ad library's banner, which fetches and draws ads, loadAd here only stores the
 * request, and the view measures to its AdSize times the screen density.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain grey block of the banner's size. It loads nothing
 * and only keeps the state it is given.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;
    private boolean paused;
    private boolean destroyed;

    public AdView(final Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(final AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(final AdRequest request) {
        this.request = request;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            final float density = getResources().getDisplayMetrics().density;
            setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                    resolveSize((int) (adSize.height * density), heightMeasureSpec));
        }
    }
}
