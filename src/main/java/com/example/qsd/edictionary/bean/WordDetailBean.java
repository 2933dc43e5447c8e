/*
 * Holds a code string and one word record, where the record repeats the word-list entry fields and
 * adds wordClassifyID and wordUnitID. As with the other beans, values go in only through setters
 * and come out through getters with no checks, so each field stays null or zero until it is set.
 */
package com.example.qsd.edictionary.bean;

public class WordDetailBean {

    private String code;
    /**
     * A single DataBean rather than a list; it is null until setData runs, so callers reading
     * fields through getData need it set first.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A distinct class from GetWordsBean.DataBean with no shared supertype, so a list entry cannot
     * be passed where this type is expected; moving data between them means copying field by
     * field.
     */
    public static class DataBean {

        private int payType;
        private String phonogram;
        private String word;
        private String wordAssociate;
        /**
         * This and wordUnitID are the fields the list entry lacks; like the other int fields, they
         * read 0 when never set.
         */
        private int wordClassifyID;
        private String wordDetail;
        private int wordID;
        private String wordImgUrl;
        private int wordPrice;
        private String wordSplit;
        private int wordUnitID;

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

        public int getWordClassifyID() {
            return wordClassifyID;
        }

        public void setWordClassifyID(int wordClassifyID) {
            this.wordClassifyID = wordClassifyID;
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

        public int getWordUnitID() {
            return wordUnitID;
        }

        public void setWordUnitID(int wordUnitID) {
            this.wordUnitID = wordUnitID;
        }
    }
}
