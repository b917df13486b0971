/*
 * Callback that handles a web URL for a named target view, with a flag saying whether cached
 * content may be used.
 */
package android.enhance.sdk.dto;

public interface WebUrlProcessor {
	boolean processWebUrl(String targetViewName,boolean canUseCache);
}
