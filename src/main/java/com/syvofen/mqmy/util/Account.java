package com.syvofen.mqmy.util;

/** The management token's content: BaseFragment.data() sends it as Gson JSON, hex, then base64. */
public class Account {

    public String timestamp;
    public String token;
    public String id;

    public Account(String timestamp, String token, String id) {
        this.timestamp = timestamp;
        this.token = token;
        this.id = id;
    }
}
