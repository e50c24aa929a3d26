/* Stand-in for the maker's library com.github.obmemex.web (not served by any registry). */
package com.github.obmemex.web.beans;

/**
 * A REST answer: code (200 for success), msg and data.
 */
public class ResponseData {

    private final int code;
    private final String msg;
    private final Object data;

    public ResponseData(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
