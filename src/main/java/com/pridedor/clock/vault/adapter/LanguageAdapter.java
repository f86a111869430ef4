/*
 * Lists the selectable languages and marks the chosen one with a check icon. The chosen code
 * starts as the one saved by LocaleHelper, or "en" when none is saved. Tapping a row saves that
 * row's code through LocaleHelper and calls the optional LanguageActionListener. It then rebinds
 * every row, so the icon follows the new code, matched ignoring letter case.
 */
package com.pridedor.clock.vault.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.model.LanguageEntry;
import com.pridedor.clock.vault.utils.LocaleHelper;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<LanguageEntry> entries;
    LanguageActionListener listener;

    /**
     * Compared case-insensitively against each entry's code during binding, and replaced whenever
     * a row is tapped.
     */
    String selectedLanguageCode;

    public LanguageAdapter(Context context, ArrayList<LanguageEntry> entries) {
        this.context = context;
        this.entries = entries;

        // getSavedLanguage is called twice, once to test for null and once to read the value.
        if (LocaleHelper.getSavedLanguage(context) != null) {
            selectedLanguageCode = LocaleHelper.getSavedLanguage(context);
        }else{
            selectedLanguageCode = "en";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_row, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public LanguageActionListener getLanguageActionListener() {
        return listener;
    }

    public void setLanguageActionListener(LanguageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final LanguageEntry entry = entries.get(position);
        if (holder instanceof LanguageViewHolder) {

            // Every row whose code matches the selected code, ignoring case, shows the icon; all
            // other rows hide it, which also resets recycled holders.
            if (entry.getLanguage_code().equalsIgnoreCase(selectedLanguageCode)) {
                ((LanguageViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);
            } else {
                ((LanguageViewHolder) holder).selectedIcon.setVisibility(View.GONE);
            }

            ((LanguageViewHolder) holder).primaryText.setText(entry.getPrimary_text());

            // A null or empty secondary text makes the view INVISIBLE, which keeps its space in
            // the row instead of collapsing it.
            if (entry.getSecondary_text() != null && !entry.getSecondary_text().isEmpty()) {
                ((LanguageViewHolder) holder).secondaryText.setVisibility(View.VISIBLE);
                ((LanguageViewHolder) holder).secondaryText.setText(entry.getSecondary_text());
            } else {
                ((LanguageViewHolder) holder).secondaryText.setVisibility(View.INVISIBLE);
            }

            ((LanguageViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LanguageViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);
                    // Stored before notifyDataSetChanged, so the rebind clears the icon on the
                    // previously selected row and keeps it on this one.
                    selectedLanguageCode = entry.getLanguage_code();
                    // Saved before the listener is called, so a listener reading LocaleHelper
                    // already gets the new code.
                    LocaleHelper.setLanguage(context, entry.getLanguage_code());
                    if (listener != null) {
                        listener.onLanguageChanged();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * onLanguageChanged fires after every row tap, including a tap on the language already
     * selected.
     */
    public interface LanguageActionListener {
        void onLanguageChanged();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView primaryText, secondaryText;
        ImageView selectedIcon;
        RelativeLayout layout;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            primaryText = itemView.findViewById(R.id.txt_primary);
            secondaryText = itemView.findViewById(R.id.txt_secondary);
            selectedIcon = itemView.findViewById(R.id.img_selected);
            layout = itemView.findViewById(R.id.relative_language);
        }
    }
}
