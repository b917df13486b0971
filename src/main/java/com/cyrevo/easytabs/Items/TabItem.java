package com.cyrevo.easytabs.Items;

import android.support.v4.app.Fragment;

/**
 * One tab: the fragment it shows and its title.
 */
public class TabItem {

    public final Fragment fragment;

    public final String title;

    public TabItem(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
