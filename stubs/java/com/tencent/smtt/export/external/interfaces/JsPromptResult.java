// Stand-in for the Tencent X5 web view SDK (not on Maven Central): a javascript prompt's result, handing on to android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
	private final android.webkit.JsPromptResult result;

	public JsPromptResult(android.webkit.JsPromptResult result) {
		super(result);
		this.result = result;
	}

	public void confirm(String value) {
		result.confirm(value);
	}
}
