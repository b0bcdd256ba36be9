/*
 * Stand-in for the support library's DefaultItemAnimator (recyclerview-v7): the RecyclerView stand-in
 * shows changes without animation.
 */
package android.support.v7.widget;

/**
 * This does nothing here; the real one animates item changes.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
