/*
 * Edits one TV channel of the device whose id arrives in the "id" extra, or adds a new one when no
 * TVChannel arrives in the "info" extra. onCreate fills the form and the icon. The icon popup
 * reports each pick back through onIconChanged. The confirm button validates with checkInput,
 * rejects a name already used by another channel of the same device, then updates or inserts
 * through TVChannelDB. Only a successful save sets RESULT_OK and closes the screen; a duplicate
 * name leaves the form open.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.TVChannelDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.TVChannel;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.PopWindowTVChannelIcon;

import java.util.List;
import java.util.UUID;

public class TVChannelEditActivity extends BaseActivity implements View.OnClickListener,PopWindowTVChannelIcon.OnIconChangedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_channel_edit);
        if (getIntent() != null) {
            // -1 is the missing-extra value; with it the screen closes at once.
            mDevId = getIntent().getIntExtra("id", -1);
            mTVChannel = (TVChannel) getIntent().getSerializableExtra("info");
        }

        if (mDevId == -1) {
            finish();
        } else {
            onBack();
            setTitleText(getResources().getString(R.string.title_tv_channel_edit));
            findViewById(R.id.confirm_btn).setOnClickListener(this);
            mChannelName = (EditText) findViewById(R.id.tv_channel_name);
            mChannelValue = (EditText) findViewById(R.id.tv_channel_value);
            mIcon = (ImageView) findViewById(R.id.tv_channel_icon);
            mIcon.setOnClickListener(this);
            mPopWindowTVChannelIcon = new PopWindowTVChannelIcon(mContext);
            mPopWindowTVChannelIcon.setListener(this);
            mPopWindowTVChannelIcon.setWidth(ScreenUtil.getScreenWidth());

            // A passed channel means edit mode: the form is prefilled and the cursor is put at the
            // end of each field. Without one the screen adds a channel and starts with the default
            // icon.
            if (mTVChannel != null) {
                // Goes through the listener so that mIconName is set as well as the image, since
                // saving reads mIconName.
                onIconChanged(mTVChannel.getIcon());
                mChannelName.setText(mTVChannel.getName());
                mChannelName.setSelection(mTVChannel.getName().length());
                mChannelValue.setText(String.valueOf(mTVChannel.getChannel()));
                mChannelValue.setSelection(String.valueOf(mTVChannel.getChannel()).length());
            } else {
                onIconChanged("video_tv_station_1");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                if (checkInput()) {

                    boolean err = false;
                    TVChannelDB tvdb = new TVChannelDB();
                    TVChannel channel = new TVChannel();
                    // Existing channels of this device, read once and used only for the
                    // duplicate-name check.
                    List<TVChannel> list = tvdb.getChannelByDevId(ConnMfManager.getLastMainframeCode(), mDevId);

                    channel.setDevId(mDevId);
                    channel.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
                    channel.setIcon(mIconName);
                    channel.setName(mChannelName.getText().toString().trim());
                    // checkInput has already confirmed that the value parses as an int.
                    channel.setChannel(Integer.parseInt(mChannelValue.getText().toString().trim()));

                    // Edit mode keeps the stored id and sort, so update writes to the same row.
                    if (mTVChannel != null) {
                        channel.setId(mTVChannel.getId());
                        channel.setSort(mTVChannel.getSort());

                        for (int i = 0; i < list.size(); i++) {
                            // A name match with the row being edited is allowed. For example,
                            // saving "News" unchanged matches its own id and is skipped, while
                            // another row named "News" sets err. Names are compared exactly, case
                            // included, against the trimmed input.
                            if (list.get(i).getName().equals(channel.getName()) && !list.get(i).getId().equals(channel.getId())) {
                                err = true;
                                break;
                            }
                        }

                        if (err) {
                            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_repeat);
                        } else {
                            tvdb.update(channel);
                        }
                    } else {

                        // In add mode any existing channel with the same name blocks the insert.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(channel.getName())) {
                                err = true;
                                break;
                            }
                        }

                        if (err) {
                            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_repeat);
                        } else {
                            // New rows get a random UUID as id and the fixed sort value 999999999.
                            channel.setId(UUID.randomUUID().toString());
                            channel.setSort(999999999);
                            tvdb.add(channel);
                        }
                    }

                    // The DB helper is disposed on both the saved and the rejected paths.
                    tvdb.dispose();

                    if (!err) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            case R.id.tv_channel_icon:
                // The popup, sized to the full screen width in onCreate, opens under the icon,
                // shifted 8dp left and 3dp down after dip2px conversion.
                mPopWindowTVChannelIcon.showAsDropDown(mIcon, -ScreenUtil.dip2px(8), ScreenUtil.dip2px(3));
                break;
        }
    }

    /**
     * 判断输入信息
     */
    private boolean checkInput() {
        // Checks run in order, and only the first failure is toasted. The name must be non-empty
        // and pass checkEditTextInput. The value must be non-empty and fit an int.
        boolean result = true;

        if (AndroidUtil.editIsEmpty(mChannelName)) {
            result = false;
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_empty);
        } else if (!AndroidUtil.checkEditTextInput(mChannelName)) {
            result = false;
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_err);
        } else if (!AndroidUtil.isIntValue(mChannelValue)) {
            result = false;
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_err);
        }

        return result;
    }

    @Override
    public void onIconChanged(String iconName) {
        // The name is resolved to a drawable id through AndroidUtil before it is shown.
        mIcon.setImageResource(AndroidUtil.getDrawableId(mContext, iconName));
        mIconName = iconName;
    }

    /**
     * Device the channels belong to, set from the "id" extra.
     */
    private int mDevId;
    /**
     * Channel being edited, or null when adding.
     */
    private TVChannel mTVChannel;

    private EditText mChannelName;
    private EditText mChannelValue;
    private ImageView mIcon;
    private PopWindowTVChannelIcon mPopWindowTVChannelIcon;
    /**
     * Name of the chosen icon; this string, not the image, is what gets saved.
     */
    private String mIconName;
}
