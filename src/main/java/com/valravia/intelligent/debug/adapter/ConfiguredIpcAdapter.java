/*
 * Lists configured IP cameras, each row a SlideMenuLayout that pairs the camera's name and address
 * with a swipe menu whose delete button removes the camera. When logged in locally, deletion goes
 * straight to the local IpcDB. Otherwise the server is asked first, and the database and list are
 * updated only after it reports success. The adapter removes entries from the caller's list
 * itself, so that list must be mutable.
 */
package com.valravia.intelligent.debug.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

public class ConfiguredIpcAdapter extends BaseAdapter {

	private Context mContext;
	private List<Ipc.IpcInfo> mDatas;

	public ConfiguredIpcAdapter(Context context, List<Ipc.IpcInfo> datas) {
		mContext = context;
		mDatas = datas;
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
			// Content and menu are inflated separately and joined in a SlideMenuLayout, which is
			// what the reuse branch later casts convertView back to.
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_configured_ipc, parent, false);
			View menuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_edit_del, parent, false);
			holder = new ViewHolder();
			holder.ipcName = (TextView) contentView.findViewById(R.id.ipc_name);
			holder.ipcAddress = (TextView) contentView.findViewById(R.id.ipc_address);
			holder.editBtn = menuView.findViewById(R.id.slide_menu_edit);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			layout = new SlideMenuLayout(contentView, menuView);
			layout.setPosition(position);
			layout.setTag(holder);
		} else {
			layout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) layout.getTag();
			// A recycled row may still have its menu swiped open from its previous item, so the
			// menu is closed before the row is shown for a new position.
			layout.closeMenu();
			layout.setPosition(position);
		}
		bind(holder, position);
		return layout;
	}

	private void bind(ViewHolder holder, int position) {
		Ipc.IpcInfo info = mDatas.get(position);
		holder.ipcName.setText(info.getIpcName());
		holder.ipcAddress.setText(info.getLocalAddress());
		// The edit button in this shared menu layout is hidden, leaving delete as the only action.
		holder.editBtn.setVisibility(View.GONE);
		// A new listener is attached on each bind, so the position it carries matches the item
		// last bound to this row.
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
	}

	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (ConnMfManager.isLocalLogin()) {
				IpcDB idb = new IpcDB();
				idb.deleteById(mDatas.get(position).getMainframeCode(), mDatas.get(position).getIpcId());
				idb.dispose();
				// The database row is deleted before the list entry is removed because the delete
				// reads both ids from the entry at this position.
				mDatas.remove(position);
				notifyDataSetChanged();
			} else {
				final Ipc.IpcInfo info = mDatas.get(position);
				ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.DEL_IPC, mContext,
						new ServerAsyncTaskManager.AsyncTaskListener() {
							@Override
							public void onSuccessListener(BaseModel data) {
								IpcDB idb = new IpcDB();
								// The item captured at click time is removed, so changes to the list
								// while the request is pending do not shift the target.
								idb.deleteById(info.getMainframeCode(), info.getIpcId());
								idb.dispose();
								mDatas.remove(info);
								notifyDataSetChanged();
							}

							@Override
							public void onFailListener(BaseModel data) {
							}
						}, mDatas.get(position));
			}
		}
	}

	static class ViewHolder {
		View editBtn;
		View delBtn;
		TextView ipcName;
		TextView ipcAddress;
	}

}
