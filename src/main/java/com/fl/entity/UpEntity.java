/*
 * Holds the parsed reply for the popularity list: ret and msg beside data, which wraps the list of
 * users. Each user row feeds one UpAdapter row.
 */
package com.fl.entity;

import java.util.List;

/**
 * The reply of the popularity list: users, most followed first.
 */
public class UpEntity {

    private int ret;
    private String msg;
    private DataEntity data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<UsersEntity> users;

        public List<UsersEntity> getUsers() {
            return users;
        }

        public static class UsersEntity {
            private String name;
            private String avatar;
            private String signature;
            /**
             * An int, so a key that is never filled keeps Java's default 0 and shows as zero
             * followers.
             */
            private int followers_count;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getSignature() {
                return signature;
            }

            public int getFollowers_count() {
                return followers_count;
            }
        }
    }
}
