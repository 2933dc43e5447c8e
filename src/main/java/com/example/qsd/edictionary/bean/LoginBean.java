/*
 * Carries a login answer: a session token and a nested user record. The record holds phone,
 * nickname, avatar, the genter field, points, free count and three associated-account strings.
 * There are getters only, and the nested class is static, so it needs no outer instance.
 */
package com.example.qsd.edictionary.bean;

/**
 * A login's answer: the session token and the user (SmsCodeLoginActivity, LoginActivity).
 */
public class LoginBean {
    private String token;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String phoneNum;
        private String nickName;
        private String headImg;
        private String genter;
        private double points;
        private int freeCount;
        private String associatedQq;
        private String associatedWx;
        private String associatedWb;

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getGenter() {
            return genter;
        }

        /**
         * The getter name starts lower-case, unlike its neighbours, and callers must use it as
         * spelled.
         */
        public double getpoints() {
            return points;
        }

        public int getFreeCount() {
            return freeCount;
        }

        public String getAssociatedQq() {
            return associatedQq;
        }

        public String getAssociatedWx() {
            return associatedWx;
        }

        /**
         * This getter also starts lower-case, while the Qq and Wx getters above do not.
         */
        public String getassociatedWb() {
            return associatedWb;
        }
    }
}
