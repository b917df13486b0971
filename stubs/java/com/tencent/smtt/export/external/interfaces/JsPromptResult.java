// Stand-in for the Tencent X5 web view SDK (not on Maven Central): a javascript prompt's result; the app only hands it on, and the framework answers the prompt.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
}
