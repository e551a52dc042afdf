/*
 * Shows one page of the first-run guide: a background image chosen by the caller plus a button
 * that leaves the guide. The image id arrives through the arguments bundle set in newInstance and
 * is read back in onCreate. initView must run before initListener and initData, because both use
 * the views it looks up.
 */
package com.nortatra.standardmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.BaseFragment;

/**
 * Description：新手引导Fragment
 */
public class LeadingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_guide;
    public TextView tv_goto;
    private int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set, which newInstance does; a fragment made any other way
        // gets null here and this line throws.
        currentPage = getArguments().getInt(Constant.ACTIVITY_PUTEXTRA_CURRENT_PAGER);
    }

    @Override
    public void initComponents() {

    }

    @Override
    public View initView(View view) {
        // The view passed in is ignored and a new layout is inflated with no parent.
        view = LayoutInflater.from(activity).inflate(R.layout.frag_welcom, null);
        iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
        tv_goto = (TextView) view.findViewById(R.id.tv_goto);
        return view;
    }

    @Override
    public void initListener() {
        //跳转主页
        tv_goto.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The value stored under the page key is applied as a drawable resource id, so callers
        // pass a drawable id rather than a page index.
        iv_guide.setBackgroundResource(currentPage);
    }

    /**
     * Putting the value into the arguments bundle lets a fragment rebuilt by the system through
     * the no-argument constructor read it again in onCreate.
     */
    public static LeadingFragment newInstance(int currentPage) {
        LeadingFragment leadingFragment = new LeadingFragment();
        Bundle args = new Bundle();
        args.putInt(Constant.ACTIVITY_PUTEXTRA_CURRENT_PAGER, currentPage);
        leadingFragment.setArguments(args);
        return leadingFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goto:
                // The host activity is finished right after the main screen starts, so going back
                // does not return to the guide.
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
                break;
        }
    }

}
