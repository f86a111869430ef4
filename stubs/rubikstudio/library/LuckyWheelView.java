// Stand-in for the LuckyWheel library (JitPack only, not served here): a wheel of the slices it is
// given, drawn as a row of their icons; a spin turns it to the index it is given, then tells the
// listener that index.
package rubikstudio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends LinearLayout {
    private List<LuckyItem> items;
    private int rounds;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        removeAllViews();
        for (LuckyItem item : items) {
            ImageView slice = new ImageView(getContext());
            slice.setImageResource(item.icon);
            slice.setContentDescription(item.topText);
            addView(slice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setRound(int rounds) {
        this.rounds = rounds;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns the wheel round, then stops with the slice at index on top. */
    public void startLuckyWheelWithTargetIndex(int index) {
        float sliceAngle = 360f / items.size();
        animate().rotation(rounds * 360f - index * sliceAngle).setDuration(rounds * 200L).withEndAction(() -> {
            if (listener != null) {
                listener.LuckyRoundItemSelected(index);
            }
        }).start();
    }

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }
}
