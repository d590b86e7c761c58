/*
 * Looks up ad location data with one request made inside the constructor. It builds a GET to the
 * configured aid url, using the parameters AdReporter.buildClickParams builds for the request and
 * the request's id. It then fetches the reply as XML and copies six text values from /root/adLoc
 * into fields. The getters only read those fields.
 */
package com.tencent.ads.data;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;

import org.w3c.dom.Document;

/** The vid-to-aid lookup of the traditional mode: one request to the aid server, read from /root/adLoc. */
public class AidInfo {

    private String aid;
    private String oid;
    private String duration;
    private String isVip;
    private String adFlag;
    private String tpid;

    public AidInfo(AdRequest request) {
        AdHttpRequest httpRequest = new AdHttpRequest(AdConfig.getInstance().getAdidUrl());
        httpRequest.setDataMap(AdReporter.buildClickParams(request, 0));
        httpRequest.setReqId(request.getRequestId());
        // httpGetXml returns the parsed document directly, so the constructor does not finish
        // until the reply has been read.
        Document doc = InternetService.httpGetXml(httpRequest);
        // A null document leaves all six fields null, and every getter then returns null.
        if (doc != null) {
            aid = XmlParser.getNodeTextValue(doc, "/root/adLoc/aid");
            // The oid field is read from the "oaid" node, not from a node named "oid".
            oid = XmlParser.getNodeTextValue(doc, "/root/adLoc/oaid");
            // All values are kept as strings; nothing here parses duration, isvip or adFlag into
            // numbers or booleans.
            duration = XmlParser.getNodeTextValue(doc, "/root/adLoc/duration");
            isVip = XmlParser.getNodeTextValue(doc, "/root/adLoc/isvip");
            adFlag = XmlParser.getNodeTextValue(doc, "/root/adLoc/adFlag");
            tpid = XmlParser.getNodeTextValue(doc, "/root/adLoc/tpid");
        }
    }

    public String getAid() { return aid; }
    public String getOid() { return oid; }
    public String getDuration() { return duration; }
    public String getIsVip() { return isVip; }
    public String getAdFlag() { return adFlag; }
    public String getTpid() { return tpid; }
}
