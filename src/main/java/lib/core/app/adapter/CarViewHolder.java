package lib.core.app.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * A list row that finds its views by id and sets a text view's text.
 */
public class CarViewHolder extends BaseViewHolder {

    public CarViewHolder(View itemView) {
        super(itemView);
    }

    public CarViewHolder setText(int id, CharSequence text) {
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }
}
