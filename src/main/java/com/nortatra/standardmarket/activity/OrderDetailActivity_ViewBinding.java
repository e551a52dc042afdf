/*
 * Binds the order detail layout's views into OrderDetailActivity's fields and attaches click
 * listeners to the phone and copy views, both forwarding to onViewClicked. unbind clears every
 * field and detaches those listeners. Construction must happen after the activity's content view
 * is set, because each lookup requires its view to exist.
 */
package com.nortatra.standardmarket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatra.standardmarket.R;

import frame.customviews.cstview.MyTextView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  private View view2131558670;

  private View view2131558672;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // the wrong type, so a layout change that drops any of these views fails at bind time.
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", MyTextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", MyTextView.class);
    target.layoutAdd = Utils.findRequiredViewAsType(source, R.id.layout_add, "field 'layoutAdd'", LinearLayout.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", MyTextView.class);
    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", MyTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", MyTextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", MyTextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", MyTextView.class);
    // The phone and copy views are fetched untyped first, so the same reference can get a listener
    // and be kept in a field for unbind.
    view = Utils.findRequiredView(source, R.id.tv_tel, "field 'tvTel' and method 'onViewClicked'");
    target.tvTel = Utils.castView(view, R.id.tv_tel, "field 'tvTel'", MyTextView.class);
    view2131558670 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onViewClicked'");
    target.tvCopy = Utils.castView(view, R.id.tv_copy, "field 'tvCopy'", MyTextView.class);
    view2131558672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvJyNumber = Utils.findRequiredViewAsType(source, R.id.tv_jy_number, "field 'tvJyNumber'", MyTextView.class);
    target.tvCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_createDate, "field 'tvCreateDate'", MyTextView.class);
    target.tvPayDate = Utils.findRequiredViewAsType(source, R.id.tv_payDate, "field 'tvPayDate'", MyTextView.class);
    target.tvSuccessDate = Utils.findRequiredViewAsType(source, R.id.tv_successDate, "field 'tvSuccessDate'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // unbind may run only once; a second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShopName = null;
    target.tvStatus = null;
    target.layoutAdd = null;
    target.tvTotalPrice = null;
    target.tvFreight = null;
    target.tvAddress = null;
    target.tvScore = null;
    target.tvMoney = null;
    target.tvTel = null;
    target.tvNumber = null;
    target.tvCopy = null;
    target.tvJyNumber = null;
    target.tvCreateDate = null;
    target.tvPayDate = null;
    target.tvSuccessDate = null;

    // Listeners are detached so the views no longer hold a reference back to the activity after
    // unbinding.
    view2131558670.setOnClickListener(null);
    view2131558670 = null;
    view2131558672.setOnClickListener(null);
    view2131558672 = null;
  }
}
