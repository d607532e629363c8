/*
 * Lists the NVRs stored locally for the current mainframe and opens the editor from the title
 * "add" button. The list is read from NvrDB once in init(). When a child screen returns RESULT_OK,
 * the same list object is cleared and refilled, so the adapter that holds it picks up the change
 * after notifyDataSetChanged. Tapping a row opens IpcListActivity with the chosen NvrInfo as
 * "info".
 */
package com.valravia.intelligent.debug.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.NvrAdapter;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.List;

/**
 * NVR 列表，添加NVR 按钮
 *
 */
public class NvrListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SlideMenuListView mListView;
	private NvrAdapter mAdapter;
	private List<Nvr.NvrInfo> mList;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nvr_list);
		setTitleText(R.string.nvr_list);
		showTitleRightTextBtn(this, R.string.title_right_btn_add);
		onBack();
		init();
	}

	@SuppressLint("HandlerLeak") private void init() {
		NvrDB ndb = new NvrDB();
		mList = ndb.getNvrAll(ConnMfManager.getLastMainframeCode());
		ndb.dispose();
		mListView = (SlideMenuListView) findViewById(R.id.list_view);
		mAdapter = new NvrAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Only the title button uses this listener. It starts the editor with no "info" extra, so the
	 * editor opens in add mode.
	 */
	@Override public void onClick(View v) {
		Intent it = new Intent();
		it.setClass(mContext, NvrEditActivity.class);
		showActivity(it);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			NvrDB ndb = new NvrDB();
			// The list is refilled in place rather than replaced, because the adapter keeps a
			// reference to this exact object.
			mList.clear();
			mList.addAll(ndb.getNvrAll(ConnMfManager.getLastMainframeCode()));
			ndb.dispose();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the end of the data list are ignored.
		if(position < mList.size()) {
			Nvr.NvrInfo info = mList.get(position);
			Intent it = new Intent();
			it.setClass(this, IpcListActivity.class);
			it.putExtra("info", info);
			showActivity(it);
		}
	}
}
