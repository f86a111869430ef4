/*
 * Lists either hidden files or trash entries in a RecyclerView, and picks its mode by which list
 * is non-null: a non-null othersList means hidden-file mode, otherwise trash mode. Selection lives
 * in static lists shared by every instance and cleared in the constructor. A long press turns on
 * selection mode and toggles the row, and after that taps toggle rows instead of opening them.
 * Every bind and toggle calls refreshViews, which casts the context to OtherActivity to show or
 * hide its done layout and fab and to rebuild its menu. In normal mode, tapping a hidden file
 * copies it to a temp folder and sends it to a viewer through a FileProvider URI with request code
 * 101.
 */
package com.pridedor.clock.vault.otherVault;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.HideOthers;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import ru.bartwell.exfilepicker.utils.Utils;

public class OtherFilesAdapter extends RecyclerView.Adapter<OtherFilesAdapter.MyViewHolder> {

    /**
     * Static, so all adapters share one wrapped drawable, and each constructor reloads it.
     */
    private static Drawable checkDrawable;
    /**
     * Only one of these two lists is expected to be non-null, because every method tests
     * othersList for null to choose between hidden-file and trash mode.
     */
    private ArrayList<HideOthers> othersList = new ArrayList<>();
    private ArrayList<Trash> trashList;

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Static and shared across instances; the getters hand out these live lists, so a caller that
     * changes them changes what the rows show.
     */
    static ArrayList<HideOthers> selectedOthers = new ArrayList<>();
    static ArrayList<Trash> selectedTrash = new ArrayList<>();
    /**
     * While true, each bind replaces the selection with the whole active list.
     */
    boolean selectAll = false;
    /**
     * When true, a tap toggles selection instead of opening the file.
     */
    boolean selectionMode = false;
    /**
     * Used by updateCheckState to decide whether the check icon shows, and restored into
     * selectionMode once the selection becomes empty.
     */
    boolean defaultSelectionMode = false;

