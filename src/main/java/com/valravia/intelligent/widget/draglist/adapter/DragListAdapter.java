package com.valravia.intelligent.widget.draglist.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valravia.intelligent.debug.model.Scene;

import java.util.List;

/**
 * Base of the scene drag list's adapter: the calls a drag list makes on its adapter while a row
 * is dragged (hide the dragged row, move it, animate the rows it passes).
 */
public abstract class DragListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<Scene> mList;

    public DragListAdapter(Context context, List<Scene> list) {
        mContext = context;
        mList = list;
    }

    /** Whether the row at the invisible position is drawn after all (on drop). */
    public abstract void showDropItem(boolean showItem);

    /** The row drawn empty while it is dragged; -1 for none. */
    public abstract void setInvisiblePosition(int position);

    /** Puts the dragged item at index. */
    public abstract void addDragItem(int index, Scene item);

    /** Direction of the last move: 1 down, 0 up, -1 none. */
    public abstract void setLastFlag(int flag);

    /** Height of a row, by which the passed rows slide. */
    public abstract void setHeight(int height);
}
