// Stand-in for the Tencent X5 web view SDK (not on Maven Central): a javascript dialog's result; the app only hands it on, and the framework answers the dialog.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
}
