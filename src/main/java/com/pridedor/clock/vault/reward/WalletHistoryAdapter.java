/*
 * Binds each wallet entry to a wallet_item row: title, subtext, date and a signed amount. The list
 * is shown in the order given, which the history screen has already reversed to newest first.
 * CustomViewHolder looks up the four text views once per row view, so binding only sets text and
 * color.
 */
package com.pridedor.clock.vault.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.EarnMoneyModel;

import java.util.ArrayList;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.CustomViewHolder>{

    private ArrayList<EarnMoneyModel> items;

    public WalletHistoryAdapter(Context context, ArrayList<EarnMoneyModel> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewholder, int position) {
        EarnMoneyModel entry = items.get(position);

        viewholder.titleText.setText(entry.getTitle());
        viewholder.subtitleText.setText(entry.getSubtext());

        // Color is set in both branches on every bind because recycled rows keep the color of the
        // entry they showed before; credits get green and "+", withdrawals orange and "-".
        if(entry.isAdd()){
            viewholder.amountText.setTextColor(Color.parseColor("#4CAF50"));
            viewholder.amountText.setText("+"+entry.getEarn());

        }else{
            viewholder.amountText.setTextColor(Color.parseColor("#FF5722"));
            viewholder.amountText.setText("-"+entry.getEarn());
        }

        viewholder.dateText.setText(entry.getCreateDate());

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_item, viewGroup, false);
        return new CustomViewHolder(view);
    }
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText,amountText,dateText;
        public CustomViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.txt_title);
            subtitleText = v.findViewById(R.id.txt_subtext);
            amountText = v.findViewById(R.id.txt_money);
            dateText = v.findViewById(R.id.txt_date);
        }
    }



}
