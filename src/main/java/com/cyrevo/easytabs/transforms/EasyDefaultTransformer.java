/*
 * Leaves every page unchanged because onTransform sets no view properties, while paging stays
 * enabled.
 */
package com.cyrevo.easytabs.transforms;

import android.view.View;

public class EasyDefaultTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
