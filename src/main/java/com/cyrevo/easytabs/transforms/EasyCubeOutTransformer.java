/*
 * Turns a page about the Y axis by 90 degrees per unit of position, hinged at mid-height on its
 * right edge for negative positions and its left edge otherwise; -0.5 gives -45 degrees.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyCubeOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float rotation = 90f * position;
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * .5f);
        view.setRotationY(rotation);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
