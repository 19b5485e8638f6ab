/*
 * Platform Gallery that also implements the photo package's AdapterView, so its item listeners use
 * that interface. Each setter wraps the photo listener in a platform listener and hands it to the
 * superclass. The wrapper forwards the view, position and id, passing this Gallery in place of the
 * platform parent. A null listener clears the platform listener instead of wrapping null.
 */
package com.common.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Horizontally swiped photo pages (platform Gallery) reporting to the photo AdapterView listeners.
 */
@SuppressWarnings("deprecation")
public class Gallery extends android.widget.Gallery implements AdapterView<SpinnerAdapter> {

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        // These are overloads, not overrides, because the parameter type differs from the platform
        // setter, so a caller passing a platform listener still reaches the superclass method
        // directly.
        super.setOnItemClickListener(listener == null ? null : new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(Gallery.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The photo listener's return value is passed through, so it decides whether the
                // long click is consumed.
                return listener.onItemLongClick(Gallery.this, view, position, id);
            }
        });
    }

    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(Gallery.this, view, position, id);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                // The platform parent argument is dropped here as well, so photo listeners only
                // ever see this Gallery.
                listener.onNothingSelected(Gallery.this);
            }
        });
    }
}
