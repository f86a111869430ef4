/*
 * A banner page holder whose layout is banner_ads and which fills each bound page with a native ad
 * through the AdsUtil passed in.
 */
package com.pridedor.clock.vault.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.CustomBean;
import com.fenlavia.adsload.AdsUtil;
import com.zhpan.bannerview.holder.ViewHolder;

public class CustomViewHolder implements ViewHolder<CustomBean> {
    Context context;
    AdsUtil adsUtil;

    public AdsUtil getAdsUtil() {
        return adsUtil;
    }

    public void setAdsUtil(AdsUtil adsUtil) {
        this.adsUtil = adsUtil;
    }

    public CustomViewHolder(AdsUtil adsUtil) {
        Log.e("TAG", "CustomViewHolder: Called New One" );
        this.adsUtil = adsUtil;
    }

    @Override
    public void onBind(View itemView, CustomBean data, int position, int size) {

        LinearLayout adContainer = itemView.findViewById(R.id.linear_ads_container);
        // adsUtil has to be supplied through the constructor or the setter before binding. A load
        // is requested on every bind, so each page shown starts a new load.
        this.adsUtil.loadAdMobNativeAds(adContainer, 0, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_ads;
    }

    public void setOnSubViewClickListener(OnSubViewClickListener onSubViewClickListener) {

    }

    public interface OnSubViewClickListener {

    }


}
