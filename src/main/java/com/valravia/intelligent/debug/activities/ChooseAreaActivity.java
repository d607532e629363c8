/*
 * Lists the areas stored for the last mainframe code and lets the user pick one. If the intent
 * carries an area id under ID_KEY, that area starts out selected. The title's left button is wired
 * to this activity's onClick, so pressing it confirms the pick: the chosen Area goes back as
 * INFO_KEY with RESULT_OK. If nothing is selected, a toast is shown instead.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.ChooseAreaAdapter;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.List;

public class ChooseAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ChooseAreaAdapter mAdapter;
    private ListView mListView;

    private int mAreaId;
    private List<Area> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        // Passing this instead of the default listener makes the left title button confirm the
        // selection rather than simply closing.
        onBack(this);
        if (getIntent() == null) {
            finish();
        } else {
            setTitleText(R.string.sensor_set_area_title);
            mAdapter = new ChooseAreaAdapter(mContext);
            // initData must run after mAdapter is created because it sets the preselected position
            // on it. When no areas exist it calls finish, but the rest of onCreate still runs.
            initData();
            mAdapter.setList(areas);
            mListView = (ListView) findViewById(R.id.list_view);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    private void initData() {
        // -1 means the caller gave no area to preselect.
        mAreaId = getIntent().getIntExtra(ID_KEY, -1);
        AreaDB adb = new AreaDB();
        areas = adb.getAllArea(ConnMfManager.getLastMainframeCode());
        adb.dispose();
        if (ListUtils.isEmpty(areas)) {
            AndroidUtil.showToast(mContext, getString(R.string.sensor_setting_not_area));
            finish();
        } else if (mAreaId != -1) {
            // The first area with a matching id is selected; for ids [3, 7, 9] and an incoming 7,
            // position 1 is selected.
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).getAreaId() == mAreaId) {
                    mAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions past the end of the area list.
        if (position < areas.size()) {
            mAdapter.setSelectedPosition(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Both bounds are checked, so a selection that is negative (none) or past the list
                // end shows a toast instead of returning a result.
                if (mAdapter.getSelectedPosition() > -1
                        && mAdapter.getSelectedPosition() < areas.size()) {
                    Intent data = new Intent();
                    data.putExtra(INFO_KEY, areas.get(mAdapter.getSelectedPosition()));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    AndroidUtil.showToast(mContext, getString(R.string.sensor_setting_select_area));
                }
                break;
        }
    }
}
