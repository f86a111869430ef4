/*
 * Grid adapter over a list of themes that draws each theme as a colour swatch and a name, with a
 * check mark when selected. A tap makes the tapped theme the only selected one in the shared list
 * and saves it as JSON under pref_theme. It then redraws every cell so the old check mark
 * disappears.
 */
package com.pridedor.clock.vault.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.Theme;
import com.pridedor.clock.vault.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * The themes grid: each theme's colour and name, the chosen one checked. A tap chooses a theme
 * and stores it in pref_theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private final Context context;
    private final ArrayList<Theme> themes;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        // Final so the click lambda below can capture this exact theme.
        final Theme theme = themes.get(position);
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on a
        // string it cannot parse.
        holder.colorView.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
        holder.nameText.setText(theme.getName());
        holder.selectedIcon.setVisibility(theme.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Comparing by identity leaves exactly one theme selected, even when two themes hold
            // equal values.
            for (Theme each : themes) {
                each.setSelected(each == theme);
            }
            PreferenceUtils preferences = new PreferenceUtils(context);
            // The whole theme, including its selected flag, which is now true, is stored as Gson
            // JSON.
            preferences.putValue(R.string.pref_theme, new Gson().toJson(theme));
            preferences.saveAndReset();
            // Redraws the whole grid because two cells change: the newly checked one and the one
            // that lost its mark.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Caches the three child views so that binding does not search the layout each time.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final TextView nameText;
        final ImageView selectedIcon;

        ThemeViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.theme_color);
            nameText = itemView.findViewById(R.id.theme_name);
            selectedIcon = itemView.findViewById(R.id.theme_selected);
        }
    }
}
