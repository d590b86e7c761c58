/*
 * Builds the list of ads for one request from an XML ad document and holds the page-level values
 * that came with it. Each constructor fills a parameter map through AdReporter and passes it to
 * parseVideoInfo. When logging is enabled, that method first tries a local test XML file, and
 * otherwise it posts the parameters through a retrying NetworkRequest. Each item node becomes an
 * AdItem, with its report URL lists and rich-media JSON parsed by the private helpers. The getters
 * only return what the constructor stored, so the results are fixed once the object is built.
 */
package com.tencent.ads.data;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ads.network.AdUrlBuilder;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.XmlPathUtils;
import com.tencent.ads.view.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VideoInfo {
    /**
     * Parsed ads in document order; stays null when no document could be obtained, and is an empty
     * array when the document has no items.
     */
    private AdItem[] items;
    private String sessionId;
    /**
     * Zero for the first constructor, which makes parseVideoInfo skip reading the adLoc and adGetv
     * values from the document.
     */
    private int adaptor;
    // global parameters
    private String duration;
    private String isVip;
    private String adFlag;
    private String aid;
    private String oaid;
    private String vid2aid;
    private String tpid;
    /**
     * Stays 0 unless the adGetv merged value is numeric.
     */
    private int merged;
    private String oid2url;
    private String m3u8;
    private String br;
    private String id;
    /**
     * The XML the ads were parsed from, either a local test file or the network response.
     */
    private Document document;
    private AdRequest adRequest;

    /**
     * Takes aid, oaid and duration from the caller; because adaptor stays 0, these are never
     * replaced by values from the document.
     */
    public VideoInfo(AdRequest adRequest, String aid, String oaid, String duration) {
        this.adRequest = adRequest;
        this.aid = aid;
        this.oaid = oaid;
        this.duration = duration;
        items = null;
        sessionId = AdConfig.getInstance().getSessionId();
        Map<String, String> adParamsMap = AdReporter.buildAdParams(adRequest, aid, oaid, duration);
        parseVideoInfo(adParamsMap);
    }

    /**
     * Click variant: aid, oaid, duration and the other page-level values are all read from the
     * returned document, since adaptor is nonzero unless 0 is passed.
     */
    public VideoInfo(AdRequest adRequest, int adaptor) {
        this.adRequest = adRequest;
        this.adaptor = adaptor;
        items = null;
        sessionId = AdConfig.getInstance().getSessionId();
        Map<String, String> adParamsMap = AdReporter.buildClickParams(adRequest, adaptor);
        parseVideoInfo(adParamsMap);
    }

    /**
     * Must run after sessionId and adRequest are set, since both the local lookup and the network
     * request use them.
     */
    private void parseVideoInfo(Map<String, String> adParamsMap) {
        // Local files are only consulted while logging is enabled, so a test XML can stand in for
        // the server response.
        if (SLog.enabled) {
            document = loadLocalDocument(adParamsMap.get("ad_type"), adRequest.getVid());
        }
        // A null result from the local lookup (no file or a parse error) falls through to the
        // network fetch.
        if (document == null) {
            NetworkRequest nr = new NetworkRequest(sessionId);
            nr.setPost(true);
            nr.setRetry(true);
            nr.setParams(adParamsMap);
            document = AdUrlBuilder.fetchDocument(nr);
        }
        if (document != null) {
            String xpathItem = "/root/adList/item[*]";
            String xpathOrderId = "item/order_id";
            String xpathDisplayCode = "item/display_code";
            String xpathVid = "item/image/vid";
            String xpathDuration = "item/duration";
            String xpathLink = "item/link";
            String xpathType = "item/type";
            String xpathReportUrl = "item/reportUrl";
            String xpathReportTime = "item/ReportTime";
            String xpathImgUrlList = "item/image/url[*]";
            String xpathImgWidth = "item/image/width";
            String xpathImgHeight = "item/image/height";
            String xpathImgMd5 = "item/image/md5";
            String xpathEncryptParams = "item/image/cs";
            String xpathNoclick = "item/no_click";
            String xpathRichParams = "item/params";

            String displayCode = null;
            String vid = null;
            String duration = null;
            String orderId = null;
            String link = null;
            String type = null;
            String reportTime = null;
            String reportUrl = null;
            String width = null;
            String height = null;
            String md5 = null;
            String encryptParams = null;
            String noClick = null;
            String richParams = null;
            // Each matching item node yields exactly one AdItem, including items whose fields are
            // absent.
            ArrayList<Node> adItemNodes = XmlPathUtils.selectNodes(document, xpathItem);
            ArrayList<AdItem> tempAdItems = new ArrayList<AdItem>();
            // Item indexes are 1-based: the first node gets 1, the second 2, and so on.
            int i = 1;
            for (Node itemNode : adItemNodes) {
                AdItem adItem = new AdItem();

                displayCode = XmlPathUtils.getNodeXmlValue(itemNode, xpathDisplayCode);
                vid = XmlPathUtils.getNodeXmlValue(itemNode, xpathVid);
                duration = XmlPathUtils.getNodeXmlValue(itemNode, xpathDuration);
                orderId = XmlPathUtils.getNodeXmlValue(itemNode, xpathOrderId);
                link = XmlPathUtils.getNodeXmlValue(itemNode, xpathLink);
                type = XmlPathUtils.getNodeXmlValue(itemNode, xpathType);
                reportUrl = XmlPathUtils.getNodeXmlValue(itemNode, xpathReportUrl);
                reportTime = XmlPathUtils.getNodeXmlValue(itemNode, xpathReportTime);
                width = XmlPathUtils.getNodeXmlValue(itemNode, xpathImgWidth);
                height = XmlPathUtils.getNodeXmlValue(itemNode, xpathImgHeight);
                md5 = XmlPathUtils.getNodeXmlValue(itemNode, xpathImgMd5);
                encryptParams = XmlPathUtils.getNodeXmlValue(itemNode, xpathEncryptParams);
                noClick = XmlPathUtils.getNodeXmlValue(itemNode, xpathNoclick);
                richParams = XmlPathUtils.getNodeXmlValue(itemNode, xpathRichParams);

                ArrayList<String> imgUrlList = XmlPathUtils.getNodeXmlValues(itemNode, xpathImgUrlList);

                // Non-numeric or missing values are replaced by defaults so that the parseInt and
                // parseLong calls below get a numeric string. For example, a missing duration
                // becomes "0" and the item duration is 0.
                reportTime = AdUtils.isNumeric(reportTime) ? reportTime : "0";
                duration = AdUtils.isNumeric(duration) ? duration : "0";
                width = AdUtils.isNumeric(width) ? width : "0";
                height = AdUtils.isNumeric(height) ? height : "0";
                // A missing or non-numeric order id defaults to 1, not 0.
                orderId = AdUtils.isNumeric(orderId) ? orderId : "1";
                noClick = noClick == null ? "" : noClick;

                // Each helper returns an empty array rather than null when the item has no
                // matching report entries.
                ReportItem[] ao_requests = parseReportUrlOther(itemNode);
                ReportItem[] so_requests = parseReportUrlSdk(itemNode);
                ReportClickItem[] co_requests = parseReportClickUrl(itemNode);
                // The main report entry is created even if reportUrl is null; only its time is
                // defaulted.
                ReportItem r = new ReportItem(reportUrl, Integer.parseInt(reportTime));

                adItem.setOid(Long.parseLong(orderId));
                adItem.setVid(vid);
                adItem.setType(type);
                adItem.setEncryptParams(encryptParams);
                adItem.setDuration(Integer.parseInt(duration));
                adItem.setClickUrl(link);
                adItem.setReportItem(r);
                adItem.setReportUrlOther(ao_requests);
                adItem.setReportUrlSdk(so_requests);
                adItem.setReportClickItems(co_requests);
                adItem.setWidth(Integer.parseInt(width));
                adItem.setHeight(Integer.parseInt(height));
                adItem.setMd5(md5);
                adItem.setNoClick(noClick);
                adItem.setParams(richParams);
                adItem.setUrlList(imgUrlList);
                adItem.setIndex(i++);

                // Only this exact display code marks the item as rich media; parseRichData below
                // runs for every item regardless.
                if ("RichMediaFront".equals(displayCode)) {
                    adItem.setRichMedia(true);
                }
                // 解析富媒体参数
                parseRichData(adItem, richParams);

                tempAdItems.add(adItem);
            }

            // Page-level values are read only for the click variant; for the first constructor
            // aid, oaid and duration keep the constructor arguments.
            if (this.adaptor != 0) {
                this.duration = XmlPathUtils.getXmlValue(document, "/root/adLoc/duration");
                isVip = XmlPathUtils.getXmlValue(document, "/root/adLoc/isvip");
                adFlag = XmlPathUtils.getXmlValue(document, "/root/adLoc/adFlag");
                aid = XmlPathUtils.getXmlValue(document, "/root/adLoc/aid");
                oaid = XmlPathUtils.getXmlValue(document, "/root/adLoc/oaid");
                vid2aid = XmlPathUtils.getXmlValue(document, "/root/adLoc/vid2aid");
                tpid = XmlPathUtils.getXmlValue(document, "/root/adLoc/tpid");

                String temp = XmlPathUtils.getXmlValue(document, "/root/adGetv/merged");
                // merged keeps its default 0 when the value is missing or not numeric.
                if (AdUtils.isNumeric(temp)) {
                    merged = Integer.parseInt(temp);
                }
                oid2url = XmlPathUtils.getXmlValue(document, "/root/adGetv/oid2url");
                m3u8 = XmlPathUtils.getXmlValue(document, "/root/adGetv/m3u8");
                br = XmlPathUtils.getXmlValue(document, "/root/adGetv/br");
                id = XmlPathUtils.getXmlValue(document, "/root/adGetv/id");
            }

            // Assigned only after all items parsed, so items stays null if the document was never
            // obtained.
            items = tempAdItems.toArray(new AdItem[tempAdItems.size()]);
        } else {
            SLog.d("VideoInfo doc is null");
        }
    }

    /**
     * Looks under <external storage>/tad/<package name>/test/ and creates that directory if
     * needed. It prefers "<adType>_<vid>.xml" and falls back to "<adType>.xml". For example, with
     * ad type "WL" and vid "abc" it tries WL_abc.xml, then WL.xml.
     */
    private Document loadLocalDocument(String adType, String vid) {
        DocumentBuilderFactory d = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = d.newDocumentBuilder();
            String testDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + "tad" + File.separator
                    + AdUtils.appContext.getApplicationContext().getPackageName() + File.separator
                    + "test" + File.separator;
            File dir = new File(testDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File localFile = new File(testDir + adType + "_" + vid + ".xml");
            if (!localFile.exists()) {
                localFile = new File(testDir + adType + ".xml");
            }
            // Neither file exists, so the caller goes on to the network request.
            if (!localFile.exists()) {
                return null;
            }
            // The finally block closes the stream even when parsing throws; the exception is then
            // logged by the outer catch and null is returned.
            FileInputStream in = new FileInputStream(localFile);
            try {
                doc = db.parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }

        return doc;
    }

    /**
     * Collects the item's reportUrlOther entries. An entry is kept only when it has a URL and a
     * numeric report time; others are silently dropped, so the result can be shorter than the node
     * list.
     */
    private ReportItem[] parseReportUrlOther(Node itemNode) {
        String xpath = "item/reportUrlOther/reportitem[*]";
        String xpathURL = "reportItem/url";
        String xpathTime = "reportItem/reporttime";

        String url = null;
        String time = null;

        ArrayList<Node> itemNodes = XmlPathUtils.selectChildNodes(itemNode, xpath);
        ArrayList<ReportItem> reportUrlOther = new ArrayList<ReportItem>();
        for (Node urlNode : itemNodes) {
            url = XmlPathUtils.getNodeXmlValue(urlNode, xpathURL);
            time = XmlPathUtils.getNodeXmlValue(urlNode, xpathTime);

            if (url != null && time != null && AdUtils.isNumeric(time)) {
                reportUrlOther.add(new ReportItem(url, Integer.parseInt(time)));
            }
        }
        SLog.v("parseReportUrlOther: " + reportUrlOther);

        // Converted to an array so an item with no entries gets a zero-length array, not null.
        return reportUrlOther.toArray(new ReportItem[reportUrlOther.size()]);
    }

    /**
     * Same filtering as parseReportUrlOther, applied to the reportUrlSDK entries.
     */
    private ReportItem[] parseReportUrlSdk(Node itemNode) {
        String xpath = "item/reportUrlSDK/reportitem[*]";
        String xpathURL = "reportItem/url";
        String xpathTime = "reportItem/reporttime";

        String url = null;
        String time = null;

        ArrayList<Node> itemNodes = XmlPathUtils.selectChildNodes(itemNode, xpath);
        ArrayList<ReportItem> reportUrlSdk = new ArrayList<ReportItem>();
        for (Node urlNode : itemNodes) {
            url = XmlPathUtils.getNodeXmlValue(urlNode, xpathURL);
            time = XmlPathUtils.getNodeXmlValue(urlNode, xpathTime);

            if (url != null && time != null && AdUtils.isNumeric(time)) {
                reportUrlSdk.add(new ReportItem(url, Integer.parseInt(time)));
            }
        }
        SLog.v("parseReportUrlSdk: " + reportUrlSdk);

        return reportUrlSdk.toArray(new ReportItem[reportUrlSdk.size()]);
    }

    /**
     * Builds click report entries from clickReportUrlOther. An entry needs a URL, a numeric report
     * type and a numeric click type. For example, reporttype "2" and clicktype "1" give report
     * type 2 and click type 1.
     */
    private ReportClickItem[] parseReportClickUrl(Node itemNode) {
        String xpath = "item/clickReportUrlOther/reportitem[*]";
        String xpathURL = "reportItem/url";
        String xpathReportType = "reportItem/reporttype";
        String xpathClickType = "reportItem/clicktype";

        String url = null;
        String reportType = null;
        String clickType = null;

        ArrayList<Node> itemNodes = XmlPathUtils.selectChildNodes(itemNode, xpath);
        ArrayList<ReportClickItem> reportClickUrl = new ArrayList<ReportClickItem>();
        for (Node urlNode : itemNodes) {
            url = XmlPathUtils.getNodeXmlValue(urlNode, xpathURL);
            reportType = XmlPathUtils.getNodeXmlValue(urlNode, xpathReportType);
            clickType = XmlPathUtils.getNodeXmlValue(urlNode, xpathClickType);

            if (url != null && reportType != null && AdUtils.isNumeric(reportType) && AdUtils.isNumeric(clickType)) {
                ReportClickItem ci = new ReportClickItem();
                ci.setClickType(Integer.parseInt(clickType));
                ci.setReportType(Integer.parseInt(reportType));
                ci.setUrl(url);
                reportClickUrl.add(ci);
            }
        }
        SLog.v("parseReportClickUrl: " + reportClickUrl);

        return reportClickUrl.toArray(new ReportClickItem[reportClickUrl.size()]);
    }

    /**
     * Reads the "richdata" query parameter from the item's params string, URL-decodes it as UTF-8,
     * and parses it as JSON. Only the fields inside its "plugins" object are copied onto the item.
     * Any exception stops processing silently, so fields set before the failure stay set and later
     * ones are skipped.
     */
    private void parseRichData(AdItem item, String richParams) {
        if (item != null && !TextUtils.isEmpty(richParams)) {
            String richData = AdUtils.getQueryParam(richParams, "richdata");
            if (!TextUtils.isEmpty(richData)) {
                try {
                    // The value is URL-encoded inside the query string, so it must be decoded
                    // before JSON parsing.
                    richData = URLDecoder.decode(richData, "utf-8");
                    SLog.v("richData: " + richData);
                    JSONObject jsonObject = new JSONObject(richData);
                    if (jsonObject.has("plugins")) {
                        String pluginString = jsonObject.getString("plugins");
                        // From here on jsonObject refers to the plugins object, not the outer
                        // richdata object.
                        jsonObject = new JSONObject(pluginString);

                        if (jsonObject.has("open_url_type")) {
                            item.setOpenUrlType(jsonObject.getString("open_url_type"));
                        }
                        if (jsonObject.has("click_text_desc")) {
                            item.setClickTextDesc(jsonObject.getString("click_text_desc"));
                        }
                        if (jsonObject.has("creative_click_map")) {
                            String temp = jsonObject.getString("creative_click_map");
                            JSONObject cds = new JSONObject(temp);
                            // Uses the "cid" query parameter of the item's click URL as the key
                            // into creative_click_map. If that key is missing, getString throws,
                            // and the isdownload and richMediaUrl fields that follow are not
                            // applied.
                            String cid = cds.getString(AdUtils.getQueryParam(item.getClickUrl(), "cid"));
                            item.setCreativeClickUrl(AdConfig.getInstance().getTemplateUrl() + cid);
                        }
                        // App info is created only when isdownload is exactly "1"; the
                        // auto-download and auto-install flags likewise turn on only for "1".
                        if (jsonObject.has("isdownload")) {
                            String isdownload = jsonObject.getString("isdownload");
                            if ("1".equals(isdownload)) {
                                item.setDownload(true);
                                AppInfo appInfo = new AppInfo();
                                item.setAppInfo(appInfo);

                                if (jsonObject.has("pname")) {
                                    appInfo.setPackageName(jsonObject.getString("pname"));
                                }
                                if (jsonObject.has("versioncode")) {
                                    String versioncode = jsonObject.getString("versioncode");
                                    // A non-numeric version code is skipped and leaves the AppInfo
                                    // default in place.
                                    if (AdUtils.isNumeric(versioncode)) {
                                        appInfo.setVersionCode(Integer.parseInt(versioncode));
                                    }
                                }
                                if (jsonObject.has("channelid")) {
                                    appInfo.setChannelId(jsonObject.getString("channelid"));
                                }
                                if (jsonObject.has("autodownload")) {
                                    String autodownload = jsonObject.getString("autodownload");
                                    if ("1".equals(autodownload)) {
                                        appInfo.setAutoDownload(true);
                                    }
                                }
                                if (jsonObject.has("autoinstall")) {
                                    String autoinstall = jsonObject.getString("autoinstall");
                                    if ("1".equals(autoinstall)) {
                                        appInfo.setAutoInstall(true);
                                    }
                                }
                            }
                        }
                        // Read from the plugins object even when isdownload is absent or not "1".
                        if (jsonObject.has("richMediaUrl")) {
                            item.setRichMediaUrl(jsonObject.getString("richMediaUrl"));
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    // getters
    public AdItem[] getItems() {
        // Null if no document was fetched.
        return items;
    }

    public String getAid() {
        return aid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getAdFlag() {
        return adFlag;
    }

    /**
     * Returns the constructor argument in the first variant and the adLoc value in the click
     * variant.
     */
    public String getDuration() {
        return duration;
    }

    public String getVid2aid() {
        return vid2aid;
    }

    public String getOid2url() {
        return oid2url;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getBr() {
        return br;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns 0 unless the document supplied a numeric merged value.
     */
    public int getMerged() {
        return merged;
    }

    public String getTpid() {
        return tpid;
    }
}
