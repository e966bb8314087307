package lib.core.app.adapter;

/**
 * A click on a list row.
 */
public interface OnClickItemListener<T> {
    void onItemClick(int position, T item);
}
