/*
 * Describes one game server entry: its game id, its own id, a second id keyed "cpserverid", a
 * name, a state, a text field, a time and an isNew value. parseJson builds it from JSON. The
 * Parcelable pair copies all eight fields in one fixed order.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开区信息
 */
public class ServerInfo implements Parcelable {
    private long gameId;
    private long serverId;
    private long cpServerId;
    private String serverName;
    private int state;
    /**
     * dataIp is filled from the JSON key "datetip", not from a key named after the field, so
     * renaming either side breaks the mapping.
     */
    private String dataIp;
    private long time;
    private int isNew;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getCpServerId() {
        return cpServerId;
    }

    public void setCpServerId(long cpServerId) {
        this.cpServerId = cpServerId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDataIp() {
        return dataIp;
    }

    public void setDataIp(String dataIp) {
        this.dataIp = dataIp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is gameId, serverId, cpServerId, serverName, state, dataIp, time, isNew.
        // createFromParcel reads the same sequence with matching long, String and int calls, and
        // any mismatch shifts every later value.
        dest.writeLong(this.gameId);
        dest.writeLong(this.serverId);
        dest.writeLong(this.cpServerId);
        dest.writeString(this.serverName);
        dest.writeInt(this.state);
        dest.writeString(this.dataIp);
        dest.writeLong(this.time);
        dest.writeInt(this.isNew);
    }

    /**
     * The creator builds the instance with the implicit no-argument constructor and assigns fields
     * directly, bypassing the setters.
     */
    public static final Parcelable.Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        public ServerInfo createFromParcel(Parcel in) {
            ServerInfo dest = new ServerInfo();
            dest.gameId = in.readLong();
            dest.serverId = in.readLong();
            dest.cpServerId = in.readLong();
            dest.serverName = in.readString();
            dest.state = in.readInt();
            dest.dataIp = in.readString();
            dest.time = in.readLong();
            dest.isNew = in.readInt();
            return dest;
        }

        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    /**
     * Returns null for null json. Otherwise each value comes from an opt getter, so a missing id
     * becomes 0 and a missing name becomes an empty string.
     */
    public static ServerInfo parseJson(JSONObject json) throws JSONException {
        ServerInfo serverInfo=null;
        if(json!=null){
            serverInfo=new ServerInfo();
            serverInfo.setGameId(json.optLong("gameid"));
            serverInfo.setServerId(json.optLong("serverid"));
            serverInfo.setCpServerId(json.optLong("cpserverid"));
            serverInfo.setServerName(json.optString("servername"));
            serverInfo.setState(json.optInt("state"));
            serverInfo.setDataIp(json.optString("datetip"));
            serverInfo.setTime(json.optLong("time"));
        }
        return serverInfo;
    }

}
