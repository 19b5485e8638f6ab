/*
 * Builds a bottom sheet dialog: a dimmed full-screen backdrop with a vertical stack of item
 * buttons and a cancel button that slides up from the bottom. The constructor hides the soft
 * keyboard, reads the theme style and builds the empty view tree. setItems then fills the stack,
 * and showSheet attaches the tree and plays the enter animations. A tap goes through onClick,
 * which starts dismissSheet's exit animation and reports a tapped item's index to the listener,
 * while the window itself closes only after that animation. The hidden flag is the shared state
 * that gates showing, dismissing and taps.
 */
package com.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.IBinder;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.Arrays;
import java.util.List;

public class ActionSheet extends Dialog implements View.OnClickListener {
    /**
     * Item i gets id CANCEL_BUTTON_ID + i + 1, so item ids never collide with this one and onClick
     * can recover the index by subtraction.
     */
    private static final int CANCEL_BUTTON_ID = 100; // 对话框弹出后取消按钮的ID
    private static final int BACKGROUND_VIEW_ID = 10; // 对话框弹出后整个布局区域除去取消按钮外的ID
    /**
     * dismissSheet posts its close after EXIT_DURATION_MS, the same length the exit animations
     * use, so the window goes just as they end.
     */
    private static final int ENTER_DURATION_MS = 220;
    private static final int EXIT_DURATION_MS = 220;
    private String cancelText = "";
    private boolean cancelableOnTouchOutside;
    private ActionSheetStyle style;
    private Context context;
    /**
     * Same object as context; this typed reference is used for the night-mode check in addButtons.
     */
    private CommonActivity activity;
    /**
     * True until showSheet runs, and set back to true as soon as dismissSheet starts, before the
     * window actually closes.
     */
    private boolean hidden = true;
    private ActionSheetItemListener itemListener;
    private View contentView;
    private View backgroundView;
    private LinearLayout buttonContainer;
    /**
     * Fixed-size list backed by the array passed to setItems; its order gives each button's index.
     */
    private List<String> items;
    private boolean itemClicked = true;

    public interface ActionSheetItemListener {
        public void onItemSelected(int index);
    }

    /**
     * The context must be a CommonActivity, since it is cast to one here and read later for night
     * mode.
     */
    public ActionSheet(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        activity = (CommonActivity) context;
        init();
        getWindow().setGravity(Gravity.BOTTOM);
        // An alpha of 0 makes the window background fully transparent, so only backgroundView dims
        // the screen.
        Drawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
    }

