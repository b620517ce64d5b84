/*
 * Holds the parsed reply for the liked-posts list: ret and msg sit beside data, which wraps the
 * list of likes. Every field has only a getter, so values are set only when the reply is parsed.
 */
package com.fl.entity;

import java.util.List;

/**
 * The reply of the collection list: the posts the user likes.
 */
public class CollectionListEntity {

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
        private List<LikesEntity> likes;

        public List<LikesEntity> getLikes() {
            return likes;
        }

        /**
         * One row for CollectionListAdapter: image is loaded with Glide and content is shown as
         * text.
         */
        public static class LikesEntity {
            private String content;
            private String image;

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
