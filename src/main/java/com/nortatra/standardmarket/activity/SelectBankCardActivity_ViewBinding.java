/*
 * Binds the card list and the pull-to-refresh layout of a SelectBankCardActivity through Butter
 * Knife, and clears both fields on unbind. The one-argument constructor searches the activity's
 * window decor view, and the two-argument one searches any given root view. A binding can be
 * unbound once; a second unbind throws because the target has already been nulled.
 */
package com.nortatra.standardmarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatra.standardmarket.R;

import frame.refreshframe.PullDownRefreshLayout;
import frame.refreshframe.PullableListView;

public class SelectBankCardActivity_ViewBinding implements Unbinder {
    private SelectBankCardActivity target;

    @UiThread
    public SelectBankCardActivity_ViewBinding(SelectBankCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectBankCardActivity_ViewBinding(SelectBankCardActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes the lookup throw, with the quoted field
        // name in the message.
        target.lvCards = Utils.findRequiredViewAsType(source, R.id.lv_cards, "field 'lvCards'", PullableListView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullDownRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectBankCardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvCards = null;
        target.refreshLayout = null;
    }
}
