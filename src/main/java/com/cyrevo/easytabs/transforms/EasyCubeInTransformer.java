/*
 * Turns a page about the Y axis by -90 degrees per unit of position, hinged on its top-left corner
 * when position is positive and its top-right corner otherwise.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyCubeInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float rotation = 90f * position;
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-rotation);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
