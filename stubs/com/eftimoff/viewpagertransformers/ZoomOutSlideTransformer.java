/*
 * Stand-in for com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer, a library no registry
 * serves. Written for this project from how the service uses it: pages shrink and fade as they
 * slide off screen.
 */
package com.eftimoff.viewpagertransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
