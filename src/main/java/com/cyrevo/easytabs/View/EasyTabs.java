/*
 * Custom view that stacks a tab strip over a page area, both taken from a layout chosen through a
 * static id. On the first build it adds one equal-width tab per item to the strip. In the same
 * call it adds each item's fragment to the page area and hides it, all in one transaction. After
 * that, select shows the chosen fragment, hides the others, recolours every tab's text and
 * indicator bar, and reports the position to the listener. select reads tabItems, so build must
 * run before any call to select.
 */
package com.cyrevo.easytabs.View;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.easytabs.Interface.TabsListener;
import com.cyrevo.easytabs.Items.TabItem;

/**
 * A tab strip over a page area. The layout {@link #easyTabsLayoutId} holds the strip (a LinearLayout)
 * as its first child and the page area (a FrameLayout) as its second; the tab fragments live in the
 * activity that holds this view. Starts GONE and shows when its tabs are built.
 */
public class EasyTabs extends LinearLayout {

    /** Must be set before the first EasyTabs is inflated. */
    public static int easyTabsLayoutId;

    private final LinearLayout tabStrip;

    private final FrameLayout pageLayout;

    private TabItem[] tabItems;

    private int selectedColor, normalColor, indicatorColor;

    private TabsListener listener;

    public EasyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        // The root is inflated without being attached and is then added with MATCH_PARENT params,
        // so it fills this view.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(easyTabsLayoutId, this, false);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabStrip = (LinearLayout) root.getChildAt(0);
        pageLayout = (FrameLayout) root.getChildAt(1);
        // A generated id gives each EasyTabs its own container id, so fragment transactions of two
        // instances never target the same page area.
        pageLayout.setId(View.generateViewId());
    }

    /** Adds the tabs the first time and selects the one at position; later calls only select. */
    public void build(TabItem[] items, int selectedColor, int normalColor, int indicatorColor, TabsListener listener, int position) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.indicatorColor = indicatorColor;
        this.listener = listener;
        // tabItems is null only before the first build, so tabs and fragments are added once.
        // Later calls update the colours and listener and then select; the items passed in are
        // ignored.
        if (tabItems == null) {
            tabItems = items;
            setVisibility(VISIBLE);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (int i = 0; i < items.length; i++) {
                // A width of 0 with weight 1 splits the strip equally: with 3 tabs each takes a
                // third.
                tabStrip.addView(newTab(i, items[i].title), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                transaction.add(pageLayout.getId(), (Fragment) items[i].fragment);
                // Every fragment starts hidden, so the select call at the end decides which one is
                // visible.
                transaction.hide((Fragment) items[i].fragment);
            }
            // commitAllowingStateLoss does not throw once the activity has saved its state.
            // Transactions run in the order they were committed, so select's transaction applies
            // after this one.
            transaction.commitAllowingStateLoss();
        }
        select(position);
    }

    public void select(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabItems.length; i++) {
            LinearLayout tab = (LinearLayout) tabStrip.getChildAt(i);
            ((TextView) tab.getChildAt(0)).setTextColor(i == position ? selectedColor : normalColor);
            // An unselected tab gets colour 0, which is fully transparent, so only the selected
            // tab's bar shows.
            tab.getChildAt(1).setBackgroundColor(i == position ? indicatorColor : 0);
            if (i == position) {
                transaction.show((Fragment) tabItems[i].fragment);
            } else {
                transaction.hide((Fragment) tabItems[i].fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        // The listener is optional and is called after the transaction has been committed.
        if (listener != null) {
            listener.onScreenPosition(position);
        }
    }

    private View newTab(final int index, String title) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        tab.addView(text);
        // Child order matters: select treats child 0 as the title TextView and child 1 as the
        // 6-pixel indicator bar.
        tab.addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 6));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        return tab;
    }

    private FragmentManager getFragmentManager() {
        // The view's context must be an Activity, or this cast fails.
        return ((Activity) getContext()).getFragmentManager();
    }
}
