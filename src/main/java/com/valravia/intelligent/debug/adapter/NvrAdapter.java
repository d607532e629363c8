/*
 * Lists network video recorders by local address in swipe-menu rows that offer edit and delete.
 * Edit opens NvrEditActivity with the tapped entry. Delete removes the recorder and its linked IP
 * cameras from the local databases and from the list, either directly when logged in locally or
 * after the server confirms the DEL_NVR task. Both branches end in delNvr, which works by index
 * into the current list.
 */
package com.valravia.intelligent.debug.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.NvrEditActivity;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.io.Serializable;
import java.util.List;

public class NvrAdapter extends BaseAdapter {

	private Context mContext;
	private List<Nvr.NvrInfo> mDatas;

	public NvrAdapter(Context context, List<Nvr.NvrInfo> datas) {
		mContext = context;
		mDatas = datas;
	}

	/**
	 * Replaces the list reference without refreshing, so the caller decides when the rows redraw.
	 */
	public void setList(List<Nvr.NvrInfo> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		SlideMenuLayout layout;
		if (convertView == null) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_nvr, parent, false);
			View menuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_edit_del, parent, false);
			holder = new ViewHolder();
			holder.nvrAddress = (TextView) contentView.findViewById(R.id.nvr_address);
			holder.editBtn = menuView.findViewById(R.id.slide_menu_edit);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			layout = new SlideMenuLayout(contentView, menuView);
			layout.setPosition(position);
			layout.setTag(holder);
		} else {
			layout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) layout.getTag();
			// Recycled rows have their swipe menu closed so that a menu opened for a previous item
			// does not stay open.
			layout.closeMenu();
			layout.setPosition(position);
		}
		bind(holder, position);
		return layout;
	}

	private void bind(ViewHolder holder, int position) {
		Nvr.NvrInfo nvrInfo = mDatas.get(position);
		holder.nvrAddress.setText(nvrInfo.getLocalAddress());
		// Both listeners are rebuilt on each bind, so after a removal and refresh they carry the
		// shifted positions.
		holder.editBtn.setOnClickListener(new OnEditBtnClickListener(position));
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
	}

	/**
	 * Cameras tied to this recorder are deleted before the recorder itself. The list entry is
	 * removed last because both deletes read the getMainframeCode and getNvrId values from the
	 * entry at this position. For example, removing index 2 of 5 leaves 4 rows, and the entry that
	 * was at index 3 is now shown at 2.
	 */
	private void delNvr(int position) {
		IpcDB idb = new IpcDB();
		idb.deleteByNvrId(mDatas.get(position).getMainframeCode(), mDatas.get(position).getNvrId());
		idb.dispose();
		NvrDB db = new NvrDB();
		db.deleteById(mDatas.get(position).getMainframeCode(), mDatas.get(position).getNvrId());
		db.dispose();
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (ConnMfManager.isLocalLogin()) {
				NvrAdapter.this.delNvr(position);
			} else {
				final Nvr.NvrInfo info = mDatas.get(position);
				ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.DEL_NVR, mContext,
						new ServerAsyncTaskManager.AsyncTaskListener() {
							@Override
							public void onSuccessListener(BaseModel data) {
								// The entry's current index is looked up when the reply arrives,
								// since the list may have changed while the request was pending.
								int index = mDatas == null ? -1 : mDatas.indexOf(info);
								// A negative index means the entry is already gone from the list,
								// so nothing is deleted locally.
								if (index >= 0) {
									NvrAdapter.this.delNvr(index);
								}
							}

							@Override
							public void onFailListener(BaseModel data) {
								// On failure the list and the databases stay unchanged, and the
								// reply is shown as an error toast.
								AndroidUtil.showErrorToast(mContext, data);
							}
						}, info);
			}
		}
	}

	class OnEditBtnClickListener implements View.OnClickListener {
		private int position;

		public OnEditBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Refreshing first rebinds the rows, and reused rows go through getView's reuse
			// branch, which closes their open menus.
			notifyDataSetChanged();

			Intent it = new Intent();
			it.setClass(mContext, NvrEditActivity.class);
			// The entry must be Serializable for this cast to succeed, and the context must be an
			// Activity for the launch below; the result comes back with request code 0.
			it.putExtra("info", (Serializable) mDatas.get(position));
			((Activity) mContext).startActivityForResult(it, 0);
		}

	}

	static class ViewHolder {
		View editBtn;
		View delBtn;
		TextView nvrAddress;
	}

}
