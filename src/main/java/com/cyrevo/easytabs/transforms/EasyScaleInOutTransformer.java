/*
 * Shrinks a page evenly to one minus the size of its position, anchored on its left edge when
 * negative and its right edge otherwise.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyScaleInOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? 0f : view.getWidth());
        view.setPivotY(view.getHeight() / 2f);
        // Position -0.25 gives 0.75, and 0.4 gives 0.6.
        float scale = position < 0 ? position + 1f : 1f - position;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
