/*
 * A read-only holder for one page of the points history: the user's total and a list of entries,
 * each with text, an amount and a creation time. It has getters only, with no setters or logic.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * One page of point entries and the user's total (MyjifenActivity).
 */
public class JifenBean {
    /**
     * This is a double, so a fractional total is kept as it is.
     */
    private double countPoints;
    private List<PointsListBean> pointsList;

    public double getCountPoints() {
        return countPoints;
    }

    public List<PointsListBean> getPointsList() {
        return pointsList;
    }

    public static class PointsListBean {
        private String content;
        private double points;
        private String createTime;

        public String getContent() {
            return content;
        }

        public double getPoints() {
            return points;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
