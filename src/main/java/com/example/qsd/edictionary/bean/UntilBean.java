/*
 * Wraps the units of one grade; each unit is an id string and a display name, exposed through
 * getters only.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * The units of a grade (UntilActivity).
 */
public class UntilBean {
    private List<UnitListBean> unitList;

    public List<UnitListBean> getUnitList() {
        return unitList;
    }

    public static class UnitListBean {
        private String unitId;
        private String unitName;

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }
    }
}
