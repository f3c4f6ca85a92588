package com.zennolio.gamesdk.net.model;

/**
 * Answer to the account-upgrade code request.
 */
public class UpdaMobileCode extends BaseData {
}
