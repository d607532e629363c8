/*
 * Shows a fixed list of broadcast intervals and returns the chosen one; the boolean "action" extra
 * decides whether the title says temperature or light. onCreate reads the current interval from
 * the "info" extra, initData builds the seven options and marks the one equal to it, and the list
 * adapter shows them. Item taps move the single selection, and the title's right button sends the
 * selected interval back as an int "action" extra with RESULT_OK.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.SensoroSetTempIntervalAdapter;
import com.valravia.intelligent.debug.model.SensoroTempInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置温度/光照广播间隔
 */
public class SensoroSetTempOrLightIntervalActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SensoroSetTempIntervalAdapter mAdapter;
    /**
     * Shared state: built by initData, shown by mAdapter, changed by onItemClick and read by
     * onClick.
     */
    private List<SensoroTempInterval> intervals;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_set_temp_interval);
        onBack();
        showTitleRightButton(this);

        if (getIntent() == null) {
            finish();
            return;
        }

        // Defaults to true, so a caller that omits the extra gets the temperature title.
        final boolean tempInterval = getIntent().getBooleanExtra("action", true);
        if (tempInterval) {
            setTitleText(R.string.sensor_set_temp_interval_title);
        } else {
            setTitleText(R.string.sensor_set_light_interval_title);
        }
        // A missing extra gives 0, which matches the first option, the off entry.
        int interval = getIntent().getIntExtra("info", 0);
        initData(interval);
        mAdapter = new SensoroSetTempIntervalAdapter(mContext);
        mAdapter.setList(intervals);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initData(int interval) {
        // Each value is the hint's seconds times 1000, e.g. "5秒" is stored as 5000, while 0 is the
        // off entry.
        intervals = new ArrayList<>();

        SensoroTempInterval interval000 = new SensoroTempInterval();
        interval000.setHint("关闭");
        interval000.setInterval(0);

        SensoroTempInterval interval001 = new SensoroTempInterval();
        interval001.setHint("1秒");
        interval001.setInterval(1000);

        SensoroTempInterval interval002 = new SensoroTempInterval();
        interval002.setHint("2秒");
        interval002.setInterval(2000);

        SensoroTempInterval interval003 = new SensoroTempInterval();
        interval003.setHint("5秒");
        interval003.setInterval(5000);

        SensoroTempInterval interval004 = new SensoroTempInterval();
        interval004.setHint("10秒");
        interval004.setInterval(10000);

        SensoroTempInterval interval005 = new SensoroTempInterval();
        interval005.setHint("30秒");
        interval005.setInterval(30000);

        SensoroTempInterval interval006 = new SensoroTempInterval();
        interval006.setHint("60秒");
        interval006.setInterval(60000);

        intervals.add(interval000);
        intervals.add(interval001);
        intervals.add(interval002);
        intervals.add(interval003);
        intervals.add(interval004);
        intervals.add(interval005);
        intervals.add(interval006);
        // Only exact matches count: an incoming value such as 3000 matches no option, so nothing
        // starts selected.
        for (int i = 0; i < intervals.size(); i++) {
            if (intervals.get(i).getInterval() == interval) {
                intervals.get(i).setSelected(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size are ignored.
        if (position < intervals.size()) {
            // Clearing every flag first keeps at most one option selected, which the loop in
            // onClick relies on.
            for (int i = 0; i < intervals.size(); i++) {
                intervals.get(i).setSelected(false);
            }
            intervals.get(position).setSelected(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                Intent it = new Intent();
                // If nothing was ever selected, the result still uses RESULT_OK but carries no
                // "action" extra.
                for (int i = 0; i < intervals.size(); i++) {
                    if (intervals.get(i).isSelected()) {
                        it.putExtra("action", intervals.get(i).getInterval());
                    }
                }
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
        }
    }
}
