/*
 * Shape of a moments list answer: a list of moments, each with an id, author uid, content, and
 * love state and count kept as strings. Only the two love fields can change after creation, so a
 * row's bean can be updated in place after a like.
 */
package com.torvetix.majiabao.common.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One moment; it travels between screens as an Intent extra.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String uid;
        private String content;
        /**
         * The adapter treats only "1" as loved; "0", null or any other value counts as not loved.
         */
        private String is_love;
        private String love_count;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getContent() {
            return content;
        }

        public String getIs_love() {
            return is_love;
        }

        public void setIs_love(String is_love) {
            this.is_love = is_love;
        }

        public String getLove_count() {
            return love_count;
        }

        public void setLove_count(String love_count) {
            this.love_count = love_count;
        }
    }
}
