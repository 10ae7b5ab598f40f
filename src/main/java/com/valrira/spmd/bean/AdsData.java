/*
 * Gson model for items in the ad area. Only the nested DataBean has fields, and it has getters but
 * no setters, so Gson fills it.
 */
package com.valrira.spmd.bean;

/**
 * 广告专区数据
 */
public class AdsData {

    public static class DataBean {
        private String title;
        private String content;
        private String end_time;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getImg() {
            return img;
        }
    }
}
