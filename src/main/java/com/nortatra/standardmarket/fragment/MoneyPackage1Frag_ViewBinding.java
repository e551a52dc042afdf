/*
 * Connects MoneyPackage1Frag's refresh layout and list view fields to views found by id in an
 * inflated layout, and clears both fields on unbind. It is built after inflation and unbound once.
 */
package com.nortatra.standardmarket.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatra.standardmarket.R;

import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;

public class MoneyPackage1Frag_ViewBinding implements Unbinder {
    private MoneyPackage1Frag target;

    @UiThread
    public MoneyPackage1Frag_ViewBinding(MoneyPackage1Frag target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message.
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", PullToRefreshLayout.class);
        target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", PullableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoneyPackage1Frag target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refresh_layout = null;
        target.lv_list = null;
    }
}
