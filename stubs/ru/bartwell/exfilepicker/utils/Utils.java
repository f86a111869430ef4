// Stand-in for ExFilePicker (JitPack only, not served here): the file-type icons, by mime type, drawn with the
// app's own drawables.
package ru.bartwell.exfilepicker.utils;

import com.pridedor.clock.vault.R;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    public static final Map<String, Integer> MIME_TYPE_ICONS = new HashMap<>();

    static {
        MIME_TYPE_ICONS.put("application/pdf", R.drawable.ic_file_txt);
        MIME_TYPE_ICONS.put("application/msword", R.drawable.ic_file_txt);
        MIME_TYPE_ICONS.put("application/zip", R.drawable.file_icon_folder2);
        MIME_TYPE_ICONS.put("text/plain", R.drawable.ic_file_txt);
    }
}
