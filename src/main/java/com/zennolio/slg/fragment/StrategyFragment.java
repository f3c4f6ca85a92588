/*
 * Shows a paged list of articles fetched with action getArticleList and type "3", where tapping a
 * row opens a detail dialog for its id. onCreateView reuses or inflates the layout, initData
 * builds the adapter and the refresh and load listeners, then initDatas(false) loads page 1.
 * Refresh replaces the rows with page 1, and load-more appends the next page. The page field is
 * shared by every request, and the error path guards its rollback against changes made by later
 * requests.
 */
package com.zennolio.slg.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.NewsDatas;
import com.zennolio.gamesdk.net.model.NewsFragmentJBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.slg.dialog.XxNewsDetailDialog_slg;
import com.zennolio.slg.widget.LoadSwipeRefreshLayout;
import com.xx.commom.glide.Glide;

public class StrategyFragment extends Fragment {
    private Context mContext;
    private View mConvertView;
    private ListView rlvNote;
    private CommonAdapter commonAdapter;

    /**
     * The page of the last request sent, starting at 1; a refresh resets it and load-more advances
     * it.
     */
    private int page = 1;

    private LoadSwipeRefreshLayout loadSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null) {
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "slg_xinxin_fragment_notices"), null);
        }
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        loadSwipeRefreshLayout = (LoadSwipeRefreshLayout) mConvertView.findViewById(XxUtils.addRInfo("id", "load_refresh_swipe"));

        // The cached view may still be inside an earlier container; a View can have only one
        // parent, so it is detached first.
        ViewGroup p = (ViewGroup) mConvertView.getParent();
        if (p != null) {
            p.removeView(mConvertView);
        }
        // The adapter and listeners must exist before initDatas, because its callback writes to
        // commonAdapter and loadSwipeRefreshLayout.
        initData();
        initDatas(false);
        return mConvertView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    private void initData() {

        commonAdapter = new CommonAdapter<NewsDatas>(mContext, XxUtils.addRInfo("layout", "slg_xinxin_item_notice")) {
            @Override
            public void convert(ViewHolder holder, NewsDatas t, int position, View rowView) {
                holder.setText(XxUtils.addRInfo("id", "tv_t"), t.getTitle());
                holder.setText(XxUtils.addRInfo("id", "tv_time"), t.getCreate_time());
                // The image is loaded asynchronously into the row's ImageView.
                Glide.with(mContext).load(t.getImage()).into((ImageView) holder.getView(XxUtils.addRInfo("id", "iv_img")));

                // A click passes the article id in the dialog's arguments and shows the dialog
                // through this fragment's FragmentManager.
                holder.setOnClickListener(XxUtils.addRInfo("id", "ll_item"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XxNewsDetailDialog_slg xxNewsDetailDialog_slg = new XxNewsDetailDialog_slg();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", t.getId());
                        xxNewsDetailDialog_slg.setArguments(bundle);
                        xxNewsDetailDialog_slg.show(getFragmentManager(), "xxNewsDetailDialog_slg");
                    }
                });

            }
        };
        rlvNote.setAdapter(commonAdapter);

        // SwipeRefreshLayout - 设置下拉刷新
        loadSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; the request that follows shows no progress
                // dialog.
                loadSwipeRefreshLayout.setRefreshing(false);
                initDatas(false);
            }
        });

        // SwipeRefreshLayout - 设置加载
        loadSwipeRefreshLayout.setOnLoadListener(new LoadSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadSwipeRefreshLayout.setLoading(false);
                initDatas(true);
            }
        });
        loadSwipeRefreshLayout.setItemCount(20);
    }


    /**
     * loadMore chooses between appending the next page and replacing everything with page 1.
     */
    private void initDatas(final boolean loadMore) {
        if (loadMore == true) {
            // The page counter is bumped before the request and is restored on failure, so an
            // error retries the same page on the next load-more.
            page += 1;
        } else {
            page = 1;
        }
        // Records the page this request asks for, so the callback can tell whether page has moved
        // since the request was sent.
        final int requestedPage = page;
        XxHttpUtils.getInstance().postBASE_URL().
                addDo("getArticleList").isShowprogressDia(false, (Activity) mContext).addParams("type", "3")
                .addParams("page", page + "").build().execute(new Callback<NewsFragmentJBean>(NewsFragmentJBean.class) {
            @Override
            protected void onError(int code, String error) {
                // Rolls back only if no later request changed page meanwhile. Example: load-more
                // moves page from 2 to 3, then a refresh resets it to 1 before this error arrives;
                // 1 differs from 3, so page stays 1 instead of dropping to 0.
                if (loadMore == true && page == requestedPage) {
                    page -= 1;
                }
                ToastUtils.toastShow(mContext, error);
            }

            @Override
            protected void onNext(NewsFragmentJBean response) {
                if (loadMore == true) {
                    // Appending keeps earlier pages, while the replace branch discards them.
                    commonAdapter.addDatas(response.getData().getList());
                } else {
                    commonAdapter.setDatas(response.getData().getList());
                }


                // num is taken as the total available. Example: 20 rows with num 35 keeps loading
                // enabled, and after the next page adds 15 rows, 35 >= 35 turns it off.
                if (commonAdapter.getCount() >= response.getData().getNum()) {
                    loadSwipeRefreshLayout.setCanLoadMore(false);
                } else {
                    loadSwipeRefreshLayout.setCanLoadMore(true);
                }
            }
        });
    }

}
