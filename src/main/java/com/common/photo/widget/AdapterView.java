package com.common.photo.widget;

import android.view.View;
import android.widget.Adapter;

/**
 * A view whose children come from an Adapter, with the item listeners of the photo widgets.
 */
public interface AdapterView<T extends Adapter> {

    T getAdapter();

    View getSelectedView();

    int getSelectedItemPosition();

    interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
