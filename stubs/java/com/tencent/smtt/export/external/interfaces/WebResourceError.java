// Stand-in for the Tencent X5 web view SDK (not on Maven Central): a load error.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
	int getErrorCode();

	CharSequence getDescription();
}
