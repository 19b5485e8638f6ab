/*
 * One page of topic search results as a BaseResponseData: start, count and total as ints, plus the
 * list of hits. The ints default to 0, and nothing here checks them against the size of hits, so
 * callers must compare them themselves.
 */
package com.allevo.qiyu.ui.model.entity.topicsearch;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class TopicSearchContentEntity extends BaseResponseData {

    private int start;
    private int count;
    private int total;
    private ArrayList<Hits> hits;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Hits> getHits() {
        return hits;
    }

    public void setHits(ArrayList<Hits> hits) {
        this.hits = hits;
    }
}
