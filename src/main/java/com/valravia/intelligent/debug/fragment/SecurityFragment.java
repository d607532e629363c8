/*
 * Builds the security tab's view. It inflates the layout, puts the two pages into a ViewPager
 * through a FragmentPagerAdapter, and binds the tab strip to that pager so the tab labels come
 * from getPageTitle.
 */
package com.valravia.intelligent.debug.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.valravia.intelligent.debug.R;

/**
 * The security tab: two pages, live view of the cameras (SecurityRealPlayFragment) and playback of
 * a time range (SecurityManualQueryFragment), under a tab strip.
 */
public class SecurityFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_security, container, false);
		// The pages and titles arrays share index order, so the page at pager position i is
		// labelled with titles[i]; keep the two arrays the same length and order when adding a
		// page.
		final Fragment[] pages = {new SecurityRealPlayFragment(), new SecurityManualQueryFragment()};
		final int[] titles = {R.string.security_real_play, R.string.security_manual_query};
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager nests the pages inside this fragment, so they are kept and
		// removed with it rather than with the activity.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(titles[position]);
			}
		});
		((PagerSlidingTabStrip) view.findViewById(R.id.tabs)).setViewPager(pager);
		return view;
	}
}
