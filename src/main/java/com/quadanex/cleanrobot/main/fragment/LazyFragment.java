/*
 * Base for the app's fragments. It inflates the layout a subclass names in getContentViewId and
 * passes the root to initView. On the first onResume after each view creation it runs initData,
 * then initEvent. onDestroyView re-arms that flag, so a view rebuilt for the same instance is set
 * up again, while later resumes of the same view skip it. Subclasses also get helpers to shrink
 * views and to show or hide one shared loading dialog.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadanex.cleanrobot.R;

/**
 * Description:fragment的懒加载
 */

public abstract class LazyFragment extends Fragment {

    /**
     * May be null when a subclass passes null. Inflation then falls back to the framework's
     * inflater, but the loading dialog is always built from this field.
     */
    private final Context context;
    private boolean isFirstLoad = true;
    protected Dialog loadDialog;

    public LazyFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the constructor's context (the given inflater when there is none) and no
        // parent, so layout params from the root tag of the layout are dropped.
        View rootView = (context != null ? LayoutInflater.from(context) : inflater).inflate(getContentViewId(), null);
        initView(rootView);
        return rootView;
    }

    protected abstract int getContentViewId();

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            initData();
            initEvent();
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this reset, a view recreated for the same instance would never get initData or
        // initEvent.
        isFirstLoad = true;
    }

    protected void initView(View rootView) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the touch is not consumed here and normal handling continues.
                return false;
            }
        });
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    protected void scaleView(boolean isScale, View... views) {
        for (View view : views) {
            if (isScale) {
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
            } else {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        }
    }

    /**
     * Builds the dialog once and reuses it, dismissing a showing dialog before show. Any exception
     * while building or showing drops the instance, so the next call rebuilds it.
     */
    protected void showLoadDialog() {
        try {
            if (loadDialog == null) {
                loadDialog = new Dialog(context, R.style.CustomProgressDialog);
                View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
                ImageView imagerView = (ImageView) view.findViewById(R.id.loading_image);
                Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                imagerView.startAnimation(mAnimation);
                loadDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                loadDialog.setCancelable(false);
            }
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog.show();
        } catch (Exception e) {
            loadDialog = null;
            e.printStackTrace();
        }

    }

    protected void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

}
