package com.tencent.ads.data;

import com.tencent.ads.view.AdRequest;

/** An interception rule: requests for this vid (or, without a vid, this cid) get no ad. */
public class AdRecord {

    private final String vid;
    private final String cid;

    public AdRecord(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public boolean matches(AdRequest request) {
        if (request == null) {
            return false;
        }
        if (vid != null && vid.length() > 0) {
            return vid.equals(request.getVid());
        }
        return cid != null && cid.equals(request.getCid());
    }
}
