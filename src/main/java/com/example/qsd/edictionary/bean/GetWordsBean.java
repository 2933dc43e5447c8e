/*
 * Holds a code string and a list of word entries, each entry a record of text and int fields with
 * one getter and setter apiece. Nothing is computed: callers fill the object through the setters
 * and read it back through the getters, and each field stays null or zero until it is set.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class GetWordsBean {

    private String code;
    /**
     * Null until setData runs; the same list reference is stored and returned, so a caller's later
     * changes to that list show through getData.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so entries can exist without an outer instance; it is a separate class from
     * WordDetailBean.DataBean even though many field names match.
     */
    public static class DataBean {

        /**
         * The int fields default to 0, so an unset value reads the same as a real zero.
         */
        private int payType;
        private String phonogram;
        private String word;
        private String wordAssociate;
        private String wordDetail;
        private int wordID;
        private String wordImgUrl;
        private int wordPrice;
        private String wordSplit;

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getWordAssociate() {
            return wordAssociate;
        }

        public void setWordAssociate(String wordAssociate) {
            this.wordAssociate = wordAssociate;
        }

        public String getWordDetail() {
            return wordDetail;
        }

        public void setWordDetail(String wordDetail) {
            this.wordDetail = wordDetail;
        }

        public int getWordID() {
            return wordID;
        }

        public void setWordID(int wordID) {
            this.wordID = wordID;
        }

        public String getWordImgUrl() {
            return wordImgUrl;
        }

        public void setWordImgUrl(String wordImgUrl) {
            this.wordImgUrl = wordImgUrl;
        }

        public int getWordPrice() {
            return wordPrice;
        }

        public void setWordPrice(int wordPrice) {
            this.wordPrice = wordPrice;
        }

        public String getWordSplit() {
            return wordSplit;
        }

        public void setWordSplit(String wordSplit) {
            this.wordSplit = wordSplit;
        }
    }
}
