package app.layout;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Declares no members, so all behaviour comes from PagerSnapHelper.
 */
public class RecyclerLayout extends PagerSnapHelper {
}
