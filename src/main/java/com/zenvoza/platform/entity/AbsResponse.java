/*
 * Holds a success flag and a message set through setSuccess and setMsg; the message is read back
 * through getRespMsg.
 */
package com.zenvoza.platform.entity;

/**
 * Result of a request: whether it succeeded and the server's message.
 */
public class AbsResponse {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRespMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
