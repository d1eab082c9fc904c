/*
 * Plain holder for one like row, with no parsing or parcelling of its own. It stores the liked
 * item's id, which of the two modules that item belongs to, the operation type, the user and two
 * timestamps, all filled through setters.
 */
package com.zenvoza.platform.entity;

/**
 * One row of the local zan table: a user's like of a circle post (module 1) or a comment (module 2).
 */
public class ZanInfo {
    private long id;
    private long moduleId;
    private int module;
    private int optType;
    private String userId;
    private long createAt;
    private long modifyAt;

    public void setId(long id) {
        this.id = id;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setModifyAt(long modifyAt) {
        this.modifyAt = modifyAt;
    }
}
