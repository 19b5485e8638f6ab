/*
 * Guesses when the soft keyboard opens or closes from changes in the window's visible height.
 * attach creates a helper and hooks a global layout listener to the activity's decor view. On each
 * layout pass, the new visible height is compared with a saved baseline. A drop of more than 200
 * px reports a keyboard show, and a rise of more than 200 px reports a hide, each with the size of
 * the change.
 */
package com.allevo.qiyu.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightHelper {

    /**
     * The baseline visible height; 0 means it has not been measured yet.
     */
    int lastHeight;

    private View decorView;

    private KeyBoardListener keyBoardListener;

    public KeyboardHeightHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int nowHeight = rect.height();
                System.out.println("" + nowHeight);
                // The first layout pass only records the baseline and reports nothing.
                if (lastHeight == 0) {
                    lastHeight = nowHeight;
                } else {
                    if (lastHeight != nowHeight) {
                        // For example, a baseline of 1920 and a new height of 1100 report
                        // show(820), and 1100 becomes the new baseline.
                        if (lastHeight - nowHeight > 200) {
                            if (keyBoardListener != null) {
                                keyBoardListener.keyBoardShow(lastHeight - nowHeight);
                            }
                            // The baseline moves only when an event is reported. Changes of 200 px
                            // or less leave it unchanged, so several small steps are not added
                            // together.
                            lastHeight = nowHeight;
                        } else if (nowHeight - lastHeight > 200) {
                            if (keyBoardListener != null) {
                                keyBoardListener.keyBoardHide(nowHeight - lastHeight);
                            }
                            lastHeight = nowHeight;
                        }
                    }
                }
            }
        });
    }

    private void setListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * The listener is set after the constructor has registered the layout callback. Layout passes
     * that happen first can set the baseline but report to nobody.
     */
    public static void attach(Activity activity, KeyBoardListener keyBoardListener) {
        new KeyboardHeightHelper(activity).setListener(keyBoardListener);

    }

    public interface KeyBoardListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
