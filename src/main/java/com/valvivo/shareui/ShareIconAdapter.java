/*
 * Binds a list of ShareIcon objects to grid cells, inflating layout_share_icon once per cell and
 * reusing it through a ViewHolder kept in the view's tag. The list is stored by reference, so
 * changes made by ShareIconGrid appear after notifyDataSetChanged.
 */
package com.valvivo.shareui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allevo.qiyu.R;

import java.util.List;

class ShareIconAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareIcon> icons;
    /**
     * Applied only when a cell is first inflated; a recycled cell keeps the color it was created
     * with, which is the same for every cell of one adapter.
     */
    private final int textColor;

    public ShareIconAdapter(Context context, List<ShareIcon> icons) {
        this.context = context;
        this.icons = icons;
        this.textColor = android.graphics.Color.WHITE;
    }

    public ShareIconAdapter(Context context, List<ShareIcon> icons, int textColor) {
        this.context = context;
        this.icons = icons;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null, and the grid checks for that before using an item.
        return (icons != null && icons.size() > position) ? icons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the icon's own id, so for a default icon the row id equals its channel code, for
        // example 108 for SINA.
        return (icons != null && icons.size() > position) ? icons.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_share_icon, null);
            holder.icon = (ImageButton) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.name.setTextColor(textColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An AdapterView only asks for positions below getCount, so the item here is not null.
        ShareIcon icon = (ShareIcon) getItem(position);
        holder.icon.setBackgroundResource(icon.getImageRes());

        holder.name.setText(icon.getName());
        return convertView;
    }


    protected static class ViewHolder {
        ImageButton icon;
        TextView name;
    }

}
