/*
 * Scales a page around its center and sets its alpha, hiding any page whose position lies outside
 * -1 to 1.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyZoomInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // Position -0.5 gives scale 0.5; position 1.5 also gives 0.5, but being past 1 its alpha
        // becomes 0.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * .5f);
        view.setPivotY(view.getHeight() * .5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
