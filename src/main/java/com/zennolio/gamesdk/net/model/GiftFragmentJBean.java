/*
 * Wraps the gift lists' answers, whose data is a plain list of GiftDatas.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * Answer of the gift lists.
 */
public class GiftFragmentJBean extends BaseData {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
