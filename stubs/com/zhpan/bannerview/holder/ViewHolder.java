// Stand-in for BannerViewPager (JitPack only, not served here): how a page is made: its layout and how its data is shown.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
