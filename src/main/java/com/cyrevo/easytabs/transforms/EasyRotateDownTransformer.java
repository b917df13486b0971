/*
 * Tilts a page in its own plane around its bottom center, by 18.75 degrees per unit of position.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyRotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // ROT_MOD times -1.25 is 18.75, so position 1 gives 18.75 degrees clockwise and position
        // -1 gives -18.75.
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
