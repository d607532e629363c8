package com.valravia.intelligent.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * Pull down to refresh, pull up to load more. Its three children, in this order: the head (layout
 * refresh_head), the content, and the foot (layout load_more). The content is pulled when it is a
 * {@link Pullable} that allows it, or, for any other view, when it cannot scroll further that way.
 * A pull released past the head's (foot's) height, or autoRefresh, calls the listener's onRefresh
 * (onLoadMore) and holds the head (foot) open until refreshFinish (loadmoreFinish) shows the result.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int REFRESH_DONE = 3;
    private static final int RELEASE_TO_LOAD = 4;
    private static final int LOADING = 5;
    private static final int LOAD_DONE = 6;

    /** How long the result stays shown before the head or foot closes. */
    private static final long RESULT_SHOW_MS = 1000;

    private int state = INIT;
    private OnRefreshListener mListener;
    /** The finger's pull: down is 0 or more, up is 0 or less. */
    private float pullDownY;
    private float pullUpY;
    private float lastY;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private View pullIcon;
    private View refreshingIcon;
    private ImageView stateImage;
    private TextView stateText;
    private View pullupIcon;
    private View loadingIcon;
    private ImageView loadStateImage;
    private TextView loadStateText;

    private Handler mHandler = new Handler();

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Opens the head and starts a refresh, as if the user had pulled; the listener's onRefresh runs
     * from the message queue, after the caller's current work.
     */
    public void autoRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /**
     * Ends the refresh in progress: shows SUCCEED or FAIL, then closes the head.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        changeState(REFRESH_DONE);
        stateImage.setImageResource(refreshResult == SUCCEED ? R.drawable.load_succeed : R.drawable.load_failed);
        stateText.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        closeLater(REFRESH_DONE);
    }

    /**
     * Ends the load-more in progress: shows SUCCEED or FAIL, then closes the foot.
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        changeState(LOAD_DONE);
        loadStateImage.setImageResource(refreshResult == SUCCEED ? R.drawable.load_succeed : R.drawable.load_failed);
        loadStateText.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        closeLater(LOAD_DONE);
    }

    private void closeLater(final int doneState) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == doneState) {
                    changeState(INIT);
                    requestLayout();
                }
            }
        }, RESULT_SHOW_MS);
    }

    private void startRefresh() {
        findChildren();
        changeState(REFRESHING);
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        changeState(LOADING);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private void findChildren() {
        if (pullableView != null) {
            return;
        }
        refreshView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);
        pullIcon = refreshView.findViewById(R.id.pull_icon);
        refreshingIcon = refreshView.findViewById(R.id.refreshing_icon);
        stateImage = (ImageView) refreshView.findViewById(R.id.state_iv);
        stateText = (TextView) refreshView.findViewById(R.id.state_tv);
        pullupIcon = loadmoreView.findViewById(R.id.pullup_icon);
        loadingIcon = loadmoreView.findViewById(R.id.loading_icon);
        loadStateImage = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
        loadStateText = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        changeState(INIT);
    }

    private void changeState(int to) {
        state = to;
        pullIcon.setVisibility(to == INIT || to == RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
        stateImage.setVisibility(to == REFRESH_DONE ? View.VISIBLE : View.GONE);
        refreshingIcon.clearAnimation();
        refreshingIcon.setVisibility(to == REFRESHING ? View.VISIBLE : View.GONE);
        pullupIcon.setVisibility(to == INIT || to == RELEASE_TO_LOAD ? View.VISIBLE : View.GONE);
        loadStateImage.setVisibility(to == LOAD_DONE ? View.VISIBLE : View.GONE);
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(to == LOADING ? View.VISIBLE : View.GONE);
        switch (to) {
            case INIT:
                stateText.setText(R.string.pull_to_refresh);
                loadStateText.setText(R.string.pullup_to_load);
                break;
            case RELEASE_TO_REFRESH:
                stateText.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                stateText.setText(R.string.refreshing);
                refreshingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
                break;
            case RELEASE_TO_LOAD:
                loadStateText.setText(R.string.release_to_load);
                break;
            case LOADING:
                loadStateText.setText(R.string.loading);
                loadingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
                break;
            default:
                break;
        }
    }

    private boolean canPullDown() {
        return pullableView instanceof Pullable ? ((Pullable) pullableView).canPullDown()
                : !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullableView instanceof Pullable ? ((Pullable) pullableView).canPullUp()
                : !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull follows half the finger's travel.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    if (state == INIT || state == RELEASE_TO_REFRESH) {
                        changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    }
                    pulled(ev);
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    if (state == INIT || state == RELEASE_TO_LOAD) {
                        changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    }
                    pulled(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (state == RELEASE_TO_LOAD) {
                    startLoadMore();
                }
                pullDownY = 0;
                pullUpY = 0;
                requestLayout();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * While pulled, the content neither scrolls nor takes a click.
     */
    private void pulled(MotionEvent ev) {
        ev.setAction(MotionEvent.ACTION_CANCEL);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        findChildren();
        int headHeight = refreshView.getMeasuredHeight();
        int footHeight = loadmoreView.getMeasuredHeight();
        // A refresh (load) in progress or just ended keeps the head (foot) open.
        float down = state == REFRESHING || state == REFRESH_DONE ? Math.max(pullDownY, headHeight) : pullDownY;
        float up = state == LOADING || state == LOAD_DONE ? Math.min(pullUpY, -footHeight) : pullUpY;
        int top = (int) (down + up);
        int contentHeight = pullableView.getMeasuredHeight();
        refreshView.layout(0, top - headHeight, refreshView.getMeasuredWidth(), top);
        pullableView.layout(0, top, pullableView.getMeasuredWidth(), top + contentHeight);
        loadmoreView.layout(0, top + contentHeight, loadmoreView.getMeasuredWidth(),
                top + contentHeight + footHeight);
    }

    /**
     * Hears the start of a refresh and of a load-more.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
