/*
 * Wraps a single list of sub-word records whose fields are all strings, each with a plain getter
 * and setter. The outer object carries only the list, with no code field like the other beans
 * here, and nothing is checked or converted on the way in or out.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class NoSubwordsBean {
    /**
     * Null until setSubWordList runs; the list reference is stored and handed back unchanged.
     */
    private List<SubWordListBean> subWordList;

    public List<SubWordListBean> getSubWordList() {
        return subWordList;
    }

    public void setSubWordList(List<SubWordListBean> subWordList) {
        this.subWordList = subWordList;
    }

    public static class SubWordListBean {

        /**
         * Unlike the int wordID in the other beans, the id here is a String, so comparing the two
         * needs a conversion.
         */
        private String  wordId;

        private String  word;

        /**
         * Snake-case names such as unit_id and word_explain carry over into the accessor names
         * getUnit_id and getWord_explain.
         */
        private String   unit_id;

        private String   imgUrl;

        private String  split;

        private String  phonogram;

        private String  associate;

        private String  word_explain;

        public String getWordId() {
            return wordId;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSplit() {
            return split;
        }

        public void setSplit(String split) {
            this.split = split;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }

        public String getAssociate() {
            return associate;
        }

        public void setAssociate(String associate) {
            this.associate = associate;
        }

        public String getWord_explain() {
            return word_explain;
        }

        public void setWord_explain(String word_explain) {
            this.word_explain = word_explain;
        }
    }
}
