/*
 * Answer carrying the ad list; advertisings is null when the JSON omits it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AdvertisingsB;

import java.util.List;

/**
 * 广告列表
 */
public class AdvertisingsP extends BaseProtocol {

    private List<AdvertisingsB> advertisings;

    public List<AdvertisingsB> getAdvertisings() {
        return advertisings;
    }
}
