/*
 * Stand-in for the WeCom open SDK's contact-picker request and answer (see IWWAPI).
 */
package com.tencent.wework.api.model;

import java.util.ArrayList;
import java.util.List;

public final class WWPickContactMessage {
    private WWPickContactMessage() {
    }

    public static class Req extends BaseMessage {
        public String appId;
        public String openUserID;
        public String schema;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public final List<Contact> contacts = new ArrayList<>();
    }

    /** A picked entry: its type, id and name. */
    public static class Contact {
        public int type;
        public String id;
        public String name;
    }
}
