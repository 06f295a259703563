/*
 * A Gallery made to be inflated from layout XML; its only constructor takes the attribute set, so
 * it can't be built in code from a Context alone.
 */
package sparkle.celebrityapps.selfiewithmouniroy.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Shows its adapter's items in a row that scrolls sideways and reports taps to its
 * OnItemClickListener; the framework's Gallery does both.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
