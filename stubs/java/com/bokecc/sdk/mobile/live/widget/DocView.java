// Stand-in for the CC live-video SDK's document board: an empty view (no document stream).
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
	public DocView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
