/*
 * Base for fragments that build their view from a layout id given by the subclass. onCreateView
 * stores the hosting activity as context, inflates that layout without attaching it, and then runs
 * the subclass hooks initUI, initData and addListeners. The toast and keyboard helpers need
 * context, so they can only be used after onCreateView has run.
 */
package com.cyrevo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyrevo.base.model.EventMessage;
import com.dou361.dialogui.DialogUIUtils;

/**
 * Base of the tab fragments: inflates {@link #inflaterRootView()}, then runs initUI, initData and
 * addListeners in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected Context context;

    public abstract int inflaterRootView();

    public abstract void initUI();

    public abstract void initData();

    public abstract void addListeners();

    public abstract void onEventMessage(EventMessage message);

    /** Hands new data to a fragment that may already show; the fragments decide what to refresh. */
    public void reloadData(Bundle bundle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is only set here, so inflate and showInputMethod get a null context if they run
        // before the view is created.
        context = getActivity();
        rootView = inflater.inflate(inflaterRootView(), container, false);
        // The hooks run in a fixed order: initUI can look up views in rootView, initData can fill
        // them, and addListeners wires them last.
        initUI();
        initData();
        addListeners();
        return rootView;
    }

    protected View inflate(int layoutId) {
        // With a null parent the layout's root keeps no layout params from its XML, so the caller
        // must supply params when adding the view.
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    protected void showToast(int resId) {
        DialogUIUtils.showToast(resId);
    }

    protected void showToast(String text) {
        DialogUIUtils.showToast(text);
    }

    protected void showInputMethod(View view) {
        // The view takes focus first, because the soft keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
