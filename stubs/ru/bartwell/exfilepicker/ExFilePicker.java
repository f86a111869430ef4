// Stand-in for ExFilePicker (JitPack only, not served here): the file picker, a plain list of a folder's files to
// tick; it returns the folder and the names ticked.
package ru.bartwell.exfilepicker;

import android.app.Activity;
import android.content.Intent;

import ru.bartwell.exfilepicker.ui.ExFilePickerActivity;

public class ExFilePicker {
    private String startDirectory;
    private SortingType sortingType = SortingType.NAME_ASC;

    public void setSortingType(SortingType sortingType) {
        this.sortingType = sortingType;
    }

    public void setStartDirectory(String startDirectory) {
        this.startDirectory = startDirectory;
    }

    /**
     * Empty here, so the picker screen never has a quit button; ExFilePicker shows one when this
     * is enabled.
     */
    public void setQuitButtonEnabled(boolean enabled) {
    }

    /**
     * Opens the picker for requestCode. The face-down settings are the vault's, for the picker
     * screen to honour as the vault's own screens do; the stand-in's list does not.
     */
    public void start(Activity activity, int requestCode, boolean faceDownEnabled, int faceDownType, String faceDownString) {
        Intent intent = new Intent(activity, ExFilePickerActivity.class)
                .putExtra(ExFilePickerActivity.EXTRA_START_DIRECTORY, startDirectory)
                .putExtra(ExFilePickerActivity.EXTRA_SORT_DESCENDING, sortingType == SortingType.NAME_DESC);
        activity.startActivityForResult(intent, requestCode);
    }

    public enum SortingType {
        NAME_ASC, NAME_DESC
    }
}
