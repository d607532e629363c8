package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Device;

import java.util.List;

/**
 * A drop-down list of devices (background music players, air conditioners, floor heating, fresh
 * air) shown under the device name; picking one hands it to the listener and closes the list.
 */
public class ChangeBgmDialog extends Dialog implements AdapterView.OnItemClickListener {

    private List<Device> mList;
    private OnBgmDeviceChangeListener mListener;

    public ChangeBgmDialog(Context context, int theme, List<Device> list) {
        super(context, theme);
        mList = list;
        setContentView(R.layout.dialog_change_bgm);
        setCanceledOnTouchOutside(true);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<Device>(context, R.layout.list_item_change_bgm, R.id.bgm_name, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.bgm_name)).setText(getItem(position).getDeviceDes());
                return view;
            }
        });
        listView.setOnItemClickListener(this);
    }

    public void setListener(OnBgmDeviceChangeListener listener) {
        mListener = listener;
    }

    /**
     * Places the list's top left corner at x, y of the window (below the status bar).
     */
    public void setLoaction(int x, int y) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            mListener.onBgmChanged(mList.get(position));
        }
    }

    public interface OnBgmDeviceChangeListener {
        void onBgmChanged(Device bgm);
    }
}
