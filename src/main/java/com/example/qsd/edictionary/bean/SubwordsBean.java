package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * A page of a unit's words, or the collected words (SubFragment, LikeActivity).
 */
public class SubwordsBean {
    private List<SubWordListBean> subWordList;

    public List<SubWordListBean> getSubWordList() {
        return subWordList;
    }

    public static class SubWordListBean extends NoSubwordsBean.SubWordListBean {
        private String class_id;
        private int collectionType;

        public String getclass_id() {
            return class_id;
        }

        public int getcollectionType() {
            return collectionType;
        }
    }
}
