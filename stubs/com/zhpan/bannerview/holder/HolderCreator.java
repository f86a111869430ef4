// Stand-in for BannerViewPager (JitPack only, not served here): makes the holder of a page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
