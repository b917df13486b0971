package com.cyrevo.easytabs.Builder;

import com.cyrevo.easytabs.Interface.TabsListener;
import com.cyrevo.easytabs.Items.TabItem;
import com.cyrevo.easytabs.View.EasyTabs;

/**
 * Collects the tabs and their colours for an {@link EasyTabs}; {@link #Build(int)} shows them.
 */
public class EasyTabsBuilder {

    private final EasyTabs tabs;

    private TabItem[] items = new TabItem[0];

    private int selectedColor, normalColor, indicatorColor;

    private TabsListener listener;

    private EasyTabsBuilder(EasyTabs tabs) {
        this.tabs = tabs;
    }

    public static EasyTabsBuilder with(EasyTabs tabs) {
        return new EasyTabsBuilder(tabs);
    }

    public EasyTabsBuilder addTabs(TabItem... items) {
        this.items = items;
        return this;
    }

    public EasyTabsBuilder setTextColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        return this;
    }

    public EasyTabsBuilder setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public EasyTabsBuilder withListener(TabsListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the tabs on the first call and selects the tab at position; may be called again. */
    public void Build(int position) {
        tabs.build(items, selectedColor, normalColor, indicatorColor, listener, position);
    }
}
