/*
 * Adapts a list of PackageInfo entries into rows that show each app's label and icon, both loaded
 * from the PackageManager each time a row is drawn.
 */
package com.pridedor.clock.vault.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedor.clock.vault.R;

import java.util.List;

public class ApplicationAdapterWithIcon extends ArrayAdapter<PackageInfo> {

    public ApplicationAdapterWithIcon(final Context context,
            final List<PackageInfo> values) {
        super(context, R.layout.select_application_list_item, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so scrolled-off rows are
        // never reused.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.select_application_list_item,
                parent, false);

        final TextView textView = view.findViewById(R.id.text_app_name);
        // The label and the icon are both read through applicationInfo, so each PackageInfo in the
        // list must carry one.
        textView.setText(getItem(position).applicationInfo.loadLabel(
                getContext().getPackageManager()).toString());
        final Drawable appIcon = getItem(position).applicationInfo.loadIcon(getContext()
                .
                        getPackageManager());
        final ImageView imageView = view.findViewById(R.id.image_app_icon);
        imageView.setImageDrawable(appIcon);
        // Converts 12 dp to pixels for the screen density, for example 24 px at density 2.0. This
        // padding applies only to compound drawables on the TextView; the icon is drawn in a
        // separate ImageView.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources()
                        .getDisplayMetrics()
                )
        );

        return view;
    }
}
