/*
 * Parses data as a list of LoginInfo, the same type the local login history stores.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * Answer to do=getuuid: the accounts the server knows for this device.
 */
public class GetUuidBean extends BaseData {
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
