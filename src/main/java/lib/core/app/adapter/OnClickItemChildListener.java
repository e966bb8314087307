package lib.core.app.adapter;

import android.view.View;

/**
 * A click on a view inside a list row.
 */
public interface OnClickItemChildListener<T> {
    void onItemChildClick(View view, int position, T item);
}
