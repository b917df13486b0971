// Stand-in for the ConvenientBanner library's Holder: makes one banner page and fills it with its data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
