// Stand-in for the PDF viewer library (not served by any registry): page scroll callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
	void onPageScrolled(int page, float positionOffset);
}
