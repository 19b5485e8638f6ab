/*
 * Lists share channel icons in a grid and reports each tap as an icon id to one
 * OnShareIconListener. init reads two XML attributes, fills the list with the six default channels
 * unless they are turned off, and wraps the list in a ShareIconAdapter. Every method that changes
 * the list then calls refresh so the adapter redraws. Unless scrolling is enabled, the grid
 * measures itself tall enough to show every row.
 */
package com.valvivo.shareui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.allevo.qiyu.R;
import com.valvivo.share.ShareManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareIconGrid extends GridView implements AdapterView.OnItemClickListener  {

    /**
     * Read from XML in init and changed through setDefaultIconVisible, which rebuilds the list.
     */
    private boolean showDefaultIcons;
    private int defaultIconFlags;
    /**
     * Shared with the adapter by reference, so edits made here show up on refresh without building
     * a new adapter.
     */
    private List<ShareIcon> icons;
    private ShareIconAdapter adapter;
    private OnShareIconListener iconListener;
    private Context context;
    /**
     * Defaults to false, so the grid expands to full height unless setEanbleScroll(true) is
     * called.
     */
    private boolean scrollEnabled;
    public ShareIconGrid(Context context) {
        super(context);
        init(context, null);
    }

    public ShareIconGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShareIconGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * Takes effect at the next measure pass; this method does not request a new layout.
     */
    public void setEanbleScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Adds SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and WEIXIN_FAVORITE in that order, each with its
     * ShareManager2.ShareChannel code as id.
     */
    private void addDefaultIcons() {
        if (showDefaultIcons) {
            icons.add(new ShareIcon(ShareManager2.ShareChannel.SINA, R.drawable.share_sina_weibo, "微博"));
            icons.add(new ShareIcon(ShareManager2.ShareChannel.QQ, R.drawable.share_qq, "QQ"));
            icons.add(new ShareIcon(ShareManager2.ShareChannel.QZONE, R.drawable.share_qzone, "QQ空间"));
            icons.add(new ShareIcon(ShareManager2.ShareChannel.WEIXIN, R.drawable.share_weixin, "微信"));
            icons.add(new ShareIcon(ShareManager2.ShareChannel.WEIXIN_CIRCLE, R.drawable.share_weixin_friend, "朋友圈"));
            icons.add(new ShareIcon(ShareManager2.ShareChannel.WEIXIN_FAVORITE, R.drawable.share_weixin_faverout, "微信收藏"));
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareIconGrid);
            // Default icons are shown when the attribute is absent.
            showDefaultIcons = a.getBoolean(R.styleable.ShareIconGrid_shareShowDefaultIcons, true);
            // This value becomes the adapter's text color. White is the same default the
            // two-argument adapter constructor uses.
            defaultIconFlags = a.getInt(R.styleable.ShareIconGrid_shareIconTextColor, Color.WHITE);
            a.recycle();
        } else {
            showDefaultIcons = true;
            defaultIconFlags = Color.WHITE;
        }
        icons = new ArrayList<ShareIcon>();
        addDefaultIcons();
        adapter = new ShareIconAdapter(context, icons, defaultIconFlags);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Clears the whole list, including icons added through addIconFirst, addIconLast or addIconAt,
     * before adding the defaults back.
     */
    public void setDefaultIconVisible(boolean visible) {
        this.showDefaultIcons = visible;
        icons.clear();
        addDefaultIcons();
        refresh();
    }

    public void setOnShareIconListener(OnShareIconListener listener) {
        iconListener = listener;
    }

    /**
     * A null icon is skipped, but refresh still runs.
     */
    public void addIconFirst(ShareIcon icon) {
        if (icon != null) {
            icons.add(0, icon);
        }
        refresh();
    }

    public void addIconLast(ShareIcon icon) {
        if (icon != null) {
            icons.add(icon);
        }
        refresh();
    }

    /**
     * An index above the list size is skipped rather than thrown, and an index equal to the size
     * appends. A negative index still reaches ArrayList.add, which throws
     * IndexOutOfBoundsException.
     */
    public void addIconAt(int index, ShareIcon icon) {
        if (icon != null && index <= icons.size()) {
            icons.add(index, icon);
        }
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A linear search that returns the first icon with that id, or null when none matches;
     * duplicate ids can exist because the add methods do not check for them.
     */
    public ShareIcon getIconById(int id) {
        for (ShareIcon icon: icons) {
            if (icon.getId() == id) return icon;
        }
        return null;
    }

    /**
     * Changes only the first icon with the id, and redraws only when one is found.
     */
    public ShareIcon setIconName(int id, String name) {
        for (ShareIcon icon: icons) {
            if (icon.getId() == id) {
                icon.setName(name);
                refresh();
                return icon;
            }
        }
        return null;
    }

    public ShareIcon setIconImage(int id, int imageRes) {
        for (ShareIcon icon: icons) {
            if (icon.getId() == id) {
                icon.setImageRes(imageRes);
                refresh();
                return icon;
            }
        }
        return null;
    }

    /**
     * Passes the icon's own id rather than the row id argument; the two match because the adapter
     * reports the icon id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (iconListener != null) {
            if (adapter.getItem(position) != null) {
                ShareIcon icon = (ShareIcon) adapter.getItem(position);
                iconListener.onIconClick(icon.getId(), icon);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scrollEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // measure at full height so all icons show without scrolling
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            // Shifting MAX_VALUE right by two keeps the size within the 30 bits a MeasureSpec
            // holds, and AT_MOST with that bound lets the grid take the height its rows need.
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public static interface OnShareIconListener {
        void onIconClick(int iconId, ShareIcon icon);
    }

}
