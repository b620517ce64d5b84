/*
 * Models one comment: its text, a ready-made age text, its author and the user it answers, both
 * held as ReplyUserEntity. Serializable lets it travel as an intent extra.
 */
package com.fl.entity;

import java.io.Serializable;

/**
 * One comment or reply of a post; passed between screens as an intent extra.
 */
public class CommentEntity implements Serializable {

    private int id;
    private String content;
    private String publish_past_time;
    private ReplyUserEntity reply_user;
    private ReplyUserEntity replied_user;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPublish_past_time() {
        return publish_past_time;
    }

    public ReplyUserEntity getReply_user() {
        return reply_user;
    }

    public ReplyUserEntity getReplied_user() {
        return replied_user;
    }

    /**
     * Must stay Serializable, since serializing a CommentEntity also writes these objects and a
     * non-serializable one throws NotSerializableException.
     */
    public static class ReplyUserEntity implements Serializable {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
