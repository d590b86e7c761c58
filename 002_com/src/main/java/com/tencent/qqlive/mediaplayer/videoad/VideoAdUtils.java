/*
 * Turns arrays of AdVideoItem into what clip playback consumes: either a CLIPMP4 XML string or a
 * list of ClipItem, with one entry per item in array order. The WithPlayInfo variants swap an
 * item's first remote url for the local url of the first PlayInfo whose index equals the item's
 * position. parsePlayInfoXml produces those PlayInfo objects from playinfo elements carrying
 * localurl, dataid and index. buildPlayInfoXml writes playinfo elements only for uncached items,
 * numbered by the same array position. applyAdConfig separately copies the per-cid ad settings
 * from MediaPlayerConfig into the AppAdConfig singleton.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoAdUtils
{
  /**
   * Each item contributes only its first url and its duration times 1000, so a duration of 15 is
   * written as 15000. An empty array gives a document with an empty CLIPSINFO, and an item with an
   * empty url list fails on get(0).
   */
  public static String buildClipXml(AdVideoItem[] adItems)
    throws Exception
  {
    String str = new String();
    str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    str = str + "<CLIPMP4>\n";
    str = str + "<ADURL>" + 1 + "</ADURL>\n";
    str = str + "<CLIPSINFO>\n";
    int i = 0;
    while (i < adItems.length)
    {
      str = str + "<CLIPINFO>\n";
      // buildUrlXml throws on an empty url, so one bad item aborts the whole document rather than
      // dropping that clip.
      str = str + buildUrlXml(adItems[i].getUrlList().get(0));
      str = str + "<DURATION>";
      str = str + adItems[i].getDuration() * 1000;
      str = str + "</DURATION>\n";
      str = str + "</CLIPINFO>\n";
      i += 1;
    }
    str = str + "</CLIPSINFO>\n";
    return str + "</CLIPMP4>\n";
  }
  
  /**
   * Unlike buildClipXml, the duration is stored as getDuration returns it, not multiplied by 1000.
   * The exception names the index of the first item whose first url is empty.
   */
  public static ArrayList<ClipItem> toClipItems(AdVideoItem[] adItems)
    throws Exception
  {
    ArrayList clipItems = new ArrayList();
    int i = 0;
    while (i < adItems.length)
    {
      if (TextUtils.isEmpty(adItems[i].getUrlList().get(0))) {
        throw new Exception("PackUrlForSinglePlay url is null, index: " + i);
      }
      ClipItem clipItem = new ClipItem();
      clipItem.setUrl(adItems[i].getUrlList().get(0));
      clipItem.setDuration(adItems[i].getDuration());
      clipItems.add(clipItem);
      i += 1;
    }
    return clipItems;
  }
  
  // Clips with a matching play info entry use its local url instead of the remote one
  public static String buildClipXmlWithPlayInfo(AdVideoItem[] adItems, ArrayList<PlayInfo> playInfoList)
    throws Exception
  {
    String str = new String();
    str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    str = str + "<CLIPMP4>\n";
    str = str + "<ADURL>" + 1 + "</ADURL>\n";
    str = str + "<CLIPSINFO>\n";
    int i = 0;
    for (;;)
    {
      if (i >= adItems.length) {
        break;
      }
      // j records whether a matching PlayInfo was found; only the first entry with index i is used
      // and later duplicates are skipped. With three items and a single entry for index 1, items 0
      // and 2 keep their remote url while item 1 gets the local one.
      int j = 0;
      if (playInfoList != null)
      {
        Iterator iterator = playInfoList.iterator();
        while (iterator.hasNext())
        {
          PlayInfo playInfo = (PlayInfo)iterator.next();
          // An index outside 0 to length minus one never matches any item, so such entries are
          // simply ignored.
          if (i != playInfo.getIndex()) {
            continue;
          }
          str = str + "<CLIPINFO>\n";
          // The local url also passes through buildUrlXml, so it is split on '&', and an empty or
          // null local url throws.
          str = str + buildUrlXml(playInfo.getLocalUrl());
          str = str + "<DURATION>";
          str = str + adItems[i].getDuration() * 1000;
          str = str + "</DURATION>\n";
          str = str + "</CLIPINFO>\n";
          j = 1;
          break;
        }
      }
      if (j == 0)
      {
        str = str + "<CLIPINFO>\n";
        str = str + buildUrlXml(adItems[i].getUrlList().get(0));
        str = str + "<DURATION>";
        str = str + adItems[i].getDuration() * 1000;
        str = str + "</DURATION>\n";
        str = str + "</CLIPINFO>\n";
      }
      i += 1;
    }
    str = str + "</CLIPSINFO>\n";
    return str + "</CLIPMP4>\n";
  }
  
  /**
   * Matching works exactly as in buildClipXmlWithPlayInfo, but durations are left unscaled and
   * urls are stored whole, without the '&' split.
   */
  public static ArrayList<ClipItem> toClipItemsWithPlayInfo(AdVideoItem[] adItems, ArrayList<PlayInfo> playInfoList)
    throws Exception
  {
    ArrayList clipItems = new ArrayList();
    int i = 0;
    while (i < adItems.length)
    {
      int j = 0;
      if (playInfoList != null)
      {
        Iterator iterator = playInfoList.iterator();
        while (iterator.hasNext())
        {
          PlayInfo playInfo = (PlayInfo)iterator.next();
          if (i == playInfo.getIndex())
          {
            ClipItem clipItem = new ClipItem();
            clipItem.setUrl(playInfo.getLocalUrl());
            clipItem.setDuration(adItems[i].getDuration());
            clipItems.add(clipItem);
            j = 1;
            break;
          }
        }
      }
      if (j == 0)
      {
        ClipItem clipItem = new ClipItem();
        clipItem.setUrl(adItems[i].getUrlList().get(0));
        clipItem.setDuration(adItems[i].getDuration());
        clipItems.add(clipItem);
      }
      i += 1;
    }
    return clipItems;
  }
  
  /**
   * Writes a playinfo element for each uncached item, numbered by its position in the whole array,
   * so cached items leave gaps: for cached, uncached, uncached the indexes are 1 and 2. If every
   * item is cached the result is an empty root.
   */
  public static String buildPlayInfoXml(AdVideoItem[] adItems)
  {
    String str = new String();
    str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
    str = str + "<root>\n";
    int i = 0;
    while (i < adItems.length)
    {
      if (!adItems[i].isCache())
      {
        str = str + "<playinfo>\n";
        str = str + "<index>\n";
        str = str + Integer.toString(i);
        str = str + "</index>\n";
        str = str + "<vid>\n";
        str = str + adItems[i].getVid();
        str = str + "</vid>\n";
        str = str + "<dltype>\n";
        str = str + 6;
        str = str + "</dltype>\n";
        str = str + "<format>\n";
        str = str + adItems[i].getDefinition();
        str = str + "</format>\n";
        str = str + "<url>\n";
        Iterator iterator = adItems[i].getUrlList().iterator();
        while (iterator.hasNext())
        {
          String url = (String)iterator.next();
          str = str + "<address>\n";
          // '&' is replaced first so that the '&' inside the later '&lt;' and '&gt;' is not
          // escaped a second time. vid, format, savepath and the other fields are written without
          // any escaping.
          str = str + url.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
          str = str + "</address>\n";
        }
        str = str + "</url>\n";
        str = str + "<savepath>\n";
        str = str + adItems[i].getSavePath();
        str = str + "</savepath>\n";
        str = str + "<formatid>\n";
        str = str + adItems[i].getCodeFormat();
        str = str + "</formatid>\n";
        str = str + "<filesize>";
        str = str + adItems[i].getFileSize();
        str = str + "</filesize>\n";
        str = str + "<bitrate>";
        str = str + adItems[i].getCodeRate();
        str = str + "</bitrate>\n";
        str = str + "</playinfo>\n";
      }
      i += 1;
    }
    return str + "</root>\n";
  }
  
  /**
   * Reads every playinfo element at any depth, in document order, into a PlayInfo. A playinfo
   * without an index child keeps index 0 and so matches the first ad item. The returned list is
   * never null; after a caught parse error it holds whatever was added before the failure, usually
   * nothing.
   */
  public static ArrayList<PlayInfo> parsePlayInfoXml(String xml)
  {
    ArrayList playInfos = new ArrayList();
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Refuse DTDs so no external entity is resolved; parsers without this feature stop expanding entities instead
      try
      {
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      }
      catch (ParserConfigurationException e)
      {
        factory.setExpandEntityReferences(false);
      }
      NodeList playInfoNodes = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("playinfo");
      int i = 0;
      while (i < playInfoNodes.getLength())
      {
        PlayInfo playInfo = new PlayInfo();
        NodeList childNodes = playInfoNodes.item(i).getChildNodes();
        int j = 0;
        while (j < childNodes.getLength())
        {
          // Whitespace between tags shows up as '#text' nodes, which match none of the names and
          // are skipped. If a name repeats within one playinfo, the later child overwrites the
          // earlier value.
          if (childNodes.item(j).getNodeName().equalsIgnoreCase("localurl")) {
            playInfo.setLocalUrl(childNodes.item(j).getTextContent());
          } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("dataid")) {
            playInfo.setDataId(childNodes.item(j).getTextContent());
          } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("index")) {
            // A non-numeric index throws NumberFormatException, which none of the catches below
            // handles, so it propagates out of this method.
            playInfo.setIndex(Integer.parseInt(childNodes.item(j).getTextContent()));
          }
          j += 1;
        }
        playInfos.add(playInfo);
        i += 1;
      }
      return playInfos;
    }
    catch (DOMException e)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, DOMException");
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, ParserConfigurationException");
      e.printStackTrace();
    }
    catch (SAXException e)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, SAXException");
      e.printStackTrace();
    }
    catch (IOException e)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, IOException");
      e.printStackTrace();
    }
    return playInfos;
  }
  
  // The first '&'-separated part is the url, the rest are clip parameters
  private static String buildUrlXml(String paramString)
    throws Exception
  {
    // Worked example: 'a.mp4&k=1&t=2' yields a URL element holding a.mp4 followed by CLIPPARAM
    // elements holding k=1 and t=2, each on its own line.
    String str = new String();
    if (TextUtils.isEmpty(paramString)) {
      throw new Exception("parseURL url is NULL");
    }
    // String.split drops trailing empty strings, so 'a.mp4&&' yields only the URL element, while a
    // leading '&' yields an empty URL element; parts are not XML-escaped.
    String[] parts = paramString.split("&");
    if (null == parts) {
      return str;
    }
    int i = 0;
    for (;;)
    {
      if (i >= parts.length) {
        break;
      }
      if (i == 0)
      {
        paramString = str + "<URL>";
        paramString = paramString + parts[i];
        str = paramString + "</URL>\n";
      }
      else
      {
        paramString = str + "<CLIPPARAM>";
        paramString = paramString + parts[i];
        str = paramString + "</CLIPPARAM>\n";
      }
      i += 1;
    }
    return str;
  }
  
  /**
   * Looks up the ad settings for the video's cid and pushes each onto the AppAdConfig singleton,
   * overwriting whatever initAdSdk or an earlier call set.
   */
  public static void applyAdConfig(TVK_PlayerVideoInfo videoInfo)
  {
    AppAdConfig appAdConfig = AppAdConfig.getInstance();
    MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
    // Any negative count becomes -99 before it reaches the SDK, so -1 and -5 both give -99, while
    // 0 and above pass unchanged; the ad amount below follows the same rule.
    if (adConfig.adTimesOneDay >= 0) {
      appAdConfig.setMaxAdFrequencyPerDay(adConfig.adTimesOneDay);
    } else {
      appAdConfig.setMaxAdFrequencyPerDay(-99);
    }
    if (adConfig.numOfAdForOneVideo >= 0) {
      appAdConfig.setMaxAdAmount(adConfig.numOfAdForOneVideo);
    } else {
      appAdConfig.setMaxAdAmount(-99);
    }
    // The channel id is set even when getNativeInfoD is empty, unlike initAdSdk, which skips
    // configuration in that case.
    appAdConfig.setChid(PlayerStrategy.getNativeInfoD());
    appAdConfig.setSkipAdText(adConfig.skipAdText);
    appAdConfig.setEnableAdForCacheVideo(adConfig.offlineVideoUseAd);
    appAdConfig.setAdRequestTimeout(adConfig.getAdTimeout);
    appAdConfig.setMinAdInterval(adConfig.minIntervalAd);
    appAdConfig.setMaxSameAdInterval(adConfig.minIntervalThesameAd);
    appAdConfig.setSkipAdThreshold(adConfig.minVideoSizeForSkipButton);
    appAdConfig.setIsShowAdDetailButton(adConfig.isShowAdDetail);
    appAdConfig.setAdDetailShowTime(adConfig.showAdDetailTime);
    appAdConfig.setOpenLandingPageWay(adConfig.showAdMode);
    appAdConfig.setMinVideoDurationForAd(adConfig.minVideoSizeForPlayAd);
    appAdConfig.setSupportFullscreenClick(adConfig.fullScreenCanClick);
    appAdConfig.setUseMma(adConfig.isUseMma);
    // The second argument is true only when gdlType is 0.
    appAdConfig.setInterceptList(adConfig.regexList, adConfig.gdlType == 0);
    appAdConfig.setEnableWarnerHaveAd(adConfig.isSpecielDealForSkipWarner);
    // The third UI flag is always false here, whatever the config holds.
    appAdConfig.setAppUI(adConfig.showReturn, adConfig.showCountdown, false, adConfig.showOutputmute, adConfig.showDetail, adConfig.showFullscreen);
    appAdConfig.setUseFullScreenClick(adConfig.useFullscreenClickDetail);
    // Default-on is switched off on every call, as in initAdSdk.
    appAdConfig.setAdDefaultOn(false);
  }
  
  /**
   * Playback clip holding one url and a duration in the units getDuration returns, not the value
   * scaled by 1000 used in the XML.
   */
  public static class ClipItem
  {
    private long duration;
    private String url;
    
    public long getDuration()
    {
      return this.duration;
    }
    
    public String getUrl()
    {
      return this.url;
    }
    
    public void setDuration(long duration)
    {
      this.duration = duration;
    }
    
    public void setUrl(String url)
    {
      this.url = url;
    }
  }
  
  /**
   * Filled by parsePlayInfoXml. index is the item's position in the AdVideoItem array and stays 0
   * when the element had no index child.
   */
  public static class PlayInfo
  {
    private String dataId;
    private int index;
    private String localUrl;
    
    public String getDataId()
    {
      return this.dataId;
    }
    
    public int getIndex()
    {
      return this.index;
    }
    
    public String getLocalUrl()
    {
      return this.localUrl;
    }
    
    public void setDataId(String dataId)
    {
      this.dataId = dataId;
    }
    
    public void setIndex(int index)
    {
      this.index = index;
    }
    
    public void setLocalUrl(String localUrl)
    {
      this.localUrl = localUrl;
    }
  }
}
