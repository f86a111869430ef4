/*
 * Builds navigation drawer rows from a DrawerModel array, each row showing an icon, a name and,
 * when present, version text.
 */
package com.pridedor.clock.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DrawerModel;

public class DrawerAdapter extends ArrayAdapter<DrawerModel> {
    int layoutId;
    Context context;
    DrawerModel[] models = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // context is cast to Activity, so an adapter built with any other Context throws
        // ClassCastException here.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View rowView = layoutInflater.inflate(layoutId, parent, false);
        ImageView imageView = rowView
                .findViewById(R.id.imageViewIcon);
        TextView textViewName =
                rowView.findViewById(R.id.textViewName);
        TextView versionText = rowView.findViewById(R.id.versionInfoText);
        // Reads the models array directly instead of calling getItem; the constructor passes the
        // same array to super, so the positions agree.
        DrawerModel model = models[position];
        imageView.setImageResource(model.icon);
        textViewName.setText(model.name);
        // Each row is freshly inflated, so when versionInfo is null the version view keeps
        // whatever visibility the layout gives it.
        if (model.versionInfo != null) {
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(model.versionInfo);
        }

        return rowView;
    }

    public DrawerAdapter(Context context, int layoutId, DrawerModel[] models) {
        super(context, layoutId, models);
        this.context = context;
        this.layoutId = layoutId;
        this.models = models;
    }

    protected DrawerAdapter() {
        super(null, 0);
    }

    public void setSelectedItem(int position){

    }
}
