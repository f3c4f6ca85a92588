/*
 * Shows a paged list of articles fetched with the "getArticleList" action and type "2", one row
 * per item with title, time and image. Tapping a row opens a detail dialog for that item's id.
 * onCreateView inflates or reuses the root view, initData wires the adapter and the swipe layout's
 * refresh and load-more listeners, and initDatas(false) loads the first page. Pull-to-refresh
 * calls initDatas(false), which resets the page field to 1 and replaces the rows. Load-more calls
 * initDatas(true), which advances the page and appends; each response then decides whether further
 * loading is allowed.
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

public class ActivityFragment extends Fragment {
    private Context mContext;
    private View mConvertView;
    private ListView rlvNote;
    private CommonAdapter commonAdapter;
    private LoadSwipeRefreshLayout loadSwipeRefreshLayout;
    /**
     * Page number sent with the next request; it starts at 1 and only initDatas changes it.
     */
    private int page = 1;

    public ActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept when the view is created again, so rows already
        // loaded stay in place.
        if (mConvertView == null)
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "slg_xinxin_fragment_notices"), null);
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        loadSwipeRefreshLayout = (LoadSwipeRefreshLayout) mConvertView.findViewById(XxUtils.addRInfo("id", "load_refresh_swipe"));

        // A reused root may still be attached to the old container, and Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initData();
        initDatas(false);
        return mConvertView;


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so this context is set when initData uses it for the
        // adapter, Glide and toasts, and when the request casts it back to Activity.
        this.mContext = activity;
    }

    private void initData() {
        commonAdapter = new CommonAdapter<NewsDatas>(mContext, XxUtils.addRInfo("layout", "slg_xinxin_item_notice")) {
            @Override
            public void convert(ViewHolder holder, final NewsDatas o, int i, View parent) {
                holder.setText(XxUtils.addRInfo("id", "tv_t"), o.getTitle());
                holder.setText(XxUtils.addRInfo("id", "tv_time"), o.getCreate_time());
                Glide.with(mContext).load(o.getImage()).into((ImageView) holder.getView(XxUtils.addRInfo("id", "iv_img")));
                holder.setOnClickListener(XxUtils.addRInfo("id", "ll_item"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives only the article id, under the argument key "id".
                        XxNewsDetailDialog_slg xxNewsDetailDialog = new XxNewsDetailDialog_slg();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", o.getId());
                        xxNewsDetailDialog.setArguments(bundle);
                        xxNewsDetailDialog.show(getFragmentManager(),"xxNewsDetailDialog_slg");
                    }
                });
            }
        };
        rlvNote.setAdapter(commonAdapter);
        loadSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right away instead of when the response arrives.
                loadSwipeRefreshLayout.setRefreshing(false);
                initDatas(false);
            }
        });
        loadSwipeRefreshLayout.setOnLoadListener(new LoadSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadSwipeRefreshLayout.setLoading(false);
                initDatas(true);
            }
        });
        loadSwipeRefreshLayout.setItemCount(20);
    }

    //add == false 初始化
    //add == true  加载更多
    private void initDatas(final boolean add) {
        // page is advanced before the request and rolled back on a load-more error, so the next
        // attempt requests the same page again.
        if (add) {
            page++;
        } else {
            page = 1;
        }
        // No progress dialog is shown; besides the action, type "2" and the page number are the
        // only parameters.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("getArticleList")
                .isShowprogressDia(false, (Activity) mContext)
                .addParams("type", "2")
                .addParams("page", page + "")
                .build()
                .execute(new Callback<NewsFragmentJBean>(NewsFragmentJBean.class) {
                    @Override
                    protected void onError(int code, String responseText) {
                        if (add) {
                            // A failed refresh needs no rollback because page is already 1, and
                            // the rows already shown are left as they are.
                            page--;
                        }
                        ToastUtils.toastShow(mContext, responseText);
                    }

                    @Override
                    protected void onNext(NewsFragmentJBean newsFragmentJBean) {
                        if (add) {
                            commonAdapter.addDatas(newsFragmentJBean.getData().getList());
                        } else {
                            commonAdapter.setDatas(newsFragmentJBean.getData().getList());
                        }
                        // The server's getNum is compared with the adapter's total row count. For
                        // example, with getNum 45, 40 rows keep load-more enabled and 45 rows
                        // switch it off.
                        if (commonAdapter.getCount() >= newsFragmentJBean.getData().getNum()) {
                            loadSwipeRefreshLayout.setCanLoadMore(false);
                        } else {
                            loadSwipeRefreshLayout.setCanLoadMore(true);
                        }
                    }
                });
    }

}
