/*
 * Base for the SDK's dialog fragments: it inflates a layout chosen by name, styles and sizes the
 * dialog window, and guards showing and dismissing against a FragmentManager whose state is
 * already saved. Subclasses supply getLayoutId and initView. onCreateView resolves the name
 * through XxUtils.addRInfo, inflates it and passes the view to initView before returning it. The
 * host activity is kept in mContext from onAttach for subclasses to use. The window size is set on
 * each onStart from the screen's shorter side and from XxBaseInfo.gFlavorName.
 * addViewInflateFinishReport lets a subclass send DataReportUtils reports once its view is laid
 * out and visible.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    public Activity mContext;
    protected static final float ALPHA = 1.0f;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When there is no dialog, the window setup is skipped and only the layout is inflated.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                //窗口动画
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    window.setWindowAnimations(XxUtils.addRInfo(mContext, "style", "xinxin_sec_dialog_animations"));
                //背景透明
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            //去掉标题栏
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        }
        View view = inflater.inflate(XxUtils.addRInfo(mContext, "layout", getLayoutId()), container);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, setShowsDialog(false) keeps the superclass from placing the view into
        // a dialog that does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        // Any exception from the superclass setup is printed and swallowed instead of crashing.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Example: on a 1080x2400 screen Scap is 1080, so the default size is 918x918.
            // ui_maoxian gives 1026 wide by 864 high. ui_gaoda keeps width 918 and casts
            // WRAP_CONTENT to a height of -2, so the content sets the height.
            double Scap = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            double width = Scap * 0.85;
            double Height = Scap * 0.85;

            switch (XxBaseInfo.gFlavorName) {
                case "ui_maoxian":
                    Height = Scap * 0.8;
                    width = Scap * 0.95;
                    break;
                case "ui_gaoda":
                    Height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    break;
            }
            getDialog().getWindow().setLayout((int) width, (int) Height);
        }
    }

    public abstract String getLayoutId();

    /**
     * Called from onCreateView with the freshly inflated view before it is returned; subclasses
     * look up their views here.
     */
    public abstract void initView(View view);

    @Override
    public void show(FragmentManager manager, String tag) {
        // After the state is saved, super.show would throw IllegalStateException, so the fragment
        // is added with commitAllowingStateLoss instead.
        if (isStateSaved(manager)) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Same guard as show: once the state is saved, dismissal falls back to
        // dismissAllowingStateLoss.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    //判断FragmentManager是否已保存状态，无法判断时按已保存处理
    private boolean isStateSaved(FragmentManager fragmentManager) {
        // A missing manager counts as saved, so callers take the state-loss path.
        if (fragmentManager == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return fragmentManager.isStateSaved();
        } else {
            // Before API 26 there is no public check, so the private mStateSaved field is read by
            // reflection; if that fails, the result is true.
            try {
                Field mStateSaved = fragmentManager.getClass().getDeclaredField("mStateSaved");
                mStateSaved.setAccessible(true);
                return mStateSaved.getBoolean(fragmentManager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Each title is reported through onIntervalReport once the view is laid out while the fragment
     * is visible.
     */
    protected void addViewInflateFinishReport(View view, String... title) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, title));

    }

    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        boolean mIsReport;
        String[] mAction;

        ViewGlobalLayoutListener(View view, String... title) {
            mView = view;
            mAction = title;
        }

        @Override
        public void onGlobalLayout() {
            // Layout passes that happen before the fragment is visible are ignored, so reporting
            // waits until it is on screen.
            if (!isVisible())
                return;
            // From API 16 the listener removes itself after reporting, so it fires once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                for (String str : mAction) {
                    DataReportUtils.getDefault().onIntervalReport(str);
                }
                if (mView != null)
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                // Older versions lack removeOnGlobalLayoutListener, so mIsReport stops repeat
                // reports while the listener stays registered.
                if (!mIsReport)
                    for (String str : mAction) {
                        DataReportUtils.getDefault().onIntervalReport(str);
                    }

            }
            mIsReport = true;
        }
    }
}
