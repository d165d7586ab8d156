/*
 * One filter group: a name plus a list of options. Each option is a DataBean with an id, a name
 * and a selected flag. The group itself is read-only; only is_check can change, through
 * setIs_check, and it starts false.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 商品筛选条件
 */
public class Classification {
    private String name;//品牌 颜色 规格 类型
    private List<DataBean> data;

    public String getName() {
        return name;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private boolean is_check;//是否选中

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean is_check() {
            return is_check;
        }

        public void setIs_check(boolean is_check) {
            this.is_check = is_check;
        }
    }
}
