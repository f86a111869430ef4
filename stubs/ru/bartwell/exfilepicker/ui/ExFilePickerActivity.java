// Stand-in for ExFilePicker (JitPack only, not served here): the picker screen: a folder's
// folders and files, a tap on a folder opens it, each file has a box to tick, and OK gives back the
// folder (ending in a separator) and the names ticked.
package ru.bartwell.exfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class ExFilePickerActivity extends Activity {
    public static final String EXTRA_START_DIRECTORY = "START_DIRECTORY";
    public static final String EXTRA_SORT_DESCENDING = "SORT_DESCENDING";

    private final List<File> entries = new ArrayList<>();
    private File folder;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra(EXTRA_START_DIRECTORY);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (entries.get(position).isDirectory()) {
                show(entries.get(position));
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            List<String> ticked = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                // Ticked folders are dropped and only files come back, whereas ExFilePicker can
                // also return folders when its choice type allows.
                if (list.isItemChecked(i) && entries.get(i).isFile()) {
                    ticked.add(entries.get(i).getName());
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(ExFilePickerResult.EXTRA_RESULT,
                    new ExFilePickerResult(folder.getPath() + File.separator, ticked)));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(ok);
        setContentView(layout);
        show(start != null ? new File(start) : Environment.getExternalStorageDirectory());
    }

    private void show(File newFolder) {
        folder = newFolder;
        entries.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            entries.addAll(Arrays.asList(files));
        }
        Collections.sort(entries, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        if (getIntent().getBooleanExtra(EXTRA_SORT_DESCENDING, false)) {
            Collections.reverse(entries);
        }
        List<String> names = new ArrayList<>();
        for (File entry : entries) {
            names.add(entry.isDirectory() ? entry.getName() + File.separator : entry.getName());
        }
        list.clearChoices();
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }
}
