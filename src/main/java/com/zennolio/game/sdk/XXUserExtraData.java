/*
 * A mutable bean of role and server facts, filled by setters that store values unchecked. Level
 * and money are kept as strings exactly as the game gives them, while create time and power are
 * longs and user id and vip are ints. Only the first eight fields can be read back through
 * getters.
 */
package com.zennolio.game.sdk;

/**
 * The role data that the game reports (XxAPI.submitData / submitExtendData).
 */
public class XXUserExtraData {
    /**
     * Holds 0 until set, like the other numeric fields.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String moneyNum;
    /**
     * A long with no unit fixed here; the value is stored as passed.
     */
    private long roleCreateTime;
    /**
     * An int, unlike the string ids used for server and role.
     */
    private int userId;
    private int vip;
    private long power;
    private String eventType;
    private String additionalParameters;
    private String profession;
    private String gender;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
