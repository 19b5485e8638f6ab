/*
 * A TextView that, when it has a left compound drawable and no top one, shifts all of its drawing
 * so that the icon and text sit together in the horizontal middle. It also offers a helper that
 * sets the left drawable at its minimum size and keeps the other three drawables.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    
    public DrawableCenterTextView(Context context) {
        super(context);
        this.context = context;
    }
    
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    /**
     * Centers the text together with its left drawable when there is no top drawable.
     * 
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas){
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableTop = drawables[1];
            
            if (drawableLeft != null && drawableTop == null) {
                
                // The whole text is measured as one unbroken run, without regard to line wrapping.
                float textWidth = getPaint().measureText(getText().toString());
                float drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawableLeft.getIntrinsicWidth() + drawablePadding;
                
                // This shifts by half the free width before super.onDraw, so the icon and text
                // move together. For example, a 300 px view with 120 px of text and a 24 px icon
                // plus 8 px padding moves right by (300 - 152) / 2 = 74 px.
                canvas.translate((getWidth() - (textWidth + drawableWidth))/2, 0);
                
            }
        }
        super.onDraw(canvas);
    }
    
    private Context context;         
    
    /**
     * @param icon
     *             the drawable to show on the left, sized to its minimum size
     */
    public void setLeftDrawable(Drawable icon) {
        Drawable selectedIcon = icon;        
        Drawable[] drawables = this.getCompoundDrawables();
        // setCompoundDrawables uses each drawable's bounds as given, so the icon is sized here to
        // its minimum width and height. A null icon throws at this call.
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        this.setCompoundDrawables(selectedIcon, drawables[1], drawables[2], drawables[3]);
    }
    
}
