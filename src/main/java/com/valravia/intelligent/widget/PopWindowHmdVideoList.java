/*
 * Full-screen popup listing the videos a TPD device reports; tapping a row sends a "playposter"
 * command with that row's title and path. showPopupWindow builds and shows the window through
 * init, or dismisses it if it is showing. getData requests "getposterlist" and parses each
 * returned tpdinfo JSON array of title/path objects into videoName, which the adapter displays. It
 * then ends the pull-to-refresh with success or failure. With the two-argument constructor mDevice
 * stays null, so getData reports failure at once.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.RoomHmdVideoListAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：HMD弹出层
 */
public class PopWindowHmdVideoList extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private JSONArray jsonObjects = new JSONArray();
    private Context mContext;
    private ListView videoList;
    private RoomHmdVideoListAdapter adapter;
    private Button hmd_close_pop;
    private Area mArea;
    /**
     * The same list instance is handed to the adapter, so the rows change when it is cleared and
     * refilled and notifyDataSetChanged is called; reassigning it would detach it from the
     * adapter.
     */
    private List<RoomHmdVideoListAdapter.HMDPlayList> videoName = new ArrayList<>();
    private PullToRefreshLayout ptrl;
    /**
     * Only the first getData call starts the auto-refresh animation; later calls, including ones
     * from a rebuilt window, do not.
     */
    private boolean isFirstIn = true;
    int lastId = 0;
    private Tpd mDevice;
    private int deviceId;
    /**
     * When true, getData also sends "localquery" to deviceId after requesting the list.
     */
    private boolean flag;
    private RoomHmdVideoListAdapter.HMDPlayList hmdPlayList;

    public PopWindowHmdVideoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PopWindowHmdVideoList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PopWindowHmdVideoList(Context context, Tpd mDevice, int deviceId, boolean flag) {
        super(context);
        mContext = context;
        this.mDevice = mDevice;
        this.deviceId = deviceId;
        this.flag = flag;
    }

    /**
     * Inflates a new view, list and adapter on every call, but keeps the existing videoName, so a
     * reopened window shows the previous items until new data arrives.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_hmd_video_list, null);
        setAnimationStyle(R.style.popwindow_hmd_anim_style);


        hmd_close_pop = (Button) view.findViewById(R.id.hmd_close_pop);
        hmd_close_pop.setOnClickListener(this);

        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.hmd_refresh_view));
        ptrl.setOnRefreshListener(this);
        videoList = (ListView) view.findViewById(R.id.hmd_content_view);
        videoList.setOnItemClickListener(this);

        // The adapter is created after this call, so the success callback's notifyDataSetChanged
        // depends on the response arriving after init has returned.
        getData(0);

        // 定义适配器
        adapter = new RoomHmdVideoListAdapter(mContext, videoName);
        videoList.setAdapter(adapter);


        // 设置弹出窗体的View
        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // 设置弹出窗体可点击
        setFocusable(true);

        // Applies the size, background and focus settings, then the window is shown at the bottom
        // with no offset.
        update();

        View rootview = LayoutInflater.from(mContext).inflate(R.layout.fragment_hmd_control, null);
        showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    public void showPopupWindow() {
        if (!isShowing()) {
            init();
        } else {
            dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hmd_content_view:
                // Highlights the row before sending, so the selection shows even if the command
                // fails.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                sendVideoInfo(position);

                break;
        }
    }

    /*
    * 点击跳转使用
    * */
    private void sendVideoInfo(int pos) {
        // The ListView position indexes videoName directly, which holds because the adapter is
        // backed by that list and no header rows are added here.
        hmdPlayList = videoName.get(pos);
        HashMap<String, String> commandMap = new HashMap<>();
        commandMap.put("title", hmdPlayList.getName());
        commandMap.put("path", hmdPlayList.getPath());
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playposter", commandMap);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hmd_close_pop:
                dismiss();
                break;
        }
    }

    private void getData(int lastId) {
        if (isFirstIn) {
            ptrl.autoRefresh();
            isFirstIn = false;
        }

        // Without a device nothing is requested and the refresh ends as failed.
        if (mDevice == null) {
            ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            return;
        }

        List<Object> argsArray = new ArrayList<Object>();
        argsArray.add(0);
        argsArray.add(900);
        argsArray.add("");
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {


                ICSTpdStatus tpdStatus = (ICSTpdStatus) object;

                List<ICSTpdStatus.ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();
                if (!ListUtils.isEmpty(statusInfo)) {
                    for (int i = 0; i < statusInfo.size(); i++) {
                        // Only the status entry for this device is used; entries for other devices
                        // are skipped.
                        if (statusInfo.get(i).getDevid() == mDevice.getTpdId()) {
                            List<ICSTpdStatus.ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(statusQueryinfo)) {
                                for (int j = 0; j < statusQueryinfo.size(); j++) {
                                    ICSTpdStatus.ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
                                    String tpdinfo = icsTpdInfo.getTpdinfo();
                                    if (!TextUtils.isEmpty(tpdinfo)) {
                                        try {
                                            // Each non-empty tpdinfo replaces the whole list. If
                                            // two entries return 3 and 5 items, the list ends with
                                            // the 5. The string is parsed before clear, so a
                                            // string that is not a JSON array leaves the old list
                                            // in place.
                                            JSONArray array = new JSONArray(tpdinfo);
                                            jsonObjects = array;
                                            videoName.clear();
                                            for (int y = 0; y < array.length(); y++) {
                                                RoomHmdVideoListAdapter.HMDPlayList hmdPlayList = new RoomHmdVideoListAdapter.HMDPlayList();

                                                JSONObject obj = array.getJSONObject(y);
                                                // A missing or null title or path leaves that field
                                                // unset on the item instead of failing.
                                                if (!obj.isNull("title")) {
                                                    hmdPlayList.setName(obj.getString("title"));
                                                }
                                                if (!obj.isNull("path")) {
                                                    hmdPlayList.setPath(obj.getString("path"));
                                                }

                                                videoName.add(hmdPlayList);
                                            }

                                            adapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                if (!ListUtils.isEmpty(videoName)) {
                    adapter.notifyDataSetChanged();
                }
                // Reported as success even when no entry matched and the list is unchanged.
                ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);

            }

            @Override
            public void onFailListener(ICSBaseModel object) {
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }, "getposterlist", argsArray);

        // Sent right after the list request, without waiting for its result.
        if (flag) {
            ICSControl.ctrlDevice(mContext, deviceId, "localquery");
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(0);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more fetches nothing and only ends the gesture.
        ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

}
