/*
 * Runs an update check for a settings screen and shows the outcome on the supplied views and
 * dialogs. The constructor registers this object as the UpdateManger listener. check() and
 * userClick() then hide old results, show the spinner and call manuCheck, differing only in
 * isAutoChecked. onEvent routes the results: no update or a failed check resets the tips text and
 * hides the indicator, and a new update either shows the indicator or opens the selection dialog.
 * Download events drive the progress and redownload dialogs. Each of the three views may be null
 * and is checked before use.
 */
package com.common.update.handler;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.update.IUserChoiceListener;
import com.common.update.UpdateManger;
import com.common.update.dialog.UpdateDialogUtil;
import com.common.update.dialog.UpdateProgressDialog;
import com.common.update.dialog.UpdateSelectionDialog;
import com.common.update.entity.UpdateConfig;
import com.common.update.entity.UpdateEvent;
import com.allevo.qiyu.R;

public class SettingUpdateEventHandler implements UpdateManger.IUpdateEventListener{
    private static final String TAG = "UpdateManger_HomeUpdateEventListener";
    private ProgressBar mCheckingProgressBar;
    private UpdateManger updateManger;
    private Activity mActivity;
    private UpdateSelectionDialog mSelectionDialog;
    private UpdateProgressDialog mProgressDialog;
    private TextView tipsTextView;
    private ImageView newUpdateImageView;
    /**
     * True for check() and false for userClick(). It is read when results arrive to choose between
     * a quiet indicator and dialogs or a toast.
     */
    private boolean isAutoChecked = false;
    private Handler uiHandler;

    public SettingUpdateEventHandler(Activity mActivity,TextView tipsTextView,ProgressBar checkingProgressBar
            ,ImageView newUpdateImageView){
        this.mActivity = mActivity;
        this.mSelectionDialog = null;
        this.mProgressDialog = null;
        this.tipsTextView = tipsTextView;
        this.mCheckingProgressBar = checkingProgressBar;
        this.newUpdateImageView = newUpdateImageView;
        this.updateManger = UpdateManger.getInstance();
        // Registering here means this handler receives the results of the checks it starts.
        updateManger.setListener(this);
        // new Handler() binds to the Looper of the constructing thread, so construction must
        // happen on a thread that has one; showNoUpdate posts to it.
        uiHandler = new Handler();
    }

    /**
     * Sets isAutoChecked before manuCheck, so the flag is already in place when the result event
     * arrives. Clears the previous result views and shows the spinner.
     */
    public void check() {
        isAutoChecked = true;
        showCheckingProgressBar();
        hideTipsView();
        updateManger.manuCheck();
    }

    /**
     * Same sequence as check(), but marks the check as user-started. A found update then opens the
     * selection dialog, and no update shows a toast.
     */
    public void userClick() {
        isAutoChecked = false;
        showCheckingProgressBar();
        hideTipsView();
        updateManger.manuCheck();
    }

