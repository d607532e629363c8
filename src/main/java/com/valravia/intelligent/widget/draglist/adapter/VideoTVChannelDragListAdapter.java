/*
 * Shows TV channels as rows of a drag-sortable list, each wrapped in a swipe layout with edit and
 * delete items. A hidden position, direction flag and row height set from outside shape getView:
 * it blanks the hidden row and slides the rows on one side of it by one row height. exchange moves
 * a channel to a new position. copyList and pastList snapshot and restore the whole order through
 * a second list, and exchangeCopy applies moves to that snapshot. Menu taps are forwarded with the
 * row position to the registered listener.
 */
package com.valravia.intelligent.widget.draglist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.TVChannel;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.SwipeMenuItem;
import com.valravia.intelligent.widget.draglist.SwipeMenuLayout;
import com.valravia.intelligent.widget.draglist.SwipeMenuView;
import com.valravia.intelligent.widget.draglist.VideoTVChannelDragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器，用于数据展示
 */
public class VideoTVChannelDragListAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener{

   private static final String TAG = "DragListAdapter";

   private Context mContext;
   private List<TVChannel> arrayTitles;
   private VideoTVChannelDragListView.OnMenuItemClickListener onMenuItemClickListener;
   private int invisilePosition = -1;
   private boolean ShowItem = false;
   private ArrayList<TVChannel> mCopyList = new ArrayList<TVChannel>();
   public boolean isHidden;
   private int lastFlag = -1;
   private int height;

   public VideoTVChannelDragListAdapter(Context context, List<TVChannel> arrayTitles) {
      this.mContext = context;
      this.arrayTitles = arrayTitles;
   }

   public void showDropItem(boolean showItem){
      this.ShowItem = showItem;
   }

   public void setInvisiblePosition(int position) {
      invisilePosition = position;
   }

   /**
    * Inflates a new row on every call, ignoring convertView, and wraps it in a new
    * SwipeMenuLayout. parent must be a VideoTVChannelDragListView, or the casts throw
    * ClassCastException.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_video_tv_station_manager, null);
      ImageView imageView = (ImageView) view.findViewById(R.id.tv_station_icon);
      TextView textView = (TextView) view.findViewById(R.id.tv_station_name);
      imageView.setImageResource(AndroidUtil.getDrawableId(mContext, arrayTitles.get(position).getIcon()));
      textView.setText(arrayTitles.get(position).getName());

      // Hides the name and drag image of the row at invisilePosition, unless showDropItem(true)
      // was called, leaving an empty slot of the same size.
      if((position == invisilePosition) && !ShowItem){
         view.findViewById(R.id.tv_station_name).setVisibility(View.INVISIBLE);
         view.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
      }

      // Flag 1 slides rows after the hidden position up by one row height, and flag 0 slides rows
      // before it down; -1 or any other value leaves rows still. Example: with height 120, flag 1
      // and hidden position 3, rows 4 onward move to -120 px.
      if(lastFlag != -1){
         if(lastFlag == 1){
            if(position > invisilePosition){
               Animation animation = getFromSelfAnimation(0, -height);
               view.startAnimation(animation);
            }
         }else if(lastFlag == 0){
            if(position < invisilePosition){
               Animation animation = getFromSelfAnimation(0,height);
               view.startAnimation(animation);
            }
         }
      }

      SwipeMenu menu = new SwipeMenu(mContext);
      menu.setViewType(getItemViewType(position));
      createMenu(menu);

      SwipeMenuView menuView = new SwipeMenuView(menu, (VideoTVChannelDragListView)parent);
      menuView.setOnSwipeItemClickListener(this);
      VideoTVChannelDragListView  listView = (VideoTVChannelDragListView) parent;
      SwipeMenuLayout layout = new SwipeMenuLayout(view, menuView,
            listView.getCloseInterpolator(), listView.getOpenInterpolator());
      layout.setPosition(position);
      return layout;
   }

   /**
    * Moves the item at startPostion to endPostion, shifting the items between. Example: [A,B,C,D]
    * with exchange(0,2) adds A at 3 to give [A,B,C,A,D], then removes index 0 to give [B,C,A,D].
    * exchange(3,1) adds D at 1 to give [A,D,B,C,D], then removes 4 because the original has
    * shifted one place. Equal positions leave the list unchanged.
    */
   public void exchange(int startPostion, int endPostion){
      TVChannel endObject = (TVChannel) getItem(startPostion);
      if(startPostion < endPostion){
         this.arrayTitles.add(endPostion + 1, endObject);
         this.arrayTitles.remove(startPostion);
      }else{
         this.arrayTitles.add(endPostion, endObject);
         this.arrayTitles.remove(startPostion + 1);
      }
   }

