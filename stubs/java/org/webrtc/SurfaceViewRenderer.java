// Stand-in for the WebRTC video renderer (not served by any registry): a plain SurfaceView, no video.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
	public SurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
