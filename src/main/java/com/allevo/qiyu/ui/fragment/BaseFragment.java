package com.allevo.qiyu.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.allevo.qiyu.ui.activity.base.CommonActivity;

/**
 * Base of the app's tab and page fragments. The hosting screen calls onShow/onHide when it
 * switches tabs and offers the back key to onKeyDown first.
 */
public class BaseFragment extends Fragment {

    /** The hosting screen, set when the fragment is attached. */
    protected CommonActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CommonActivity) {
            mActivity = (CommonActivity) context;
        }
    }

    /** The fragment became the visible tab. */
    public void onShow() {
    }

    /** The fragment stopped being the visible tab. */
    public void onHide() {
    }

    /** A volume key was pressed while this fragment is shown. */
    public void onVolume() {
    }

    /**
     * The back key was pressed while this fragment is shown.
     *
     * @return true when the fragment handled it
     */
    public boolean onKeyDown() {
        return false;
    }
}