    OtherFilesAdapter(ArrayList<HideOthers> othersList, ArrayList<Trash> trashList, RecyclerView recyclerView, Context context) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.othersList = othersList;
        this.trashList = trashList;
        checkDrawable = loadCheckDrawable();
        // A new list starts with nothing selected; binding rows keeps the selection.
        selectedOthers.clear();
        selectedTrash.clear();

    }

    private Drawable loadCheckDrawable() {
        Drawable checkDrawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_action_check_green);
        return DrawableCompat.wrap(checkDrawable);
    }

    /**
     * Counts from the selection list that matches the current mode.
     */
    int getSelectedCount() {
        if (othersList != null) return selectedOthers.size();
        else return selectedTrash.size();
    }

    ArrayList<Trash> getSelectedTrash() {
        return selectedTrash;
    }


    /**
     * Keeps OtherActivity's controls in step with the selection. In trash mode both the done
     * layout and the fab stay hidden whatever is selected.
     */
    void refreshViews() {
        if (othersList != null) {
            if (selectedOthers.size() > 0) {
                ((OtherActivity) context).doneLayout.setVisibility(View.VISIBLE);
                ((OtherActivity) context).fab.setVisibility(View.GONE);
            } else {

                ((OtherActivity) context).doneLayout.setVisibility(View.GONE);
                ((OtherActivity) context).fab.setVisibility(View.VISIBLE);
                // Once the last hidden file is deselected, selection mode drops back to the
                // default, so the next tap opens a file again.
                selectionMode = defaultSelectionMode;
            }
        } else {
            ((OtherActivity) context).doneLayout.setVisibility(View.GONE);
            ((OtherActivity) context).fab.setVisibility(View.GONE);
        }
        ((OtherActivity) context).invalidateOptionsMenu();
    }

    @Override
    public int getItemCount() {
      if (othersList!=null)return othersList.size();
      else return trashList.size();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Each write uses len, so a final partial
     * chunk, for example 300 bytes, writes only those bytes. FileOutputStream creates the
     * destination or overwrites it.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream inputStream = new FileInputStream(sourceFile);
        OutputStream outputStream = new FileOutputStream(destFile);
        {
            byte[] buf = new byte[1024];
            int len;

            while ((len = inputStream.read(buf)) != -1) {

                outputStream.write(buf, 0, len);

            }
        }

        inputStream.close();
        outputStream.flush();
        outputStream.close();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Checks in this order: directory MIME type, an exact match in the picker library's icon map,
     * null, then the group before the first slash. Example: "audio/x-foo" has no map entry, splits
     * to "audio", and gets the audio icon. The null test has to come before split, which would
     * throw on null. Any group not listed gets the folder icon.
     */
    public static Drawable getFileIcon(Context context, String mimeType) {
        if ("vnd.android.document/directory".equals(mimeType)) return ContextCompat.getDrawable(context, R.drawable.file_icon_folder2);
        Integer iconResId = Utils.MIME_TYPE_ICONS.get(mimeType);
        if (iconResId != null) return ContextCompat.getDrawable(context, iconResId);
        if (mimeType == null) return  ContextCompat.getDrawable(context, R.drawable.ic_file_txt);
        String mimeGroup = mimeType.split("/")[0];
        if ("audio".equals(mimeGroup)) return ContextCompat.getDrawable(context, R.drawable.ic_file_audio);
        if ("image".equals(mimeGroup)) return ContextCompat.getDrawable(context, R.drawable.file_icon_image);
        if ("text".equals(mimeGroup)) return ContextCompat.getDrawable(context, R.drawable.ic_file_txt) ;
        if ("video".equals(mimeGroup)) return ContextCompat.getDrawable(context, R.drawable.file_icon_video);
        return ContextCompat.getDrawable(context, R.drawable.file_icon_folder2);
    }





    ArrayList<HideOthers> getSelectedOthers() {
        return selectedOthers;
    }

    /**
     * Membership is tested with the list's equals-based contains and remove, and the row style is
     * flipped to match.
     */
    private void toggleSelection(MyViewHolder holder, int position) {

        if (othersList != null) {
            if (selectedOthers.contains(othersList.get(position))) {
                selectedOthers.remove(othersList.get(position));
                markUnselected(holder);
            } else {
                selectedOthers.add(othersList.get(position));
                markSelected(holder);
            }
        } else {
            if (selectedTrash.contains(trashList.get(position))) {
                selectedTrash.remove(trashList.get(position));
                markUnselected(holder);
            } else {
                selectedTrash.add(trashList.get(position));
                markSelected(holder);
            }
        }
        refreshViews();
    }



    /**
     * Binds the name, size and old-path dialog for the active mode, then restyles the row from the
     * selection state and sets its click and long-click handlers.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (othersList != null) {
            final HideOthers other = othersList.get(position);
            holder.nameView.setText(other.getTitle());
            long size = other.getSize();
            holder.sizeView.setText(formatSize(size));
            holder.propertiesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle(context.getString(R.string.old_path_message));
                    alertDialog.setMessage(other.getOldPathUrl());
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
            // A null or empty MIME type both end up with the text-file icon.
            if (other.getMimeType() != null && !other.getMimeType().isEmpty())
                holder.iconView.setImageDrawable(getFileIcon(context, other.getMimeType()));
            else
                holder.iconView.setImageDrawable(getFileIcon(context, null));


        } else {
            final Trash trash = trashList.get(position);
            holder.nameView.setText(trash.getTitle());
            long size = trash.getSize();
            holder.sizeView.setText(formatSize(size));
            holder.propertiesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle(context.getString(R.string.old_path_message));
                    alertDialog.setMessage(trash.getOldPathUrl());
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        }
        // updateCheckState(false) clears selectAll, so the value is saved first and restored
        // after. Example: selectAll true, saved as true, cleared by the call, then set back to
        // true.
        boolean selectAllBefore = false;
        if (selectAll)
            selectAllBefore = selectAll;
        updateCheckState(defaultSelectionMode, holder);
        selectAll = selectAllBefore;
        // While selectAll holds, every bind rebuilds the whole selection from the active list and
        // marks this row.
        if (selectAll) {
            selectionMode = selectAll;
            if (othersList != null) {
                selectedOthers.clear();
                selectedOthers.addAll(othersList);
            } else {
                selectedTrash.clear();
                selectedTrash.addAll(trashList);
            }
            markSelected(holder);
        } else if (othersList != null ? selectedOthers.contains(othersList.get(position)) : selectedTrash.contains(trashList.get(position))) {
            markSelected(holder);
        } else {
            markUnselected(holder);
        }


        refreshViews();

        // position is captured when the row is bound. A tap in trash mode outside selection mode
        // does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggleSelection(holder, position);
                } else {


                    if (othersList != null) {

                        final HideOthers hideOthers = othersList.get(position);


                        File file = new File(hideOthers.getNewPathUrl());
                        Log.i("TAG", "onClick: FromOther" + file.getAbsolutePath());
                        // The temp copy takes the item's title as its name, so a later file with
                        // the same title overwrites it.
                        File tempFile = new File(Utility.createExternalDirectory("/.clockVaultLock/.temp") + File.separator + hideOthers.getTitle());

                        Log.i("TAG", "onClick: toTempFile" + tempFile.getAbsolutePath());

                        try {
                            OtherFilesAdapter.copyFile(file, tempFile);
                            ((OtherActivity) context).pickingFolder = true;

                            // The viewer app gets a content URI with read access to this one file.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The MIME type is taken from the temp file's path, so the viewer gets
                            // a type to match on.
                            intent.setDataAndType(FileProvider.getUriForFile(context, "com.pridedor.clock.vault.fileprovider", tempFile), Utility.getMimeType(tempFile.getAbsolutePath()));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ((OtherActivity) context).startActivityForResult(intent, 101);


                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.not_handle_file, Toast.LENGTH_SHORT).show();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        });

        // A long press forces selection mode before it toggles. Returning true consumes the event,
        // so the click handler does not also run.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionMode = true;
                toggleSelection(holder, position);
                return true;
            }
        });

    }

    /**
     * A selected row gets the checked padding on all four sides and a black_10 background;
     * markUnselected undoes both.
     */
    private void markSelected(MyViewHolder holder) {
        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
        int backgroundColor = context.getResources().getColor(R.color.black_10);
        holder.itemView.setBackgroundColor(backgroundColor);

    }

    private void markUnselected(MyViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);

        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Sizes of 1024 or less stay in bytes. Otherwise the value is divided by 1024 until it is 1024
     * or less, stopping at GB. Example: 5,000,000 becomes 4882.8 KB, then 4.768 MB, which formats
     * to "4.77", giving "4.77MB". Parsing back to a double gives whole values a ".0", for example
     * 2048 gives "2.0KB".
     */
    private String formatSize(long size) {
        try {
            // Double.parseDouble reads only a dot, whatever the device's language.
            DecimalFormat format = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));

            if (size <= 1024) return (size + "B");
            double sizeDouble = size;
            sizeDouble /= 1024;
            if (sizeDouble <= 1024) return (Double.parseDouble(format.format(sizeDouble)) + "KB");
            sizeDouble /= 1024;
            if (sizeDouble <= 1024) return (Double.parseDouble(format.format(sizeDouble)) + "MB");
            sizeDouble /= 1024;
            return (Double.parseDouble(format.format(sizeDouble)) + "GB");
        } catch (NumberFormatException e) {
            return "0B";
        }
    }

    /**
     * Checked forces selection mode and shows the check icon. Unchecked makes selection mode
     * depend on whether anything is selected and clears selectAll.
     */
    private void updateCheckState(boolean isChecked, MyViewHolder holder) {
        if (isChecked) {

            selectionMode = true;
            holder.checkView.setImageDrawable(checkDrawable);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {

            selectionMode = getSelectedCount() > 0;
            selectAll = false;
            holder.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's child views once, so binding does no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        ImageView iconView;
        public TextView sizeView;
        ImageView propertiesView;

        ImageView checkView;

        MyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.file_name);
            sizeView = view.findViewById(R.id.file_size);
            checkView = view.findViewById(R.id.image_check);
            propertiesView = view.findViewById(R.id.ic_properties);

            iconView = view.findViewById(R.id.image_view);


        }


    }

}
