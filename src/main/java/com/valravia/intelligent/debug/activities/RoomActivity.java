package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.pager.RoomPagerAdapter;
import com.valravia.intelligent.debug.model.Area;

/**
 * One room: the Area comes under "info" (MyRoomFragment); its title is the room name and its
 * pages are RoomPagerAdapter's, one tab per device category the room has.
 */
public class RoomActivity extends BaseActivity {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        Area area = (Area) getIntent().getSerializableExtra(INFO_KEY);
        onBack();
        setTitleText(area.getAreaName());

        mPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPager.setAdapter(new RoomPagerAdapter(this, getSupportFragmentManager(), area));
        mTabs.setViewPager(mPager);
    }
}
