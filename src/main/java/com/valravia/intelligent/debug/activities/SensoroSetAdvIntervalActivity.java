/*
 * Lets the user choose a beacon advertising interval from a fixed list of ten options and returns
 * the choice. The current interval arrives as the "action" extra, and the screen closes at once
 * without it. initData builds the options from longest to shortest and marks the one matching the
 * incoming value. Tapping a row makes it the only selected one. The title button returns the
 * selected interval under "action" with RESULT_OK.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.SensoroSetDevIntervalAdapter;
import com.valravia.intelligent.debug.model.SensoroAdvInterval;
import com.sensoro.beacon.kit.BaseSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置传感器广播间隔
 *
 */

public class SensoroSetAdvIntervalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<SensoroAdvInterval> intervals;
    private ListView mListView;
    private SensoroSetDevIntervalAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_set_dev_interval);
        onBack();
        showTitleRightButton(this);
        setTitleText(R.string.sensor_set_interval_title);
        BaseSettings.AdvertisingInterval interval = (BaseSettings.AdvertisingInterval) getIntent().getSerializableExtra("action");
        // Without an incoming interval the activity finishes before any list is built and sets no
        // result.
        if(interval == null) {
            finish();
        } else {
            initData(interval);
            mAdapter = new SensoroSetDevIntervalAdapter(mContext);
            mAdapter.setList(intervals);
            mListView = (ListView)findViewById(R.id.list_view);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * Each option pairs a display hint with the SDK constant it stands for.
     */
    private void initData(BaseSettings.AdvertisingInterval interval) {
        intervals = new ArrayList<SensoroAdvInterval>();
        SensoroAdvInterval interval1 = new SensoroAdvInterval();
        interval1.setHint("1285ms");
        interval1.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_1285);
        SensoroAdvInterval interval2 = new SensoroAdvInterval();
        interval2.setHint("1022.5ms");
        interval2.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_1022_5);
        SensoroAdvInterval interval3 = new SensoroAdvInterval();
        interval3.setHint("852.5ms");
        interval3.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_852_5);
        SensoroAdvInterval interval4 = new SensoroAdvInterval();
        interval4.setHint("760ms");
        interval4.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_760);
        SensoroAdvInterval interval5 = new SensoroAdvInterval();
        interval5.setHint("546.25ms");
        interval5.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_546_25);
        SensoroAdvInterval interval6 = new SensoroAdvInterval();
        interval6.setHint("417.5ms");
        interval6.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_417_5);
        SensoroAdvInterval interval7 = new SensoroAdvInterval();
        interval7.setHint("318.75ms");
        interval7.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_318_75);
        SensoroAdvInterval interval8 = new SensoroAdvInterval();
        interval8.setHint("211.25ms");
        interval8.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_211_25);
        SensoroAdvInterval interval9 = new SensoroAdvInterval();
        interval9.setHint("152.5ms");
        interval9.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_152_5);
        SensoroAdvInterval interval10 = new SensoroAdvInterval();
        interval10.setHint("100ms");
        interval10.setInterval(BaseSettings.AdvertisingInterval.ADVERTISING_INTERVAL_100);
        // The order of these adds is the display order: 1285ms first and 100ms last.
        intervals.add(interval1);
        intervals.add(interval2);
        intervals.add(interval3);
        intervals.add(interval4);
        intervals.add(interval5);
        intervals.add(interval6);
        intervals.add(interval7);
        intervals.add(interval8);
        intervals.add(interval9);
        intervals.add(interval10);

        // The incoming value is matched by identity with ==. If no constant matches, the list
        // opens with nothing selected.
        for(int i = 0; i < intervals.size(); i++) {
            if(intervals.get(i).getInterval() == interval) {
                intervals.get(i).setSelected(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position < intervals.size()) {
            // Every option is cleared before the tapped one is set, so exactly one option is
            // selected after any tap.
            for(int i = 0; i < intervals.size(); i++ ) {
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
                // The loop scans every option, and a later selected option would overwrite an
                // earlier "action" extra. If nothing is selected (the incoming value matched no
                // option and the user never tapped), the result is still RESULT_OK but carries no
                // "action" extra.
                for(int i = 0; i < intervals.size(); i++ ) {
                    if(intervals.get(i).isSelected()) {
                        it.putExtra("action", intervals.get(i).getInterval());
                    }
                }
                setResult(RESULT_OK, it);
                finish();
                break;
        }
    }
}
