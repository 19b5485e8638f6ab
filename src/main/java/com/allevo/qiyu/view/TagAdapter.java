/*
 * Feeds a list of tag strings to an AdapterView. Each row is a tagview layout whose TextView shows
 * the string at that position. getItem and getView both read through getTagText, and rows are
 * reused through a ViewHolder stored in the view's tag.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevo.qiyu.R;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public TagAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so changes to the caller's list appear after the
        // next refresh.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTagText(position);
    }

    public String getTagText(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent leaves the row's root layout parameters unset until the
            // AdapterView supplies them.
            convertView = LayoutInflater.from(context).inflate(R.layout.tagview, null);
            holder = new ViewHolder();
            holder.tagText = (TextView) convertView.findViewById(R.id.tag_btn);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder, which skips another findViewById.
            holder = (ViewHolder) convertView.getTag();
        }
        String text = getTagText(position);
        holder.tagText.setText(text);
        return convertView;
    }

    static class ViewHolder {
        TextView tagText;
    }
}
