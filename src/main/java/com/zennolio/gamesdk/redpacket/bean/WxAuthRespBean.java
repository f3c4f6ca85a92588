package com.zennolio.gamesdk.redpacket.bean;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Answer to the WeChat binding (partnerAuthorizeCallback).
 */
public class WxAuthRespBean extends BaseData {
}
