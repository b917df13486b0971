/*
 * Tilts a page in its own plane around its top center by ROT_MOD degrees per unit of position,
 * after clearing any horizontal translation.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyRotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        view.setTranslationX(0f);
        // Position 1 gives -15 degrees; position -0.5 gives 7.5.
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
