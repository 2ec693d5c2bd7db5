package com.quadanex.cleanrobot.atha2.presenter;

import com.quadanex.cleanrobot.atha2.iview.BaseView;

/**
 * Holds the view a presenter reports to. The presenters attach it in their constructor and reach
 * it through mView, checking isViewAttached() first where a callback may come without one.
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    /**
     * True only while a view is set; attaching null makes this false again.
     */
    public boolean isViewAttached() {
        return mView != null;
    }
}
