// Stand-in for MaterialShowcaseView (JitPack only, not served here): hints shown one after the
// other, the next when the last is closed, once per sequence id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private OnSequenceItemShownListener listener;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.listener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        if (config != null) {
            item.setDelay(config.delay);
        }
        items.add(item);
        return this;
    }

    public void start() {
        SharedPreferences shown = activity.getSharedPreferences("material_showcaseview_prefs", Activity.MODE_PRIVATE);
        if (shown.getBoolean(sequenceId, false)) {
            return;
        }
        // The sequence is marked as shown as soon as it starts, so one cut short never comes back;
        // the library saves how far it got and resumes from there.
        shown.edit().putBoolean(sequenceId, true).apply();
        showItem(0);
    }

    private void showItem(int position) {
        if (position >= items.size()) {
            return;
        }
        items.get(position).show(() -> showItem(position + 1));
        if (listener != null) {
            listener.onShow(items.get(position), position);
        }
    }

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }
}
