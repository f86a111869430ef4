// Stand-in for AndroidTagView (JitPack only, not served here): the tag cloud's container, a plain
// ViewGroup; the browser shows no tags in it.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * In this stub it is a bare LinearLayout with none of the library's tag methods.
 */
public class TagContainerLayout extends LinearLayout {
    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
