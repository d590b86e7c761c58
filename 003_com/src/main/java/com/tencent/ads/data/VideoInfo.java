/*
 * Fetches one ad-location XML document for an ad request and turns it into an array of AdItem
 * objects plus video-level fields. Everything happens during construction. The constructor builds
 * parameters from the AdRequest, parseData sends them through requestInfo to the configured oid
 * URL, and parseAdItem walks each /root/adList/item node. Each item is filled from its child text,
 * its report lists, its date windows and the richdata JSON inside its params. The adLoc and adGetv
 * blocks are read only after the item loop, so a null document leaves them unset. The getters only
 * expose what construction stored, and no later call fetches again.
 */
package com.tencent.ads.data;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VideoInfo {

    private static final String TAG = "Lview";

    /**
     * Stays null when the fetch yields no document; adItemArray then stays null too.
     */
    private Document doc = null;
    private AdRequest req;
    private String videoInfoURL;
    private AdItem[] adItemArray;
    private String duration;
    private String isVip;
    private String adFlag;
    private String aid;
    private String oaid;
    private String vid2aid;
    private String tpid;
    
    private String oid2url;
    private String hlsUrl; //m3u8 content
    private String br;
    private String id;
    /**
     * Stays 0 unless adGetv/merged passes Utils.isNumeric.
     */
    private int merged;
    
    private ArrayList<AdTickerInfo> tickerInfoList = new ArrayList<AdTickerInfo>();
    private ErrorCode errorCode;

    public ErrorCode getErrorCode() {
        return errorCode;
    }


    /**
     * The constructor returns only after the HTTP call and all parsing are done, so every getter
     * reflects a finished parse.
     */
    public VideoInfo(AdRequest req) {
        this.req = req;
        this.adItemArray = null;
        // Must be assigned before parseData, because requestInfo reads this URL.
        this.videoInfoURL = AdConfig.getInstance().getOidUrl();
        // The request parameters come from the request and its own adaptor.
        Map<String, String> dataMap = AdReporter.buildClickParams(req, req.getAdaptor());
        parseData(dataMap);
    }

    /** The fast-mode request of the older loader (AdLoader); the adaptor is already on req. */
    public VideoInfo(AdRequest req, int adaptor) {
        this(req);
    }

    /** The traditional-mode request: aid, oaid and duration stay the caller's values. */
    public VideoInfo(AdRequest req, String aid, String oaid, String duration) {
        // this(req) has already parsed aid, oaid and duration from the response, so these
        // assignments must come after it in order to override them.
        this(req);
        this.aid = aid;
        this.oaid = oaid;
        this.duration = duration;
    }

    private void parseData(Map<String, String> dataMap) {
        SLog.d("parseData: " + req);
        if (null == doc) {
            doc = requestInfo(dataMap);
        }

        // A failed fetch leaves adItemArray null and none of the adLoc or adGetv fields parsed.
        if (doc == null) {
            SLog.d("VideoInfo doc is null");
            return;
        }
        this.adItemArray = parseAdItem(doc);
    }

    /**
     * 解析Aid信息的一些内容 vid_dura、aid
     */
    private void parseAidInfo(Document doc) {
        // Each call overwrites the field with whatever XmlParser returns for that path.
        duration = XmlParser.getNodeTextValue(doc, "/root/adLoc/duration");
        isVip = XmlParser.getNodeTextValue(doc, "/root/adLoc/isvip");
        adFlag = XmlParser.getNodeTextValue(doc, "/root/adLoc/adFlag");
        aid = XmlParser.getNodeTextValue(doc, "/root/adLoc/aid");
        oaid = XmlParser.getNodeTextValue(doc, "/root/adLoc/oaid");
        vid2aid = XmlParser.getNodeTextValue(doc, "/root/adLoc/vid2aid");
        tpid = XmlParser.getNodeTextValue(doc, "/root/adLoc/tpid");
    }

    /**
     * 解析video mind信息
     */
    private void parseVmindInfo(Document doc) {
        // Non-numeric or absent text keeps the previous value of merged, which is 0 on a fresh
        // object.
        String mergedString = XmlParser.getNodeTextValue(doc, "/root/adGetv/merged");
        if (Utils.isNumeric(mergedString)) {
            merged = Integer.parseInt(mergedString);
        }
        oid2url = XmlParser.getNodeTextValue(doc, "/root/adGetv/oid2url");
        hlsUrl = XmlParser.getNodeTextValue(doc, "/root/adGetv/m3u8");
        br = XmlParser.getNodeTextValue(doc, "/root/adGetv/br");
        id = XmlParser.getNodeTextValue(doc, "/root/adGetv/id");
    }

    /**
     * Builds one AdItem per item node, in document order. Numeric fields that fail Utils.isNumeric
     * are replaced by defaults before any Integer or Long parse runs. Reads the video-level blocks
     * once the loop is done.
     */
    private AdItem[] parseAdItem(Document doc) {
        ArrayList<Node> nodeList = XmlParser.getNodeList(doc, "/root/adList/item[*]");

        ArrayList<AdItem> itemList = new ArrayList<AdItem>();
        String orderIdTag = "item/order_id";
        String typeTag = "item/type";
        String vidTag = "item/image/vid";
        String durationTag = "item/duration";
        String linkTag = "item/link";
        String reportUrlTag = "item/reportUrl";
        String reportTimeTag = "item/ReportTime";
        String urlListTag = "item/image/url[*]";
        String widthTag = "item/image/width";
        String heightTag = "item/image/height";
        String md5Tag = "item/image/md5";
        String filesize = "item/image/cs";
        String noClickTag = "item/no_click";
        String controlParamsTag = "item/params";
        String timeListTag = "item/time_list";
        String weightTag = "item/weight";

        // Declared once and reassigned for every item; each is set afresh inside the loop, so no
        // value carries over from the previous item.
        String orderIdString = null;
        String durationString = null;
        String linkString = null;
        String reportUrlString = null;
        String filesizeString = null;
        String reportTimeString = null;
        String widthString = null;
        String heightString = null;
        String md5String = null;
        String noClickString = null;
        String vid = null;
        String type = null;
        String controlParamsString = null;
        String timeString = null;
        String weightString = null;
        
        ArrayList<String> urlList = null;
        ReportItem[] reportUrlOthers = null;
        ReportItem[] reportUrlSdk = null;
        ReportClickItem[] reportClickItems = null;
        // Created on the first item that has a time_list and reused for every later item.
        SimpleDateFormat format = null;
        
        // The 1-based position of the item: the first item gets 1, the second 2, and so on.
        int lcount = 1;

        for (Node node : nodeList) {
            AdItem item = new AdItem();
            orderIdString = XmlParser.getNodeTextValue(node, orderIdTag);
            type = XmlParser.getNodeTextValue(node, typeTag);
            vid = XmlParser.getNodeTextValue(node, vidTag);
            durationString = XmlParser.getNodeTextValue(node, durationTag);
            linkString = XmlParser.getNodeTextValue(node, linkTag);
            reportUrlString = XmlParser.getNodeTextValue(node, reportUrlTag);
            reportTimeString = XmlParser.getNodeTextValue(node, reportTimeTag);
            widthString = XmlParser.getNodeTextValue(node, widthTag);
            heightString = XmlParser.getNodeTextValue(node, heightTag);
            md5String = XmlParser.getNodeTextValue(node, md5Tag);
            filesizeString = XmlParser.getNodeTextValue(node, filesize);
            noClickString = XmlParser.getNodeTextValue(node, noClickTag);
            controlParamsString = XmlParser.getNodeTextValue(node, controlParamsTag);
            urlList = XmlParser.getNodeTextValueList(node, urlListTag);
            timeString = XmlParser.getNodeTextValue(node, timeListTag);
            weightString = XmlParser.getNodeTextValue(node, weightTag);
            
            // Defaults: report time, duration, width, height and file size fall back to 0, and the
            // order id falls back to 1. For example, a duration of "abc" becomes "0", then
            // setDuration(0).
            if (!Utils.isNumeric(reportTimeString)) {
                reportTimeString = "0";
            }

            if (!Utils.isNumeric(durationString)) {
                durationString = "0";
            }

            if (!Utils.isNumeric(widthString)) {
                widthString = "0";
            }

            if (!Utils.isNumeric(heightString)) {
                heightString = "0";
            }

            if (!Utils.isNumeric(orderIdString)) {
                orderIdString = "1";
            }

            if (!Utils.isNumeric(filesizeString)) {
                filesizeString = "0";
            }

            // Only noClick and type are turned from null into empty strings; vid, link, md5 and
            // params are passed on exactly as read.
            if (noClickString == null) {
            	noClickString = "";
            }

            if (type == null) {
                type = "";
            }
            
            // Date windows are parsed only when a time_list is present; otherwise addTimeList is
            // never called for this item.
            if (!TextUtils.isEmpty(timeString)) {
                if (null == format) {
                    format = new SimpleDateFormat("yyyy-MM-dd");
                }
                parseDateList(item, timeString, format);
            }

            reportUrlOthers = parseReportUrlOther(node);
            reportUrlSdk = parseReportUrlSdk(node);
            reportClickItems = parseReportClickUrl(node);
            // The main report item pairs reportUrl with ReportTime, which has already been
            // defaulted to 0 if it was not numeric.
            ReportItem reportItem = new ReportItem(reportUrlString, Integer.parseInt(reportTimeString));

            item.setOid(Long.parseLong(orderIdString));
            item.setType(type);
            item.setVid(vid);
            item.setFileSize(Long.parseLong(filesizeString));
            item.setDuration(Integer.parseInt(durationString));
            item.setClickUrl(linkString);
            item.setReportItem(reportItem);
            item.setReportUrlOther(reportUrlOthers);
            item.setReportSdkItem(reportUrlSdk);
            item.setReportClickItems(reportClickItems);
            item.setWidth(Integer.parseInt(widthString));
            item.setHeight(Integer.parseInt(heightString));
            item.setMd5(md5String);
            // When weight is not numeric, setWeight is not called and the item keeps whatever
            // weight it had.
            if (Utils.isNumeric(weightString)) {
                item.setWeight(Integer.parseInt(weightString));
            }
            item.setNoClick(noClickString);
            item.setControlParams(controlParamsString);

            item.setUrlList(urlList);
            item.setLcount(lcount);
            // The flag is true only for an exact, case-sensitive match of "RichMediaFront"; absent
            // text gives false.
            item.setRichMedia("RichMediaFront".equals(XmlParser.getNodeTextValue(node, "item/display_code")));
            
            // Runs after the plain setters, so the plugin values it finds are added on top of the
            // XML fields.
            handleControlParams(item, controlParamsString);
            
            SLog.v(TAG, "itemList.add " + item);
            itemList.add(item);
            
            lcount++;
        }

        // These run even when the list holds no items, and they read from the whole document
        // rather than from one item.
        parseAidInfo(doc);
        parseVmindInfo(doc);
        
        // An adList with no items yields a zero-length array, not null.
        return itemList.toArray(new AdItem[itemList.size()]);
    }

    /**
     * time_list holds windows separated by ';', each written as "start~end" in yyyy-MM-dd. Each
     * window that is kept adds two entries to the item, start then end, so the list alternates
     * start and end.
     */
    private void parseDateList(AdItem item, String timeString, SimpleDateFormat format) {
        if (null == item || null == format) {
            return;
        }
        
        String[] timeArray = timeString.split(";");
        if (timeArray == null || timeArray.length == 0) {
            return;
        }
        
        long currTime = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int before it widens to long.
        long DAY = 24 * 60 * 60 * 1000;
        
        for (String time : timeArray) {
            if (TextUtils.isEmpty(time)) {
                continue;
            }
            
            String[] dateArray = time.split("~");
            // Entries without exactly two parts are skipped silently. For example, "a~" splits to
            // one element, because trailing empty strings are dropped.
            if (dateArray != null && dateArray.length == 2) {
                try {
                    Date start = format.parse(dateArray[0]);
                    // Adding a day moves an end date D to midnight of the following day, so the
                    // window covers all of D.
                    long end = format.parse(dateArray[1]).getTime() + DAY;
                    
                    // A window is kept only if it ends after it starts and has not ended yet. A
                    // one-day window from D to D has end = D + 1 day, so it passes the first test.
                    if (end > start.getTime() && end > currTime) {
                        item.addTimeList(start.getTime());
                        item.addTimeList(end);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Entries that lack a url or a reporttime, or whose reporttime is not numeric, are dropped. An
     * empty list gives an empty array.
     */
    private ReportItem[] parseReportUrlOther(Node node) {
        ArrayList<Node> nodeList = XmlParser.getNodeList(node, "item/reportUrlOther/reportitem[*]");

        ArrayList<ReportItem> reportItemList = new ArrayList<ReportItem>();

        String urlString = null;
        String reportTimeString = null;

        for (Node n : nodeList) {
            urlString = XmlParser.getNodeTextValue(n, "reportItem/url");
            reportTimeString = XmlParser.getNodeTextValue(n, "reportItem/reporttime");
            if (urlString != null && reportTimeString != null) {
                if (Utils.isNumeric(reportTimeString)) {
                    reportItemList.add(new ReportItem(urlString, Integer.parseInt(reportTimeString)));
                }
            }
        }
        return reportItemList.toArray(new ReportItem[reportItemList.size()]);
    }

    /**
     * Uses the same rules as parseReportUrlOther, applied to the reportUrlSDK block.
     */
    private ReportItem[] parseReportUrlSdk(Node node) {
        ArrayList<Node> nodeList = XmlParser.getNodeList(node, "item/reportUrlSDK/reportitem[*]");
        ArrayList<ReportItem> reportItemList = new ArrayList<ReportItem>();

        String urlString = null;
        String reportTimeString = null;

        for (Node n : nodeList) {
            urlString = XmlParser.getNodeTextValue(n, "reportItem/url");
            reportTimeString = XmlParser.getNodeTextValue(n, "reportItem/reporttime");
            if (urlString != null && reportTimeString != null) {
                if (Utils.isNumeric(reportTimeString)) {
                    reportItemList.add(new ReportItem(urlString, Integer.parseInt(reportTimeString)));
                }
            }
        }
        return reportItemList.toArray(new ReportItem[reportItemList.size()]);
    }

    /**
     * An entry is kept only if it has a url and a reporttype, and both reporttype and clicktype
     * pass Utils.isNumeric.
     */
    private ReportClickItem[] parseReportClickUrl(Node node) {
        ArrayList<Node> nodeList = XmlParser.getNodeList(node, "item/clickReportUrlOther/reportitem[*]");
        ArrayList<ReportClickItem> reportClickItemList = new ArrayList<ReportClickItem>();

        String urlString = null;
        String reportTypeString = null;
        String clickTypeString = null;

        for (Node n : nodeList) {
            urlString = XmlParser.getNodeTextValue(n, "reportItem/url");
            reportTypeString = XmlParser.getNodeTextValue(n, "reportItem/reporttype");
            clickTypeString = XmlParser.getNodeTextValue(n, "reportItem/clicktype");
            if (urlString != null && reportTypeString != null) {
                if (Utils.isNumeric(reportTypeString) && Utils.isNumeric(clickTypeString)) {
                    ReportClickItem reportClickItem = new ReportClickItem();
                    reportClickItem.setClickType(Integer.parseInt(clickTypeString));
                    reportClickItem.setReportType(Integer.parseInt(reportTypeString));
                    reportClickItem.setUrl(urlString);
                    reportClickItemList.add(reportClickItem);
                }
            }
        }

        return reportClickItemList.toArray(new ReportClickItem[reportClickItemList.size()]);
    }

    /**
     * params is read as link-style text. Its richdata value is URL-decoded as UTF-8 and parsed as
     * JSON, and the "plugins" value inside is parsed again as its own JSON object.
     */
    private void handleControlParams(AdItem item, String controlParamsString) {
        if (null == item || TextUtils.isEmpty(controlParamsString)) {
            return;
        }
        
        String richData = Utils.getValueFromLink(controlParamsString, "richdata");
        if (!TextUtils.isEmpty(richData)) {
            // Any decode or JSON failure is swallowed. Setters that already ran before the failure
            // keep their effect, and the later fields are simply not set.
            try {
                richData = URLDecoder.decode(richData, "utf-8");
                SLog.v("richData: " + richData);
                
                JSONObject jsonObject = new JSONObject(richData);
                if (jsonObject.has("plugins")) {
                    String plugins = jsonObject.getString("plugins");
                    jsonObject = new JSONObject(plugins);
                    if (jsonObject.has("open_url_type")) {
                        item.setOpenUrlType(jsonObject.getString("open_url_type"));
                    }
                    if (jsonObject.has("click_text_desc")) {
                        item.setClickTextDesc(jsonObject.getString("click_text_desc"));
                    }
                    // fullscreen_click must be exactly "Y", while trueview accepts "Y" in either
                    // case.
                    if (jsonObject.has("fullscreen_click") && "Y".equals(jsonObject.getString("fullscreen_click"))) {
                        item.setFullScreenClickable(true);
                    }
                    if (jsonObject.has("trueview") && "Y".equalsIgnoreCase(jsonObject.getString("trueview"))) {
                        item.setTrueview(true);
                    }
                    // An app-download ad ("isdownload" 1) names the app it offers.
                    if ("1".equals(jsonObject.optString("isdownload"))) {
                        item.setDownload(true);
                        // A non-numeric version code becomes -1. autodownload and autoinstall are
                        // true only for the string "1".
                        String versionCode = jsonObject.optString("versioncode");
                        item.setAppInfo(new AppInfo(jsonObject.optString("pname"),
                                Utils.isNumeric(versionCode) ? Integer.parseInt(versionCode) : -1,
                                jsonObject.optString("channelid"), "1".equals(jsonObject.optString("autodownload")),
                                "1".equals(jsonObject.optString("autoinstall"))));
                    }
                    if (jsonObject.has("richMediaUrl")) {
                        item.setRichMediaUrl(jsonObject.getString("richMediaUrl"));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The request asks for encrypted data and retry parameters, and it carries the request's id.
     * parseData treats a null result as a failed fetch.
     */
    private Document requestInfo(Map<String,String> dataMap) {
        AdHttpRequest adHttpRequest = new AdHttpRequest(videoInfoURL);
        adHttpRequest.setNeedEncryptData(true);
        adHttpRequest.setNeedRetryParam(true);
        adHttpRequest.setDataMap(dataMap);
        adHttpRequest.setReqId(req.getRequestId());
        return InternetService.httpGetXml(adHttpRequest);
    }

    public Document getDocument() {
        return doc;
    }

    /**
     * Null if the fetch failed; a zero-length array if the document held no items.
     */
    public AdItem[] getAdItem() {
        return adItemArray;
    }

    public AdRequest getReq() {
        return req;
    }

    /**
     * Returns the same field as getVideoDuration.
     */
    public String getDuration() {
        return duration;
    }

    public String getIsVip() {
        return isVip;
    }

    /**
     * Returns the same field as getHlsUrl.
     */
    public String getM3u8() {
        return hlsUrl;
    }

    public String getVideoDuration() {
        return duration;
    }

    public String getAid() {
        return aid;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Returns the same field as getIsVip.
     */
    public String isVip() {
        return isVip;
    }

    public String getAdFlag() {
        return adFlag;
    }

    public String getVid2aid() {
        return vid2aid;
    }

    public String getOid2url() {
        return oid2url;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getBr() {
        return br;
    }

    public String getId() {
        return id;
    }

    public int getMerged() {
        return merged;
    }


    public String getTpid() {
        return tpid;
    }


    public ArrayList<AdTickerInfo> getTickerInfoList() {
        return tickerInfoList;
    }
}
