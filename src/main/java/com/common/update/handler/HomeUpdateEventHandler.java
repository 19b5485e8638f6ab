/*
 * Shows update dialogs on one Activity in response to update events. onEvent dispatches on
 * eventId: a new update opens a selection dialog, and download progress creates a progress dialog
 * once and then updates it. Completion dismisses the progress dialog, and failure dismisses it and
 * opens a selection dialog offering to download again. The two dialog fields hold whatever is
 * currently shown, so a later event can refresh, replace or dismiss it. Each dialog step is
 * skipped when the config is null or incomplete or the activity is finishing.
 */
package com.common.update.handler;

import android.app.Activity;
import android.util.Log;

import com.common.update.IUserChoiceListener;
import com.common.update.UpdateManger;
import com.common.update.dialog.UpdateDialogUtil;
import com.common.update.dialog.UpdateProgressDialog;
import com.common.update.dialog.UpdateSelectionDialog;
import com.common.update.entity.UpdateConfig;
import com.common.update.entity.UpdateEvent;
import com.allevo.qiyu.R;

public class HomeUpdateEventHandler implements UpdateManger.IUpdateEventListener {
    private static final String TAG = "UpdateManger_HomeUpdateEventListener";
    private Activity homeActivity;
    private UpdateSelectionDialog mSelectionDialog;
    private UpdateProgressDialog mProgressDialog;

    public HomeUpdateEventHandler(Activity activity) {
        this.homeActivity = activity;
        mSelectionDialog = null;
        mProgressDialog = null;
    }

    /**
     * Returns false for check-failed, no-update and any other unlisted id, and for a new update
     * whose dialog could not be shown. Progress, completion and failure always return true.
     */
    @Override
    public boolean onEvent(UpdateEvent updateEvent, IUserChoiceListener listener) {
        Log.d(TAG, "onEvent updateEvent:" + updateEvent.eventId);
        boolean isHandle = true;
        switch (updateEvent.eventId) {
            case UpdateEvent.EVENT_NEW_UPDATE:
                isHandle = showUpdateSelectDialog(updateEvent.updateConfig, listener);
                Log.d("update", "showUpdateSelectDialog:");
                break;
            case UpdateEvent.EVENT_DOWNLOAD_PROGRESS:
                // Progress events need a non-null updateConfig, since getProgress is read here
                // before the helper checks for null.
                showUpdateProgressDialog(updateEvent.updateConfig, updateEvent.updateConfig.getProgress(), listener);
                break;
            case UpdateEvent.EVENT_DOWNLOAD_COMPLET:
                hideProgressDialog();
                break;
            case UpdateEvent.EVENT_DOWNLOAD_FAILED:
                hideProgressDialog();
                showReDownloadDialog(updateEvent.updateConfig, listener);
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    /**
     * Does nothing and returns false when the config is missing or incomplete or the activity is
     * gone. Any selection dialog still showing is dismissed first, so only one exists at a time.
     */
    private boolean showUpdateSelectDialog(UpdateConfig updateConfig, IUserChoiceListener selectListener) {
        boolean isShowing = false;
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()
                && homeActivity != null && !homeActivity.isFinishing()) {
            if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                mSelectionDialog.dismiss();
                mSelectionDialog = null;
            }
            String okStr = UpdateDialogUtil.getSureText(updateConfig);
            String cancelStr = UpdateDialogUtil.getCancelText(updateConfig);
            // True only for a non-forced update; it fills both trailing setCancelable arguments.
            boolean isFinishActivity = !updateConfig.isForceUpdate() ? true : false;
            mSelectionDialog = new UpdateSelectionDialog(homeActivity, updateConfig.getTitle(),
                    updateConfig.getContent(), okStr, cancelStr, selectListener);
            mSelectionDialog.setCancelable(false, isFinishActivity, isFinishActivity);
            mSelectionDialog.show();
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * The dialog is built once with the given progress; later calls only push
     * updateConfig.getProgress() into it. If the dialog was dismissed, the next progress event
     * builds a new one.
     */
    private void showUpdateProgressDialog(UpdateConfig updateConfig, int progress, IUserChoiceListener selectListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()
                && homeActivity != null && !homeActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setProgress(updateConfig.getProgress());
            } else {
                boolean isFinishActivity = !updateConfig.isForceUpdate() ? true : false;
                mProgressDialog = new UpdateProgressDialog(homeActivity, updateConfig.getTitle(),
                        updateConfig.getContent(), null, progress, selectListener);
                mProgressDialog.setCancelable(false, isFinishActivity, isFinishActivity);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Shares mSelectionDialog with the new-update dialog, so it replaces that dialog. The body
     * text is the redownload_update string instead of the config's content. onEvent ignores the
     * result.
     */
    private boolean showReDownloadDialog(UpdateConfig updateConfig, IUserChoiceListener selectListener) {
        boolean isShowing = false;
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()
                && homeActivity != null && !homeActivity.isFinishing()) {
            if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                mSelectionDialog.dismiss();
                mSelectionDialog = null;
            }
            String okStr = UpdateDialogUtil.getSureText(updateConfig);
            String cancelStr = UpdateDialogUtil.getCancelText(updateConfig);
            boolean isFinishActivity = !updateConfig.isForceUpdate() ? true : false;
            mSelectionDialog = new UpdateSelectionDialog(homeActivity, updateConfig.getTitle(),
                    homeActivity.getString(R.string.redownload_update), okStr, cancelStr, selectListener);
            mSelectionDialog.setCancelable(false, isFinishActivity, isFinishActivity);
            mSelectionDialog.show();
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * While the activity is finishing, nothing is dismissed and the field keeps its dialog.
     */
    private void hideProgressDialog() {
        if (homeActivity != null && !homeActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
