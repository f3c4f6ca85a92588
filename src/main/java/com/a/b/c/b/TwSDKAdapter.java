/*
 * Gives BaseSdkAdapter's six methods empty bodies, so a subclass such as Tsdk overrides only what
 * it needs and its super calls do nothing.
 */
package com.a.b.c.b;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDKParams;

public class TwSDKAdapter extends BaseSdkAdapter {
    @Override
    public void getParams(XXSDKParams values) {

    }

    @Override
    public void init() {

    }

    @Override
    public void login() {

    }

    @Override
    public void pay(XXPayParams data) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }
}
