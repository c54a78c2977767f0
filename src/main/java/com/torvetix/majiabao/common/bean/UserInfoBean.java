/*
 * Profile fields for one user: the avatar and the follow relation, both as text.
 */
package com.torvetix.majiabao.common.bean;

public class UserInfoBean {

    private String avatar;
    private String relation_attention;

    public String getAvatar() {
        return avatar;
    }

    public String getRelation_attention() {
        return relation_attention;
    }
}
