/*
 * Inflates the good-friend layout and returns it without binding any data. It implements the model
 * listener, but onLoadFinish is empty and each lifecycle override only calls the superclass.
 */
package com.allevo.qiyu.ui.fragment.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.model.base.BaseModel;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.fragment.BaseFragment;

public class FanMoviePersonGoodFriendFragment extends BaseFragment implements BaseModel.IModelListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root element's layout params are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_fanmovieperson_goodfriend, null);

        return view;
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorType, String errorString, boolean isEmpty, boolean hasFooter, boolean footerIsShowing) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
