/*
 * Adds paging to SwipeRefreshLayout: it finds its ListView child at layout time, listens to its
 * scrolling, and when a scroll settles at the end it enters the loading state and calls the
 * listener. The caller must call setLoading(false) when the page arrives, which removes the footer
 * and allows the next load. setCanLoadMore(false) stops further requests.
 */
package com.zennolio.slg.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新，并在列表滑到底部时加载更多：列表已有至少 itemCount 行、canLoadMore 为真且不在加载中时，
 * 用户把列表滑到最后一行并停下即调用 OnLoadListener.onLoad()；加载中在列表底部显示“加载中...”
 */
public class LoadSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private TextView mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    private boolean mCanLoadMore = true;
    private int mItemCount;

    public LoadSwipeRefreshLayout(Context context) {
        super(context);
    }

    public LoadSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs on every layout until a ListView child is found, and then the list is
        // kept. Setting this layout as the scroll listener replaces any listener set on the list
        // before.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** 列表至少有这么多行（一整页）才会加载更多 */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        // Before the first layout there is no list, so only the flag changes and no footer is
        // shown.
        if (mListView == null) {
            return;
        }
        if (loading && mFooter == null) {
            mFooter = new TextView(getContext());
            mFooter.setText("加载中...");
            mFooter.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mFooter.setPadding(pad, pad, pad, pad);
            // The footer is added as not selectable, so tapping it does nothing as a list item.
            mListView.addFooterView(mFooter, null, false);
        } else if (!loading && mFooter != null) {
            mListView.removeFooterView(mFooter);
            mFooter = null;
        }
    }

    private boolean atBottom() {
        // Counts only adapter rows. For example, 20 data rows with one header give getCount 21 and
        // rows 20, and with itemCount 20 the list counts as at the bottom once position 20 is
        // visible.
        int rows = mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        return rows > 0 && rows >= mItemCount && mListView.getLastVisiblePosition() >= mListView.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 只在用户的滑动停下时判断，布局刷新不会触发加载
        if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && mCanLoadMore && !mLoading
                && !isRefreshing() && atBottom()) {
            // The flag is set before onLoad, so a listener that finishes at once can still clear
            // it with setLoading(false).
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