    @Override
    public boolean onEvent(UpdateEvent updateEvent, IUserChoiceListener listener) {
        boolean isHandle = true;
        Log.d(TAG,"onEvent updateEvent:"+updateEvent.eventId);
        switch (updateEvent.eventId) {
            case UpdateEvent.EVENT_DOWNLOAD_COMPLET:
                hideProgressDialog();
                break;
            case UpdateEvent.EVENT_DOWNLOAD_FAILED:
                hideProgressDialog();
                showReDownloadDialog(updateEvent.updateConfig, listener);
                break;
            case UpdateEvent.EVENT_DOWNLOAD_PROGRESS:
                // updateConfig must not be null here, because getProgress is read before the
                // helper's null check.
                showUpdateProgressDialog(updateEvent.updateConfig, updateEvent.updateConfig.getProgress(), listener);
                break;
            // A failed check is shown the same way as finding no update.
            case UpdateEvent.EVENT_CHECK_FAILED:
            case UpdateEvent.EVENT_NO_NEW_UPDATE:
                showNoUpdate();
                break;
            // An automatic check only marks the new update. A user check closes any progress
            // dialog and opens the selection dialog; the dialog's result is ignored, so this
            // branch always returns true.
            case UpdateEvent.EVENT_NEW_UPDATE:
                if (isAutoChecked) {
                    showHasUpdate();
                } else {
                    hideProgressDialog();
                    showUpdateSelectDialog(updateEvent.updateConfig, listener);
                }
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    /**
     * Posted to uiHandler, so the view changes run on its Looper thread whichever thread delivered
     * the event. The other view helpers run on the calling thread.
     */
    private void showNoUpdate() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideCheckingProgressBar();
                Log.d(TAG, "showNoUpdate 111111");
                if (tipsTextView != null) {
                    tipsTextView.setText(mActivity.getString(R.string.check_update));
                    tipsTextView.setVisibility(View.VISIBLE);
                    Log.d(TAG, "showNoUpdate 22222");

                }
                if (newUpdateImageView != null) {
                    newUpdateImageView.setVisibility(View.GONE);
                }
                // isAutoChecked is read when the runnable runs, not when it was posted.
                if (!isAutoChecked) {
                    showToast(mActivity.getString(R.string.no_update_tips));
                }
                Log.d(TAG, "showNoUpdate ");
            }
        });

    }

    /**
     * The image indicator takes priority; the tips text is set only when there is no image view.
     */
    private void showHasUpdate() {
        hideCheckingProgressBar();
        if (newUpdateImageView != null) {
            newUpdateImageView.setVisibility(View.VISIBLE);
        } else if (tipsTextView != null) {
            tipsTextView.setText(mActivity.getString(R.string.new_update));
            tipsTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped while the activity is finishing.
     */
    private void showToast(String message) {
        if (!mActivity.isFinishing()) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides any earlier result before a new check starts.
     */
    private void hideTipsView() {
        if (tipsTextView != null) {
            tipsTextView.setVisibility(View.GONE);
        }
        if (newUpdateImageView != null) {
            newUpdateImageView.setVisibility(View.GONE);
        }
    }

    private void showCheckingProgressBar() {
        if (mCheckingProgressBar != null) {
            mCheckingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideCheckingProgressBar() {
        if (mCheckingProgressBar != null) {
            mCheckingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false and shows nothing when the config is missing or incomplete or the activity is
     * finishing. An already showing selection dialog is dismissed first.
     */
    private boolean showUpdateSelectDialog(UpdateConfig updateConfig, IUserChoiceListener selectListener) {
        boolean isShowing = false;
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()
                && mActivity != null && !mActivity.isFinishing()) {
            if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                mSelectionDialog.dismiss();
                mSelectionDialog = null;
            }
            String okStr = UpdateDialogUtil.getSureText(updateConfig);
            String cancelStr = UpdateDialogUtil.getCancelText(updateConfig);
            boolean isFinishActivity = !updateConfig.isForceUpdate() ? true : false;
            mSelectionDialog = new UpdateSelectionDialog(mActivity, updateConfig.getTitle(),
                    updateConfig.getContent(), okStr, cancelStr, selectListener);
            mSelectionDialog.setCancelable(false, isFinishActivity, isFinishActivity);
            mSelectionDialog.show();
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Reuses mSelectionDialog, replacing a showing new-update dialog, and uses the
     * redownload_update string as body text.
     */
    private boolean showReDownloadDialog(UpdateConfig updateConfig, IUserChoiceListener selectListener) {
        boolean isShowing = false;
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()
                && mActivity != null && !mActivity.isFinishing()) {
            if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                mSelectionDialog.dismiss();
                mSelectionDialog = null;
            }
            String okStr = UpdateDialogUtil.getSureText(updateConfig);
            String cancelStr = UpdateDialogUtil.getCancelText(updateConfig);
            boolean isFinishActivity = !updateConfig.isForceUpdate() ? true : false;
            mSelectionDialog = new UpdateSelectionDialog(mActivity, updateConfig.getTitle(),
                    mActivity.getString(R.string.redownload_update), okStr, cancelStr, selectListener);
            mSelectionDialog.setCancelable(false, isFinishActivity, isFinishActivity);
            mSelectionDialog.show();
            isShowing = true;
        }
        return isShowing;
    }


    /**
     * Creates the dialog on the first progress event and afterwards only updates it with
     * updateConfig.getProgress(). The progress argument matters only at creation.
     */
    private void showUpdateProgressDialog(UpdateConfig updateConfig, int progress, IUserChoiceListener selectListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()
                && mActivity != null && !mActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setProgress(updateConfig.getProgress());
            } else {
                boolean isFinishActivity = !updateConfig.isForceUpdate() ? true : false;
                mProgressDialog = new UpdateProgressDialog(mActivity, updateConfig.getTitle(),
                        updateConfig.getContent(), null, progress, selectListener);
                mProgressDialog.setCancelable(false, isFinishActivity, isFinishActivity);
                mProgressDialog.show();
            }
        }
    }

    /**
     * If the activity is finishing, the dialog is left alone and the field is not cleared.
     */
    private void hideProgressDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
