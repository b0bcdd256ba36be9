/*
 * Stand-in for the support library's LinearLayoutManager (recyclerview-v7): the RecyclerView stand-in
 * always lays its items out in a vertical list, the only orientation this app asks for.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Orientation and reverse are ignored here, unlike the real class.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public void setOrientation(int orientation) {
    }
}
