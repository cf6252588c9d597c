/*
 * Tracks whether the fragment is on screen from both signals a fragment can get, the pager's
 * user-visible hint and show/hide in a transaction. Each switch to visible sets the inherited
 * isVisible flag before calling lazyLoad, so subclasses can test it there.
 */
package com.obvotix.customer.base;

/**
 * 懒加载Fragment：可见时（ViewPager的setUserVisibleHint或show/hide）才加载数据。
 * 子类在onCreateView中置isPrepared并调用lazyLoad()，在lazyLoad()中判断isPrepared和isVisible。
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // This runs on every switch to visible, not only the first, so any load-once guard
            // belongs in the subclass.
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 延迟加载，子类实现
     */
    protected abstract void lazyLoad();
}
