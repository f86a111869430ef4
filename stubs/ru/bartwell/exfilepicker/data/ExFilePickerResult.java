// Stand-in for ExFilePicker (JitPack only, not served here): what the picker gives back: a folder and the names
// ticked in it.
package ru.bartwell.exfilepicker.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExFilePickerResult implements Parcelable {
    public static final String EXTRA_RESULT = "RESULT";

    private final String path;
    private final List<String> names;

    public ExFilePickerResult(String path, List<String> names) {
        this.path = path;
        this.names = names;
    }

    public static ExFilePickerResult getFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_RESULT);
    }

    public String getPath() {
        return path;
    }

    public List<String> getNames() {
        return names;
    }

    public int getCount() {
        return names.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeStringList(names);
    }

    public static final Creator<ExFilePickerResult> CREATOR = new Creator<ExFilePickerResult>() {
        @Override
        public ExFilePickerResult createFromParcel(Parcel in) {
            String path = in.readString();
            List<String> names = new ArrayList<>();
            in.readStringList(names);
            return new ExFilePickerResult(path, names);
        }

        @Override
        public ExFilePickerResult[] newArray(int size) {
            return new ExFilePickerResult[size];
        }
    };
}
