/*
 * Shows a pull-to-refresh list of the cameras for the last-connected mainframe and opens a live
 * view for the one tapped. A refresh can start when the view is created, the first time the
 * fragment becomes visible, or when the empty placeholder is tapped; each refresh runs getData.
 * getData rebuilds the shared mList from the local IpcDB rows and the cloud device list, then
 * updates the adapter, the placeholder and the refresh state. onItemClick picks by the item's
 * runtime type: a local camera plays over RTSP through its NVR, a cloud device needs an access
 * token first, and any other type shows a toast.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.VideoPlayerActivity;
import com.valravia.intelligent.debug.adapter.IpcAdapter;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Common;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.callback.RequestCallBack;
import com.valravia.intelligent.widget.PullToRefreshLayout;
import com.valravia.intelligent.widget.PullableListView;
import com.lannevik.EzLiveActivity;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

public class SecurityRealPlayFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	private IpcAdapter mAdapter;
	private PullableListView mListView;
	private PullToRefreshLayout ptrl;
	/**
	 * The adapter is given this same list object, so getData changes it in place and then calls
	 * notifyDataSetChanged. Local cameras come first and cloud devices after them, and onItemClick
	 * uses adapter positions as indexes into this list.
	 */
	private List<Object> mList = new ArrayList<Object>();
	/**
	 * Stays true until the first visible refresh, so later visibility changes do not reload the
	 * list.
	 */
	private boolean isFirstIn = true;
	/**
	 * Shown only when mList is empty after a successful load; tapping it starts another refresh.
	 */
	private View notContent;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated with no parent, which is why the InflateParams lint warning is
		// suppressed.
		View view = inflater.inflate(R.layout.fram_security_real_play, null);

		mListView = (PullableListView)view.findViewById(R.id.list_view);
		notContent = view.findViewById(R.id.not_content_layout);
		notContent.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		ptrl = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		
		mAdapter = new IpcAdapter(mContext,mList);
		mListView.setAdapter(mAdapter);
		
		// Asks the layout to begin a refresh as soon as the view exists.
		ptrl.autoRefresh();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mIsVisible && mIsCreated) {
			// ptrl is assigned only in onCreateView, so this branch depends on both base-class
			// flags being set before it is reached.
			if(isFirstIn) {
				ptrl.autoRefresh();
				isFirstIn = false;
			}
		}
	}

	/**
	 * The max argument is not used, and each call reloads the whole list. GET_EZ_DEVICE is keyed by the
	 * last mainframe code.
	 */
	private void getData(int max) {
		String mainframeCode = ConnMfManager.getLastMainframeCode();
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_EZ_DEVICE, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel object) {
				EzDevice bean = (EzDevice) object;
				if(bean != null){
					// The list is cleared only in the success callback, so a failed request leaves
					// the old rows on screen.
					mList.clear();
					Log.i("--","---getEzList----"+bean.getEzList().size());
					IpcDB idb = new IpcDB();
					// Local cameras are read from IpcDB using the current mainframe code, and each
					// IpcDB instance is disposed right after its query.
					mList.addAll(idb.getIpcByCode(ConnMfManager.getLast().getMainframeCode()));
					idb.dispose();
					mList.addAll(bean.getEzList());
					mAdapter.notifyDataSetChanged();
					// For example, zero local cameras and zero cloud devices leave the list empty,
					// so the placeholder is shown; a single row from either source hides it.
					if(!ListUtils.isEmpty(mList)){
						notContent.setVisibility(View.GONE);
					}else{
						notContent.setVisibility(View.VISIBLE);
					}

					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				}else{
					// No cloud device list: show only the locally stored cameras
					mList.clear();
					IpcDB idb = new IpcDB();
					mList.addAll(idb.getIpcByCode(ConnMfManager.getLast().getMainframeCode()));
					idb.dispose();
					mAdapter.notifyDataSetChanged();
					if(!ListUtils.isEmpty(mList)){
						notContent.setVisibility(View.GONE);
					}else{
						notContent.setVisibility(View.VISIBLE);
					}
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}

			@Override
			public void onFailListener(BaseModel model) {
				// A null model stands for no usable response and gets the generic
				// connection-failure toast; otherwise the toast is based on the model's error
				// code.
				if(model != null){
					AndroidUtil.showErrorToast(mContext, model.getCode());
				}else{
					AndroidUtil.showToast(mContext, R.string.server_connection_failure);
				}
				// Passing FAIL ends the pull in its failed state. mList keeps its previous contents.
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
			}
		}, false, mainframeCode, "");
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The argument is ignored by getData, so 0 has no effect.
		getData(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// getData always loads the full list, so load-more has nothing to fetch and ends at once
		// as succeeded.
		ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the list size are ignored, so a row the adapter adds beyond mList
		// opens nothing.
		if (position < mList.size()) {
			final Object obj = mList.get(position);
			if (obj instanceof Ipc.IpcInfo) {
				Intent intent = new Intent();
				Ipc.IpcInfo ipc = (Ipc.IpcInfo) obj;
				NvrDB ndb = new NvrDB();
				// The NVR is found by the mainframe code together with the camera's NVR id; a null
				// result shows a toast and nothing opens.
				Nvr.NvrInfo nvr = ndb.getNvrById(ConnMfManager.getLast().getMainframeCode(), ipc.getNvrId());
				ndb.dispose();
				if (nvr == null) {
					AndroidUtil.showToast(mContext, R.string.security_manual_query_not_find_nvr);
				} else {
					String rtspAddr = "rtsp://" + nvr.getAdminName() + ":" + JavaUtil.makeMD5(nvr.getAdminPassword()) + "@" + nvr.getLocalAddress() + ":" + ipc.getLocalPort() + "/" + ipc.getSrespath();
					// When the use-net flag is set (its default is true), the host becomes the
					// mainframe's internet address and the port becomes the camera's internet
					// port; the NVR address is not used.
					if (ConnMfManager.getLastUseNet()) {
						rtspAddr = "rtsp://" + nvr.getAdminName() + ":" + JavaUtil.makeMD5(nvr.getAdminPassword()) + "@" + ConnMfManager.getLast().getInternetAddress() + ":" + ipc.getInternetPort() + "/" + ipc.getSrespath();
					}
					intent.putExtra("type", rtspAddr);
					intent.putExtra("info", nvr);
					intent.putExtra("string", ipc);
					intent.setClass(mContext, VideoPlayerActivity.class);
					startActivity(intent);
				}
			} else if(obj instanceof EzDevice.EzDeviceModel){
				// Cloud devices need an access token, which is fetched asynchronously and handed
				// to EZOpenSDK before the live view opens.
				Common.getTokenWithCallback(mContext,new RequestCallBack() {

					@Override
					public void onSuccess(Object object) {
						EZOpenSDK.getInstance().setAccessToken((String)object);
						// The fragment may be detached by the time the callback runs; the token is
						// still set, but no activity is started.
						if (getActivity() == null) {
							return;
						}
						EzDevice.EzDeviceModel model = (EzDevice.EzDeviceModel)obj;
						Intent intent = new Intent();
						intent.putExtra("info", model);
						intent.setClass(mContext, EzLiveActivity.class);
						startActivity(intent);
					}

					// If the token fetch fails, nothing is shown and no activity opens.
					@Override
					public void onFailer(Object object) {
					}
				});
			}else{
				AndroidUtil.showToast(mContext, "not support");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The only view that uses this listener is the empty placeholder.
		switch (v.getId()) {
		case R.id.not_content_layout:
			ptrl.autoRefresh();
			break;
		}
	}
	
}