   /**
    * Same move applied to the snapshot; copyList must have run first, or the positions are out of
    * range.
    */
   public void exchangeCopy(int startPostion, int endPostion){
      TVChannel endObject = getCopyItem(startPostion);
      if(startPostion < endPostion){
         this.mCopyList.add(endPostion + 1, endObject);
         this.mCopyList.remove(startPostion);
      }else{
         this.mCopyList.add(endPostion, endObject);
         this.mCopyList.remove(startPostion + 1);
      }
   }

   public TVChannel getCopyItem(int position) {
      return mCopyList.get(position);
   }


   @Override
   public int getCount() {
      return arrayTitles.size();
   }

   @Override
   public Object getItem(int position) {
      return arrayTitles.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Replaces in place, keeping the size unchanged.
    */
   public void addDragItem(int index, TVChannel character) {
      arrayTitles.remove(index);
      arrayTitles.add(index, character);
   }

   /**
    * Copies the channel references in current order; clearing first keeps repeated calls from
    * piling up.
    */
   public void copyList(){
      if(!this.mCopyList.isEmpty()){
         this.mCopyList.clear();
      }
      for(TVChannel channel : this.arrayTitles)
         this.mCopyList.add(channel);
   }

   /**
    * Restores the snapshot order into the list given to the constructor, so the caller's list
    * changes too; an empty snapshot leaves it empty.
    */
   public void pastList(){
      if(!this.arrayTitles.isEmpty()){
         this.arrayTitles.clear();
      }
      for(TVChannel channel : this.mCopyList)
         this.arrayTitles.add(channel);
   }

   public void setLastFlag(int flag){
      this.lastFlag = flag;
   }

   public void setHeight(int height){
      this.height = height;
   }

   /**
    * Moves from the view's own position to the absolute offset (x, y) over 100 ms, and fillAfter
    * keeps it at that offset afterwards.
    */
   public Animation getFromSelfAnimation(int x, int y) {
      TranslateAnimation go = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
            x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
            y);
      go.setInterpolator(new AccelerateDecelerateInterpolator());
      go.setFillAfter(true);
      go.setDuration(100);
      go.setInterpolator(new AccelerateInterpolator());
      return go;
   }

   /**
    * The reverse: starts offset by (x, y) and ends at the view's own position, held there after it
    * ends.
    */
   public Animation getToSelfAnimation(int x, int y){
      TranslateAnimation go = new TranslateAnimation(
            Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF,
            0.0f);
      go.setInterpolator(new AccelerateDecelerateInterpolator());
      go.setFillAfter(true);
      go.setDuration(100);
      go.setInterpolator(new AccelerateInterpolator());
      return go;
   }

   /**
    * Passes the row position taken from the menu view together with the index of the tapped menu
    * item.
    */
   @Override
   public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
      if (onMenuItemClickListener != null) {
         onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
      }
   }

   public void setOnMenuItemClickListener(VideoTVChannelDragListView.OnMenuItemClickListener onMenuItemClickListener) {
      this.onMenuItemClickListener = onMenuItemClickListener;
   }

   /**
    * Adds edit before delete, each 65 dp wide with an 18-size white title.
    */
   public void createMenu(SwipeMenu menu) {
      // 编辑
      SwipeMenuItem editItem = new SwipeMenuItem(mContext);
      editItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_edit));
      editItem.setTitleSize(18);
      editItem.setTitleColor(mContext.getResources().getColor(R.color.white));
      editItem.setBackground(new ColorDrawable(Color.rgb(199, 199, 204)));
      editItem.setWidth(ScreenUtil.dip2px(65));
      menu.addMenuItem(editItem);
      // 删除
      SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
      deleteItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_del));
      deleteItem.setTitleSize(18);
      deleteItem.setTitleColor(mContext.getResources().getColor(R.color.white));
      deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 59, 48)));
      deleteItem.setWidth(ScreenUtil.dip2px(65));
      menu.addMenuItem(deleteItem);
   }
}
