/*
 * Shows the share choices as a full-screen dialog over a blurred snapshot of a caller-supplied
 * view, with a ShareIconGrid of channel icons. The constructor builds the dialog, sizes its window
 * and captures the blur, all before show, so sourceView must already be laid out. Icon taps travel
 * from the grid to onIconClick and on to the listener, and a true return dismisses the dialog.
 * Back presses, outside taps and background taps reach onDialogCancelled only when the listener
 * also implements ShareIconDialogListener.
 */
package com.valvivo.shareui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.log.DLog;
import com.common.utils.ImageUtils;
import com.allevo.qiyu.R;

public class ShareIconDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        View.OnClickListener, ShareIconGrid.OnShareIconListener {

    private final String tag = "ShareIconDialog";

    private final Activity activity;
    /**
     * Created once in createDialog, whose null check stops a second call from rebuilding it.
     */
    private Dialog dialog;

    /**
     * May implement only ShareIconSelectListener; cancel notices are sent only when it is also a
     * ShareIconDialogListener.
     */
    private ShareIconSelectListener listener;

    private ImageView background;
    private View container;
    private ShareIconGrid grid;

    private View sourceView;

    public interface ShareIconSelectListener {
        boolean onIconSelected(int channel, ShareIcon icon);
    }

    public interface ShareIconDialogListener extends ShareIconSelectListener {
        void onDialogCancelled();
    }

    public ShareIconDialog(Activity activity, View sourceView) {
        this.activity = activity;
        this.sourceView = sourceView;
        createDialog();
        configureWindow();
        captureBackground();
    }

    private void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_share_dialog, null);
            background = (ImageView) view.findViewById(R.id.share_background);
            grid = (ShareIconGrid) view.findViewById(R.id.share_grid);
            container = view.findViewById(R.id.dialog_container);
            dialog.setContentView(view);
            // set cancel listeners
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            background.setOnClickListener(this);
            // Rebuilds the grid's list with the default icons even if its XML attribute turned
            // them off; later addIcon, appendIcon or insertIcon calls add to that rebuilt list.
            grid.setDefaultIconVisible(true);
        }
    }

    /**
     * Makes the window fill the screen, anchored to the bottom; being cancelable and
     * cancel-on-touch-outside sends back presses and outside taps to onCancel.
     */
    private void configureWindow() {
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
    }

    private void captureBackground() {
        // The drawing cache supplies a bitmap of what sourceView currently shows; it is destroyed
        // right after the blur so the view stops holding it.
        sourceView.setDrawingCacheEnabled(true);
        sourceView.buildDrawingCache();
        // create blurBg bitmap
        applyBlur(sourceView.getDrawingCache(), background);
        sourceView.destroyDrawingCache();
        sourceView.setDrawingCacheEnabled(false);
    }

    /**
     * Draws source at a quarter of its size, so 1080×1920 becomes 270×480, shifted by the target's
     * left and top divided by four. It then blurs that small bitmap with radius 4 and sets the
     * result as the container's background, not the target's. Blurring the reduced copy handles a
     * sixteenth of the pixels of the full one.
     */
    private void applyBlur(Bitmap source, View target) {
        int w = source.getWidth(), h = source.getHeight();
        float scanFactor = 4.0f;
        float radius = 4.0f;
        int sw = (int) (w / scanFactor), sh = (int) (h / scanFactor);
        Bitmap originbg = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originbg);
        canvas.translate(-target.getLeft() / scanFactor, -target.getTop() / scanFactor);
        canvas.scale(1 / scanFactor, 1 / scanFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, new Rect(0, 0, w, h), new RectF(0, 0, w, h), paint);

        Bitmap blurBg = ImageUtils.doBlur(originbg, (int) radius, true);
        container.setBackground(new BitmapDrawable(activity.getResources(), blurBg));
    }

    public void show() {
        // Showing a dialog for a finishing activity can throw, so that case is skipped, and any
        // other failure from show is logged.
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Throwable e) {
                DLog.e(tag, e.toString());
            }
        }
    }

    public void setListener(ShareIconSelectListener listener) {
        this.listener = listener;
        // The grid is wired to this dialog only once a listener is set; before that, icon taps are
        // not forwarded.
        if (grid != null) {
            grid.setOnShareIconListener(this);
        }
    }

    /**
     * Inserts at index 0, ahead of the default icons.
     */
    public void addIcon(ShareIcon icon) {
        if (grid != null) {
            grid.addIconFirst(icon);
        }
    }

    public void appendIcon(ShareIcon icon) {
        if (grid != null) {
            grid.addIconLast(icon);
        }
    }

    /**
     * An index past the list size is ignored by the grid, which still refreshes.
     */
    public void insertIcon(int index, ShareIcon icon) {
        if (grid != null) {
            grid.addIconAt(index, icon);
        }
    }

    public void refresh() {
        if (grid != null) {
            grid.refresh();
        }
    }

    public ShareIcon getIconById(int id) {
        return grid != null ? grid.getIconById(id) : null;
    }

    public ShareIcon setIconName(int id, String name) {
        return grid != null ? grid.setIconName(id, name) : null;
    }

    public ShareIcon setIconImage(int id, int imageRes) {
        return grid != null ? grid.setIconImage(id, imageRes) : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A background tap cancels without passing through onCancel, so the listener is told
            // directly before dismiss.
            case R.id.share_background:
                if (listener != null && listener instanceof ShareIconDialogListener) {
                    ShareIconDialogListener dialogListener = (ShareIconDialogListener) listener;
                    dialogListener.onDialogCancelled();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                DLog.i(tag, "cancel click");
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DLog.i(tag, "dismiss");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DLog.i(tag, "cancel");
        if (listener != null && listener instanceof ShareIconDialogListener) {
            ShareIconDialogListener dialogListener = (ShareIconDialogListener) listener;
            dialogListener.onDialogCancelled();
        }
    }

    @Override
    public void onIconClick(int iconId, ShareIcon icon) {
        if (listener != null) {
            // Uses dismiss rather than cancel, so onCancel is not raised after a successful
            // selection.
            if (listener.onIconSelected(iconId, icon) && dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
