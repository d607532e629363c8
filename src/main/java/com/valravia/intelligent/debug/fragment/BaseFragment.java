package com.valravia.intelligent.debug.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: the hosting activity, and whether the page is shown (a pager's
 * visibility hint) and its view created, which the pages check before polling device status.
 */
public class BaseFragment extends Fragment {

    protected Activity mContext;
    protected boolean mIsVisible;
    protected boolean mIsCreated;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
    }

    /**
     * Set once the page's view has first been made; a page whose view is made again polls at once
     * when shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsCreated = true;
    }
}
