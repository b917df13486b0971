/*
 * Callback contract that is notified with an integer screen position.
 */
package com.cyrevo.easytabs.Interface;

public interface TabsListener {
    void onScreenPosition(int position);
}
