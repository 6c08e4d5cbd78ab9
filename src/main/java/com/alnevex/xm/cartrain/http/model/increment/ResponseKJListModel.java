/*
 * Wraps a list of video entries, and the getter returns the live list, which starts empty rather
 * than null.
 */
package com.alnevex.xm.cartrain.http.model.increment;

import java.util.ArrayList;
import java.util.List;

public class ResponseKJListModel{
    private List<KJVideoModel> VideoData = new ArrayList<>();

    public List<KJVideoModel> getVideoData() {
        return VideoData;
    }

}
