/*
 * Gson models for the home screen's data. VideosBean sits inside ChaptersBean, which has no fields
 * of its own, and FreesBean holds a single image field. Every value, ids and q_num included, is
 * kept as the string the server sends. Gson fills the fields, since only getters exist.
 */
package com.valrira.spmd.bean;

/**
 * 首页数据：热门课程的章节视频和免费体验课
 */
public class HostDataBean {

    public static class ChaptersBean {

        public static class VideosBean {
            private String id;
            private String cid;
            private String pl_id;
            private String title;
            private String img;
            private String q_num;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getPl_id() {
                return pl_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getQ_num() {
                return q_num;
            }
        }
    }

    public static class FreesBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
