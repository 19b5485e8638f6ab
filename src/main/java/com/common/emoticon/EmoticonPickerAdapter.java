/*
 * Supplies the emoticon picker grid with one 40 dp ImageView per emoticon code. Position i shows
 * DRAWABLES[i] and is described by CODES[i], so the two arrays must stay the same length and in
 * the same order.
 */
package com.common.emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The emoticon pictures of the picker grid; the item is the emoticon's code.
 */
class EmoticonPickerAdapter extends BaseAdapter {

    private final Context context;

    EmoticonPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Emoticons.CODES.length;
    }

    @Override
    public String getItem(int position) {
        return Emoticons.CODES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        // A new view is made only when there is no recycled one; recycled views keep their size
        // and scale type and just get a new picture.
        if (view == null) {
            view = new ImageView(context);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        view.setImageResource(Emoticons.DRAWABLES[position]);
        view.setContentDescription(Emoticons.CODES[position]);
        return view;
    }
}
