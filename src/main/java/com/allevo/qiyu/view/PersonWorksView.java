/*
 * Shows a person's works as a horizontal list and opens a movie's details when one is tapped.
 * bindData takes the map's "DetailsEntity", and bindWorks copies the first hit's works into a new
 * adapter. Taps go through worksClickListener, which opens the details page using the work's
 * subject id.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PersonDetailsProductListAdapter;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonWorksView extends LinearLayout implements BindableView {
    private Context context;

    private CommonActivity activity;
    private TextView titleText;
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();
    private PersonDetailRecommendEntity recommendEntity;
    private PersonDetailsProductListAdapter worksAdapter;
    private RecyclerView worksList;
    ArrayList<String> itemNames = new ArrayList<>();

    public PersonWorksView(Context context) {
        super(context);
        initViews(context);

    }

    /**
     * Taps on a work with no subject or no subject id do nothing; otherwise the subject's id opens
     * the movie details page.
     */
    PersonDetailsProductListAdapter.OnWorkClickListener worksClickListener = new PersonDetailsProductListAdapter.OnWorkClickListener() {
        @Override
        public void onWorkClick(PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean work, int postion) {
            if (work != null && work.getSubject() != null && work.getSubject().getEsid() != null) {
                SwitchPageUtils.openMovieDetailsActivity(context, work.getSubject().getEsid());
            }
        }
    };

    private void initViews(Context context) {
        this.context = context;
        // The context must be a CommonActivity, or this cast throws ClassCastException.
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(
                R.layout.person_detail_product, this);
        worksList = (RecyclerView) findViewById(R.id.rlv_person_details);
        // Horizontal orientation lets the works list scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        worksList.setLayoutManager(linearLayoutManager);

        titleText = (TextView) findViewById(R.id.tv_person_details_text);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void refresh() {
        bindWorks();
    }

    private void bindWorks() {
        if (recommendEntity != null) {
            // Only the first hit is used; a null at any level, or a null works list, leaves the
            // current adapter unchanged.
            if (recommendEntity.get_source() != null && recommendEntity.get_source().getHits() != null) {
                if (recommendEntity.get_source().getHits().get(0) != null) {
                    if (recommendEntity.get_source().
                            getHits().get(0).get_source() != null) {
                        if (recommendEntity.get_source().getHits().
                                get(0).get_source().getWorks() != null) {
                            List<PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean> entityWorks = recommendEntity.get_source().getHits().
                                    get(0).get_source().getWorks();
                            // The adapter receives a copy of the works list, not the entity's own
                            // list.
                            List<PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean> works = new ArrayList<>();
                            works.addAll(entityWorks);
                            // Each bind builds a new adapter and sets it, replacing the previous
                            // one.
                            worksAdapter = new PersonDetailsProductListAdapter(context, works, worksClickListener);
                            worksList.setAdapter(worksAdapter);
                            worksAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void bindData(Object data, int position) {
        if (data == null) {
            return;
        }
        // data must be a HashMap<String, Object>, or the cast throws ClassCastException.
        dataMap = (HashMap<String, Object>) data;
        recommendEntity = (PersonDetailRecommendEntity) dataMap.get("DetailsEntity");
        refresh();
    }

    @Override
    public void release() {

    }

}