    /**
     * 初始化对话框样式、视图及转场动画
     */
    public void init() {
        // Hides the keyboard of whatever view has focus; nothing is done if no view is focused.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                imm.hideSoftInputFromWindow(binder, 0);// 强制隐藏键盘
            }
        }
        // The style must be loaded before any button is built, since every button reads it;
        // createContentView also assigns backgroundView and buttonContainer, used on the next
        // lines.
        style = loadStyle();
        contentView = createContentView();
        backgroundView.startAnimation(createFadeInAnimation());
        buttonContainer.startAnimation(createSlideInAnimation());
    }

    private Animation createSlideInAnimation() {
        // RELATIVE_TO_SELF with 1f starts the container one full height of its own below its
        // place, so a 300 px container starts 300 px lower and rises into view.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(ENTER_DURATION_MS);
        return animation;
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(EXIT_DURATION_MS);
        return animation;
    }

    private Animation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(EXIT_DURATION_MS);
        // Fill-after keeps the container at its slid-out position until the window is dismissed,
        // so it does not jump back.
        animation.setFillAfter(true);
        return animation;
    }

    private Animation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(EXIT_DURATION_MS);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 创建对话框内容试图
     */
    private View createContentView() {
        // Root layout stacks the backdrop and the button container in one FrameLayout; the
        // container is pinned to the bottom and only as tall as its buttons.
        FrameLayout contentView = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);

        // 按下对话框背景后的区域
        backgroundView = new View(context);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // An alpha of 136 out of 255 gives a black overlay of about 53% opacity.
        backgroundView.setBackgroundColor(Color.argb(136, 0, 0, 0));
        backgroundView.setId(BACKGROUND_VIEW_ID);
        backgroundView.setOnClickListener(this);

        buttonContainer = new LinearLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.BOTTOM;
        buttonContainer.setLayoutParams(containerParams);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        contentView.addView(backgroundView);
        contentView.addView(buttonContainer);
        return contentView;
    }

    /**
     * Appends one button per item, then the cancel button last, then applies the container's
     * background and padding. It runs only from setItems, so the cancel text must be set before
     * setItems, and with no items the sheet gets no cancel button either. Each call appends a full
     * new set of buttons.
     */
    private void addButtons() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                final Button button = new Button(context);
                // Ids start at 101, so three items get 101, 102 and 103.
                button.setId(CANCEL_BUTTON_ID + i + 1);
                button.setOnClickListener(this);
                button.setBackgroundDrawable(createButtonBackground(items.toArray(new String[items.size()]), i));
                button.setText(items.get(i));
                button.setTextColor(style.cancelTextColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
                // The first item takes default params with no top margin; later ones are spaced by
                // itemMargin, or by a single pixel in night mode.
                if (i > 0) {
                    LinearLayout.LayoutParams params = createButtonLayoutParams();
                    if (activity.mBaseApp.isNightMode()) {
                        params.topMargin = 1;
                    } else {
                        params.topMargin = style.itemMargin;
                    }
                    buttonContainer.addView(button, params);
                } else {
                    buttonContainer.addView(button);
                }
            }
        }
        // The cancel button always comes last, with bold text, its own background and cancelMargin
        // above it.
        final Button button = new Button(context);
        TextPaint paint = button.getPaint(); 
        paint.setFakeBoldText(true);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        button.setId(CANCEL_BUTTON_ID);
        button.setBackgroundDrawable(style.cancelBackground);
        button.setText(cancelText);
        button.setTextColor(style.textColor);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = createButtonLayoutParams();
        params.topMargin = style.cancelMargin;
        buttonContainer.addView(button, params);
        buttonContainer.setBackgroundDrawable(style.backgroundDrawable);
        buttonContainer.setPadding(style.padding, style.padding, style.padding, style.padding);
    }

    public LinearLayout.LayoutParams createButtonLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks a background by position: a single item gets singleBackground; otherwise the first
     * gets top, the last gets bottom and the rest get middle. With four items, index 0 is top, 1
     * and 2 are middle, 3 is bottom. An empty array yields null.
     */
    private Drawable createButtonBackground(String[] buttons, int which) {
        Drawable buttonBackground = null;

        if (buttons.length == 1) {
            buttonBackground = style.singleBackground;
        } else if (buttons.length == 2) {
            switch (which) {
                case 0:

                    buttonBackground = style.topBackground;
                    break;
                case 1:
                    buttonBackground = style.bottomBackground;
                    break;
            }
        } else if (buttons.length > 2) {
            if (which == 0) {
                buttonBackground = style.topBackground;
            } else if (which == buttons.length - 1) {
                buttonBackground = style.bottomBackground;
            } else {
                buttonBackground = style.getMiddleBackground();
            }
        }

        return buttonBackground;
    }

    /**
     * Does nothing while already shown. The content view is set after show() each time, and the
     * same view tree is reused across shows.
     */
    public void showSheet() {
        if (hidden) {
            show();
            getWindow().setContentView(contentView);
            // Started again on every show; this also ends the fill-after of the last exit animation.
            backgroundView.startAnimation(createFadeInAnimation());
            buttonContainer.startAnimation(createSlideInAnimation());
            hidden = false;
        }
    }

    /**
     * hidden is set at once, so a second call or further taps do nothing while the sheet slides
     * out.
     */
    public void dismissSheet() {
        if (!hidden) {
            animateOut();
            // The window goes once the exit animation has run, so the animation is seen; not if
            // the sheet was shown again meanwhile, or its window went with the activity.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hidden && contentView.getWindowToken() != null) {
                        dismiss();
                    }
                }
            }, EXIT_DURATION_MS);
            hidden = true;
        }
    }

    /**
     * Both exit animations keep their end state, so the sheet stays invisible until the delayed
     * dismiss.
     */
    private void animateOut() {
        buttonContainer.startAnimation(createSlideOutAnimation());
        backgroundView.startAnimation(createFadeOutAnimation());
    }

    /**
     * Only addButtons reads this, so it must be called before setItems to reach the cancel button.
     */
    public ActionSheet setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public ActionSheet setCancelTextRes(int resId) {
        return setCancelText(context.getString(resId));
    }

    /**
     * While false, the default, taps on the dim backdrop are ignored.
     */
    public ActionSheet setCancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    /**
     * A null or empty array leaves the sheet unchanged, with no buttons built.
     */
    public ActionSheet setItems(String... titles) {
        if (titles == null || titles.length == 0) {
            return this;
        }
        items = Arrays.asList(titles);
        addButtons();
        return this;
    }

    public ActionSheet setItemListener(ActionSheetItemListener listener) {
        itemListener = listener;
        return this;
    }

    /**
     * 初始化对话框样式资源，用户可以通过自定义资源ID初始化对话框样式
     */
    @SuppressWarnings("deprecation")
    private ActionSheetStyle loadStyle() {
        ActionSheetStyle style = new ActionSheetStyle(context);
        // Reads the theme's ActionSheet attributes through the actionSheetStyle attribute; every
        // attribute the theme lacks keeps the default set in ActionSheetStyle.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);

        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.ActionSheet_background);
        if (backgroundDrawable != null) {
            style.backgroundDrawable = backgroundDrawable;
        }

        Drawable cancelBackground = typedArray.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
        if (cancelBackground != null) {
            style.cancelBackground = cancelBackground;
        }

        Drawable topBackground = typedArray.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
        if (topBackground != null) {
            style.topBackground = topBackground;
        }

        Drawable middleBackground = typedArray.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
        if (middleBackground != null) {
            style.middleBackground = middleBackground;
        }

        Drawable bottomBackground = typedArray.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
        if (bottomBackground != null) {
            style.bottomBackground = bottomBackground;
        }

        Drawable singleBackground = typedArray.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
        if (singleBackground != null) {
            style.singleBackground = singleBackground;
        }

        style.textColor = typedArray.getColor(R.styleable.ActionSheet_actionSheetTextColor, style.textColor);
        style.cancelTextColor = typedArray.getColor(R.styleable.ActionSheet_cancelButtonTextColor, style.cancelTextColor);
        // The int casts truncate, so a dimension of 10.7 px becomes 10.
        style.padding = (int) typedArray.getDimension(R.styleable.ActionSheet_actionSheetPadding, style.padding);
        style.itemMargin = (int) typedArray.getDimension(R.styleable.ActionSheet_otherButtonSpacing, style.itemMargin);
        style.cancelMargin = (int) typedArray.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop, style.cancelMargin);
        // Text size uses getDimensionPixelSize, which rounds rather than truncating like the casts
        // above.
        style.textSize = typedArray.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, (int) style.textSize);
        // Recycled only after all reads, since the array may not be read once recycled.
        typedArray.recycle();
        return style;
    }

    public void onClick(View v) {
        // A background tap dismisses only when cancelableOnTouchOutside is set. Cancel and
        // background taps dismiss without calling the listener. An item tap dismisses first and
        // then reports its index, so id 103 reports index 2. Taps while it animates out are ignored.
        if (!hidden && (v.getId() != BACKGROUND_VIEW_ID || cancelableOnTouchOutside)) {
            dismissSheet();
            if (!(v.getId() == CANCEL_BUTTON_ID || v.getId() == BACKGROUND_VIEW_ID)) {
                if (itemListener != null) {
                    itemListener.onItemSelected(v.getId() - CANCEL_BUTTON_ID - 1);
                }
                itemClicked = false;
            }
        }
    }

    /**
     * 创建一个默认的 ActionSheet样式
     */
    private class ActionSheetStyle {
        private Context context;
        private Drawable backgroundDrawable;
        private Drawable cancelBackground;
        private Drawable topBackground;
        private Drawable middleBackground;
        private Drawable bottomBackground;
        private Drawable singleBackground;
        private int textColor;
        private int cancelTextColor;
        private int padding;
        private int itemMargin;
        private int cancelMargin;
        private float textSize;

        /**
         * Defaults used when the theme sets nothing: a transparent container, a black cancel
         * background, gray item backgrounds, white and black text. The middle, bottom and single
         * backgrounds are the same gray drawable object as the top one.
         */
        public ActionSheetStyle(Context context) {
            this.context = context;
            backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            cancelBackground = new ColorDrawable(Color.BLACK);
            topBackground = new ColorDrawable(Color.GRAY);
            middleBackground = this.topBackground;
            bottomBackground = this.topBackground;
            singleBackground = this.topBackground;
            textColor = Color.WHITE;
            cancelTextColor = Color.BLACK;
            padding = toPx(20);
            itemMargin = toPx(2);
            cancelMargin = toPx(10);
            // Kept in pixels so addButtons can pass it with COMPLEX_UNIT_PX.
            textSize = toPx(16);// （px）
        }

        /**
         * 把dp为单位数值转换为px为单位的数值
         */
        private int toPx(int dp) {
            // applyDimension multiplies dp by the density, then the cast truncates: 2 dp at
            // density 1.5 gives 3 px, and 16 dp at density 2 gives 32 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        /**
         * When the middle background is a StateListDrawable, it is read again from the theme on
         * every call, so each middle button gets a drawable object of its own rather than sharing
         * one.
         */
        public Drawable getMiddleBackground() {
            if (middleBackground instanceof StateListDrawable) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
                middleBackground = typedArray.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
                typedArray.recycle();
            }
            return middleBackground;
        }
    }
}
