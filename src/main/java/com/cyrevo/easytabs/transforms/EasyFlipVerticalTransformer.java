/*
 * Flips a page about its center on the X axis by -180 degrees per unit of position, hiding it past
 * 90 degrees; position 0.6 gives -108, so alpha 0.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyFlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float rotation = -180f * position;
        view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        view.setPivotX(view.getWidth() * .5f);
        view.setPivotY(view.getHeight() * .5f);
        view.setRotationX(rotation);
    }
}
