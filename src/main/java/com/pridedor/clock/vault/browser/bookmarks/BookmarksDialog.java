/*
 * Shows the bookmarks in a bottom sheet. onCreateView binds a RecyclerView to a private adapter
 * fed by BookmarksViewModel's LiveData, and each row's click calls open, which hands the URL to
 * the hosting BrowserActivity and closes the sheet. The adapter reads from its own list, which is
 * replaced whole on each emission.
 */
package com.pridedor.clock.vault.browser.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.browser.BaseBottomSheetDialog;
import com.pridedor.clock.vault.browser.BrowserActivity;
import com.pridedor.clock.vault.databinding.DialogBookmarksBinding;
import com.pridedor.clock.vault.databinding.ItemBookmarkBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks sheet: every bookmark; a tap opens it in the browser.
 */
public class BookmarksDialog extends BaseBottomSheetDialog {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogBookmarksBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_bookmarks, container, false);
        BookmarksAdapter adapter = new BookmarksAdapter();
        binding.bookmarksList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.bookmarksList.setAdapter(adapter);
        binding.backButton.setOnClickListener(v -> dismiss());
        // Scoped to this sheet, so each newly shown sheet gets a new view model; viewModelFactory
        // was already injected by BaseBottomSheetDialog.onAttach.
        BookmarksViewModel viewModel = new ViewModelProvider(this, viewModelFactory).get(BookmarksViewModel.class);
        // Observing with the view's lifecycle drops the observer when the view is destroyed, so no
        // updates reach an adapter whose view is gone.
        viewModel.getBookmarkItems().observe(getViewLifecycleOwner(), adapter::setItems);
        return binding.getRoot();
    }

    private void open(BookmarkItemViewState item) {
        ((BrowserActivity) requireActivity()).loadUrl(item.getUrl());
        dismiss();
    }

    private class BookmarksAdapter extends RecyclerView.Adapter<BookmarkViewHolder> {
        private final List<BookmarkItemViewState> items = new ArrayList<>();

        void setItems(List<BookmarkItemViewState> newItems) {
            // Copying into a private list keeps the adapter from sharing the list the LiveData
            // emitted; notifyDataSetChanged redraws every row because no diff is computed.
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemBookmarkBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_bookmark, parent, false);
            return new BookmarkViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
            BookmarkItemViewState item = items.get(position);
            holder.binding.setViewState(item);
            holder.binding.executePendingBindings();
            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows.
            holder.binding.card.setOnClickListener(v -> open(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        final ItemBookmarkBinding binding;

        BookmarkViewHolder(ItemBookmarkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
