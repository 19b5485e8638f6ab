/*
 * Provides a reusable title bar view that inflates a fixed layout into itself and exposes its
 * title, navigation icon, menu, sub-menu, extra icon and divider. Construction reads optional XML
 * attributes into fields first, then inflates the layout and applies those values over the
 * layout's defaults. After that, callers use the setters to change text, icons, visibility and
 * background, or the getters to reach the child views directly. Every setter and listener method
 * works on child views found during construction, so all of them rely on the constructor having
 * finished inflation.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

public class TitleBar extends RelativeLayout {

    private TextView tvTitle;
    private ImageView tvNav;
    private TextView tvMenu;
    private TextView tvSubMenu;
    private String navText;
    private Drawable navIcon;

    private Drawable titleBarMenuIcon;
    private String titleBarMenuText;

    private Drawable titleBarSubMenuIcon;
    private String titleBarSubMenuText;


    private int titleBarTextColor;
    private int titleBarTextSize;
    private String titleBarText;
    private Drawable titleBarIcon;
    private View viewDivide;
    private ImageView ivOther;
    private ViewGroup flTitle;
    private Context context;

    public TitleBar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Attributes are copied into fields before the layout is inflated, because the inflation step
     * reads those fields. When attrs is null, as from the one-argument constructor, every field
     * keeps its null or zero value and the layout's own defaults stay in place.
     */
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
            navText = array.getString(R.styleable.TitleBar_titleBarNavText);
            navIcon = array.getDrawable(R.styleable.TitleBar_titleBarNavIcon);

            // A default of 0 means a fully transparent color given here is treated the same as no
            // color and is not applied.
            titleBarTextColor = array.getColor(R.styleable.TitleBar_titleBarTextColor, 0);
            // getDimension returns pixels, already scaled for the unit given in XML. A missing
            // attribute yields -1, and the title's size is then left alone because only positive
            // values are applied.
            titleBarTextSize = (int) array.getDimension(R.styleable.TitleBar_titleBarTextSize, -1);
            titleBarText = array.getString(R.styleable.TitleBar_titleBarText);
            titleBarIcon = array.getDrawable(R.styleable.TitleBar_titleBarIcon);

            titleBarMenuText = array.getString(R.styleable.TitleBar_titleBarMenuText);
            titleBarMenuIcon = array.getDrawable(R.styleable.TitleBar_titleBarMenuIcon);

            titleBarSubMenuText = array.getString(R.styleable.TitleBar_titleBarSubMenuText);
            titleBarSubMenuIcon = array.getDrawable(R.styleable.TitleBar_titleBarSubMenuIcon);

            array.recycle();
        }
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this view, so the lookups
        // below search inside the title bar.
        View root = inflate(context, R.layout.layout_title_bar, this);
        
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvNav = (ImageView) root.findViewById(R.id.tv_nav);
        tvMenu = (TextView) root.findViewById(R.id.tv_menu);
        tvSubMenu = (TextView) root.findViewById(R.id.tv_sub_menu);
        ivOther = (ImageView) root.findViewById(R.id.iv_black_list);
        viewDivide = root.findViewById(R.id.view_divide);
        flTitle = (ViewGroup) root.findViewById(R.id.fl_title);
        // The extra icon starts hidden and the divider shown; callers can change either through
        // getIvOther and getDivideView.
        ivOther.setVisibility(GONE);
        viewDivide.setVisibility(VISIBLE);

        if(!TextUtils.isEmpty(titleBarText)){
            tvTitle.setText(titleBarText);
            // Setting a text clears any compound drawables the layout gave the view, so a
            // text-only title has no icon beside it.
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
        if(titleBarTextColor != 0){
            tvTitle.setTextColor(titleBarTextColor);
        }
        if(titleBarTextSize > 0){
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleBarTextSize);
        }


        // The text step runs before the icon step, so when both text and icon are given the icon
        // goes left of the text. In the reverse order, the text step would clear the icon again.
        if(!TextUtils.isEmpty(titleBarMenuText)){
            tvMenu.setText(titleBarMenuText);
            tvMenu.setCompoundDrawables(null, null, null, null);
        }
        if(titleBarMenuIcon != null){
            tvMenu.setCompoundDrawablesWithIntrinsicBounds(titleBarMenuIcon, null, null, null);
        }

        if(!TextUtils.isEmpty(titleBarSubMenuText)){
            tvSubMenu.setText(titleBarSubMenuText);
            tvSubMenu.setCompoundDrawables(null, null, null, null);
        }
        if(titleBarSubMenuIcon != null){
            tvSubMenu.setCompoundDrawablesWithIntrinsicBounds(titleBarSubMenuIcon, null, null, null);
        }

    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        tvNav.setOnClickListener(listener);
    }

    public void setMenuOnClickListener(OnClickListener listener) {
        tvMenu.setOnClickListener(listener);
    }

    public void setSubMenuOnClickListener(OnClickListener listener) {
        tvSubMenu.setOnClickListener(listener);
    }

    // Setter
    public void setTitleBarText(int id) {
        tvTitle.setText(id);
    }

    public void setTitleBarText(String  str) {
        tvTitle.setText(str);
    }
    /**
     * A value of -1 hides the menu. Any other value is used as a string resource id and makes the
     * menu visible again.
     */
    public void setTitleBarMenuText(int menuText) {
        if(menuText == -1){
            tvMenu.setVisibility(GONE);
        }else {
            tvMenu.setVisibility(VISIBLE);
            tvMenu.setText(menuText);
        }
    }

    /**
     * Replaces the menu's background rather than adding a compound drawable, so it can stack with
     * setTitleBarMenuDrawable.
     */
    public void setTitleBarRightIncon(int menuIncon) {
        tvMenu.setBackgroundResource(menuIncon);
    }

    public void setTitleBarSubMenuIcon(int id) {
        // Uses the context stored during construction to load the drawable, which is then placed
        // on the left with its intrinsic size.
        tvSubMenu.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,id), null, null, null);
    }

    public void setTitleBarSubMenuText(int menuText) {
        tvSubMenu.setText(menuText);
    }
    /**
     * Only positive ids are loaded; 0 or a negative value removes every compound drawable from the
     * menu.
     */
    public void setTitleBarMenuDrawable(int drawableId) {
        if (drawableId > 0) {
            tvMenu.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), drawableId), null, null, null);
        } else {
            tvMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
    // Getter

    public ImageView getTvNavigation() {
        return tvNav;
    }

    public ImageView getIvOther() {
        return ivOther;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getMenuView() {
        return tvMenu;
    }
    public TextView getSubMenuView() {
        return tvSubMenu;
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setMenuVisible(int menuVisible) {
        tvMenu.setVisibility(menuVisible);
    }

    public void setSubMenuVisible(int subMenuVisible) {
        tvSubMenu.setVisibility(subMenuVisible);
    }

    public View getDivideView() {
        return viewDivide;
    }


    public void setTitle(int id) {
    }

    public void setTitle(String  str) {
    }

    public void setTitle(CharSequence  str) {
        tvTitle.setText(str);
    }

    public void setLogo(int logoRes) {
    }

    /**
     * The argument is applied as a color value, not as a resource id. Nothing happens when the
     * layout has no fl_title view.
     */
    public void setTitleBarBg(int resTitleBarBg) {
        if (flTitle != null) {
            flTitle.setBackgroundColor(resTitleBarBg);
        }
    }
}
