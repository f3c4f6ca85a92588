/*
 * Holds the user name and password that the server generated for a quick registration.
 */
package com.zennolio.gamesdk.net.model;

/**
 * get_reg_user 的应答：服务端生成的快速注册账号和密码
 */
public class FastRegResult extends BaseData {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
