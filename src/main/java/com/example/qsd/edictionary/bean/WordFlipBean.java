package com.example.qsd.edictionary.bean;

/**
 * The word at one place of a unit (WordsActivity's next and up).
 */
public class WordFlipBean {
    private WordBean word;

    public WordBean getWord() {
        return word;
    }

    public static class WordBean extends NoSubwordsBean.SubWordListBean {
        private int collectionType;

        public int getCollectionType() {
            return collectionType;
        }
    }
}
