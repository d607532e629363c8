/*
 * Lists the transmit power levels a beacon supports and returns the one the user picks. onCreate
 * needs a beacon in the "info" extra and reads the current level from the serializable "action"
 * extra. initData then builds the options for the beacon's hardware model and marks the current
 * one. Taps on list items move the single selection, and the title's right button sends the chosen
 * TransmitPower back under "action" with RESULT_OK. If the beacon is missing, the activity
 * finishes before any list or adapter is set up.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.SensoroSetTransmitPowAdapter;
import com.valravia.intelligent.debug.model.SensoroTransmitPower;
import com.sensoro.beacon.kit.BaseSettings.TransmitPower;
import com.sensoro.beacon.kit.Beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置发射功率
 */
public class SensoroSetTransmitPowActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Stays null when the activity finishes early for a missing beacon; the item listener is only
     * registered after it is built.
     */
    private SensoroSetTransmitPowAdapter mAdapter;

    /**
     * Filled by initData and shown by the adapter; its selected flags are changed by onItemClick
     * and read by onClick.
     */
    private List<SensoroTransmitPower> powers;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_set_transmit_pow);
        onBack();
        // Passes this activity as the listener; onClick reacts only to the title_right_btn id.
        showTitleRightButton(this);
        setTitleText(R.string.sensor_set_transmit_title);

        Beacon beacon = getIntent().getParcelableExtra("info");
        // May be null if the caller did not send it; then no option starts selected.
        TransmitPower curPower = (TransmitPower) getIntent().getSerializableExtra("action");
        if (beacon == null) {
            finish();
        } else {
            // The hardware model name decides which set of levels and hints is built.
            initData(beacon.getHardwareModelName(), curPower);
            mAdapter = new SensoroSetTransmitPowAdapter(mContext);
            mAdapter.setList(powers);
            mListView = (ListView) findViewById(R.id.list_view);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }

    }

    private void initData(String hardwareModel, TransmitPower curPower) {
        powers = new ArrayList<>();
        // Model "B0" gets eight options, LEVEL0 to LEVEL7, each with a label and a hint giving
        // power and range.
        if (hardwareModel.equals("B0")) {
            SensoroTransmitPower level0 = new SensoroTransmitPower();
            level0.setPower(TransmitPower.LEVEL0);
            level0.setLevel("最低");
            level0.setHint("功率：-30dBm，覆盖半径：约2米");

            powers.add(level0);

            SensoroTransmitPower level1 = new SensoroTransmitPower();
            level1.setPower(TransmitPower.LEVEL1);
            level1.setLevel("1档");
            level1.setHint("功率：-20dBm，覆盖半径：约7米");
            powers.add(level1);

            SensoroTransmitPower level2 = new SensoroTransmitPower();
            level2.setPower(TransmitPower.LEVEL2);
            level2.setLevel("2档");
            level2.setHint("功率：-16dBm，覆盖半径：约10米");
            powers.add(level2);

            SensoroTransmitPower level3 = new SensoroTransmitPower();
            level3.setPower(TransmitPower.LEVEL3);
            level3.setLevel("3档");
            level3.setHint("功率：-12dBm，覆盖半径：约15米");
            powers.add(level3);

            SensoroTransmitPower level4 = new SensoroTransmitPower();
            level4.setPower(TransmitPower.LEVEL4);
            level4.setLevel("4档");
            level4.setHint("功率：-8dBm，覆盖半径：约22米");
            powers.add(level4);

            SensoroTransmitPower level5 = new SensoroTransmitPower();
            level5.setPower(TransmitPower.LEVEL5);
            level5.setLevel("5档");
            level5.setHint("功率：-4dBm，覆盖半径：约27米");
            powers.add(level5);

            SensoroTransmitPower level6 = new SensoroTransmitPower();
            level6.setPower(TransmitPower.LEVEL6);
            level6.setLevel("6档");
            level6.setHint("功率：-0dBm，覆盖半径：约50米");
            powers.add(level6);

            SensoroTransmitPower level7 = new SensoroTransmitPower();
            level7.setPower(TransmitPower.LEVEL7);
            level7.setLevel("最高");
            level7.setHint("功率：+4dBm，覆盖半径：约90米");
            powers.add(level7);
        } else if(hardwareModel.equals("C0")){
            SensoroTransmitPower level0 = new SensoroTransmitPower();
            level0.setPower(TransmitPower.LEVEL0);
            level0.setLevel("最低");
            level0.setHint("功率：微距-30dBm，覆盖半径：约5厘米");
            powers.add(level0);

            SensoroTransmitPower level1 = new SensoroTransmitPower();
            level1.setPower(TransmitPower.LEVEL1);
            level1.setLevel("1档");
            level1.setHint("功率：微距-20dBm，覆盖半径：约50厘米");
            powers.add(level1);

            SensoroTransmitPower level2 = new SensoroTransmitPower();
            level2.setPower(TransmitPower.LEVEL2);
            level2.setLevel("2档");
            level2.setHint("功率：微距-16dBm，覆盖半径：约80厘米");
            powers.add(level2);

            SensoroTransmitPower level3 = new SensoroTransmitPower();
            level3.setPower(TransmitPower.LEVEL3);
            level3.setLevel("3档");
            level3.setHint("功率：微距-12dBm，覆盖半径：约1.5米");
            powers.add(level3);

            SensoroTransmitPower level4 = new SensoroTransmitPower();
            level4.setPower(TransmitPower.LEVEL4);
            level4.setLevel("4档");
            level4.setHint("功率：-30dBm，覆盖半径：约2米");
            powers.add(level4);

            SensoroTransmitPower level5 = new SensoroTransmitPower();
            level5.setPower(TransmitPower.LEVEL5);
            level5.setLevel("5档");
            level5.setHint("功率：-20dBm，覆盖半径：约7米");
            powers.add(level5);

            SensoroTransmitPower level6 = new SensoroTransmitPower();
            level6.setPower(TransmitPower.LEVEL6);
            level6.setLevel("6档");
            level6.setHint("功率：-16dBm，覆盖半径：约15米");
            powers.add(level6);

            SensoroTransmitPower level7 = new SensoroTransmitPower();
            level7.setPower(TransmitPower.LEVEL7);
            level7.setLevel("7档");
            level7.setHint("功率：-12dBm，覆盖半径：约20米");
            powers.add(level7);

            SensoroTransmitPower level8 = new SensoroTransmitPower();
            level8.setPower(TransmitPower.LEVEL8);
            level8.setLevel("8档");
            level8.setHint("功率：-8dBm，覆盖半径：约25米");
            powers.add(level8);

            SensoroTransmitPower level9 = new SensoroTransmitPower();
            level9.setPower(TransmitPower.LEVEL9);
            level9.setLevel("9档");
            level9.setHint("功率：-4dBm，覆盖半径：约45米");
            powers.add(level9);

            SensoroTransmitPower level10 = new SensoroTransmitPower();
            level10.setPower(TransmitPower.LEVEL10);
            level10.setLevel("10档");
            level10.setHint("功率：0dBm，覆盖半径：约70米");
            powers.add(level10);

            SensoroTransmitPower level11 = new SensoroTransmitPower();
            level11.setPower(TransmitPower.LEVEL11);
            level11.setLevel("最高");
            level11.setHint("功率：+4dBm，覆盖半径：约100米");
            powers.add(level11);
        }

        // Any other model leaves the list empty, so no options are shown and the right button
        // returns no "action" extra.
        for (int i = 0; i < powers.size(); i++) {
            // Enum constants compare by identity, so == is enough; at most one entry matches
            // because each level appears once.
            if (powers.get(i).getPower() == curPower) {
                powers.get(i).setSelected(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size are ignored.
        if (position < powers.size()) {
            // Every flag is cleared before the tapped one is set, so only one level is selected
            // after a tap.
            for (int i = 0; i < powers.size(); i++) {
                powers.get(i).setSelected(false);
            }
            powers.get(position).setSelected(true);
            // The flags live on the model objects, so the adapter must be told to redraw for the
            // new selection to show.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                Intent it = new Intent();
                // Puts the selected level's TransmitPower enum as a serializable extra; when none
                // is selected, the result is still RESULT_OK but has no "action" extra.
                for (int i = 0; i < powers.size(); i++) {
                    if (powers.get(i).isSelected()) {
                        it.putExtra("action", powers.get(i).getPower());
                    }
                }
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
        }
    }
}
