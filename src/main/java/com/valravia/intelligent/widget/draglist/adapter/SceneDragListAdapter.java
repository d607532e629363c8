/*
 * Holds the scene list behind a drag-sortable list and builds its swipe menu. A hidden position,
 * drop visibility, direction flag and row height are recorded through the overrides. Taps on the
 * swipe menu are forwarded to a registered menu listener along with the row position. createMenu
 * returns a new menu with an edit item and a red delete item, each 65 dp wide.
 */
package com.valravia.intelligent.widget.draglist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Scene;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.draglist.DragListView;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.SwipeMenuItem;
import com.valravia.intelligent.widget.draglist.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器，用于刷新数据
 */
public class SceneDragListAdapter extends DragListAdapter implements SwipeMenuView.OnSwipeItemClickListener {

    private Context mContext;
    private List<Scene> arrayTitles;
    private DragListView.OnMenuItemClickListener onMenuItemClickListener;
    private int invisilePosition = -1;
    private boolean ShowItem = false;
    private ArrayList<Object> mCopyList = new ArrayList<>();
    public boolean isHidden;
    private int lastFlag = -1;
    private int height;

    /**
     * The same list reference goes to the superclass and is kept here, so replacements made by
     * addDragItem change the caller's list.
     */
    public SceneDragListAdapter(Context context, List<Scene> arrayTitles) {
        super(context, arrayTitles);
        this.mContext = context;
        this.arrayTitles = arrayTitles;
    }

    @Override
    public void showDropItem(boolean showItem) {
        this.ShowItem = showItem;
    }

    @Override
    public void setInvisiblePosition(int position) {
        invisilePosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        return arrayTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayTitles.get(position);
    }

    /**
     * The row position serves as the id, so ids follow position rather than the scene.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the scene at index, keeping the size unchanged; an index outside 0..size-1 makes
     * remove throw IndexOutOfBoundsException.
     */
    @Override
    public void addDragItem(int index, Scene item) {
        arrayTitles.remove(index);
        arrayTitles.add(index, item);
    }

    @Override
    public void setLastFlag(int flag) {
        this.lastFlag = flag;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Passes the row position taken from the menu view together with the index of the menu item
     * that was tapped.
     */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    @Override
    public void setOnMenuItemClickListener(DragListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Builds a new menu on every call, adding edit before delete.
     */
    public SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(mContext);
        // 编辑
        SwipeMenuItem editItem = new SwipeMenuItem(mContext);
        editItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_edit));
        editItem.setTitleSize(18);
        editItem.setTitleColor(mContext.getResources().getColor(R.color.white));
        editItem.setBackground(new ColorDrawable(Color.rgb(199, 199, 204)));
        editItem.setWidth(ScreenUtil.dip2px(65));
        menu.addMenuItem(editItem);
        // 删除
        SwipeMenuItem openItem2 = new SwipeMenuItem(mContext);
        openItem2.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_del));
        openItem2.setTitleSize(18);
        openItem2.setTitleColor(mContext.getResources().getColor(R.color.white));
        openItem2.setBackground(new ColorDrawable(Color.rgb(255, 59, 48)));
        openItem2.setWidth(ScreenUtil.dip2px(65));
        menu.addMenuItem(openItem2);
        return menu;
    }
}
