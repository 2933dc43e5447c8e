/*
 * Wraps the user record of the profile answer. Its nested UserBean is separate from LoginBean's
 * and holds only points as a double, the avatar value and the nickname.
 */
package com.example.qsd.edictionary.bean;

/**
 * /user/getUser's answer (MineFragment).
 */
public class UserinfoBean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private double points;
        private String headImg;
        private String nickName;

        public double getPoints() {
            return points;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
