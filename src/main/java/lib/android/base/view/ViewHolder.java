/*
 * Caches child views by id in a SparseArray kept as the row view's tag, so repeated lookups for a
 * row skip findViewById.
 */
package lib.android.base.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views of a list row once and keeps them in a SparseArray stored as the row's tag.
 */
public final class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag is reserved for this cache; a row whose tag holds any other object fails
        // this cast.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
