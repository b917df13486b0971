/*
 * Slides pages at non-negative positions left by width times position; pages at negative positions
 * stay where they are.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyStackTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
