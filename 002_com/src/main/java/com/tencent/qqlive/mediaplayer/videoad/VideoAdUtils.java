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
   * Builds the clip list XML from each item's first url. An empty array yields a CLIPSINFO with no
   * clips. An item with an empty url list throws IndexOutOfBoundsException, and an empty url
   * throws from buildUrlXml.
   */
  public static String buildClipXml(AdVideoItem[] paramArrayOfAdVideoItem)
    throws Exception
  {
    String str = new String();
    str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    str = str + "<CLIPMP4>\n";
    // ADURL is always 1.
    str = str + "<ADURL>" + 1 + "</ADURL>\n";
    str = str + "<CLIPSINFO>\n";
    int i = 0;
    while (i < paramArrayOfAdVideoItem.length)
    {
      str = str + "<CLIPINFO>\n";
      str = str + buildUrlXml((String)paramArrayOfAdVideoItem[i].getUrlList().get(0));
      str = str + "<DURATION>";
      // Duration is multiplied by 1000 here, e.g. 15 becomes 15000; ClipItem keeps the unscaled
      // value.
      str = str + paramArrayOfAdVideoItem[i].getDuration() * 1000;
      str = str + "</DURATION>\n";
      str = str + "</CLIPINFO>\n";
      i += 1;
    }
    str = str + "</CLIPSINFO>\n";
    return str + "</CLIPMP4>\n";
  }
  
  /**
   * Fails as a whole on the first empty url, reporting its index; no partial list is returned.
   */
  public static ArrayList<ClipItem> toClipItems(AdVideoItem[] paramArrayOfAdVideoItem)
    throws Exception
  {
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    while (i < paramArrayOfAdVideoItem.length)
    {
      if (TextUtils.isEmpty((CharSequence)paramArrayOfAdVideoItem[i].getUrlList().get(0))) {
        throw new Exception("PackUrlForSinglePlay url is null, index: " + i);
      }
      ClipItem localClipItem = new ClipItem();
      localClipItem.setUrl((String)paramArrayOfAdVideoItem[i].getUrlList().get(0));
      localClipItem.setDuration(paramArrayOfAdVideoItem[i].getDuration());
      localArrayList.add(localClipItem);
      i += 1;
    }
    return localArrayList;
  }
  
  // Clips with a matching play info entry use its local url instead of the remote one
  public static String buildClipXmlWithPlayInfo(AdVideoItem[] paramArrayOfAdVideoItem, ArrayList<PlayInfo> paramArrayList)
    throws Exception
  {
    String str = new String();
    str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    str = str + "<CLIPMP4>\n";
    str = str + "<ADURL>" + 1 + "</ADURL>\n";
    str = str + "<CLIPSINFO>\n";
    int i = 0;
    // A clip with no matching play info, or a null list, falls back to its first remote url.
    for (;;)
    {
      if (i >= paramArrayOfAdVideoItem.length) {
        break;
      }
      int j = 0;
      if (paramArrayList != null)
      {
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
          PlayInfo localPlayInfo = (PlayInfo)localIterator.next();
          // Only the first play info with this index is used. Later duplicates and indexes outside
          // the array are ignored.
          if (i != localPlayInfo.getIndex()) {
            continue;
          }
          str = str + "<CLIPINFO>\n";
          // An empty local url throws here rather than falling back to the remote url.
          str = str + buildUrlXml(localPlayInfo.getLocalUrl());
          str = str + "<DURATION>";
          str = str + paramArrayOfAdVideoItem[i].getDuration() * 1000;
          str = str + "</DURATION>\n";
          str = str + "</CLIPINFO>\n";
          j = 1;
          break;
        }
      }
      if (j == 0)
      {
        str = str + "<CLIPINFO>\n";
        str = str + buildUrlXml((String)paramArrayOfAdVideoItem[i].getUrlList().get(0));
        str = str + "<DURATION>";
        str = str + paramArrayOfAdVideoItem[i].getDuration() * 1000;
        str = str + "</DURATION>\n";
        str = str + "</CLIPINFO>\n";
      }
      i += 1;
    }
    str = str + "</CLIPSINFO>\n";
    return str + "</CLIPMP4>\n";
  }
  
  /**
   * Same matching as buildClipXmlWithPlayInfo, but urls are not checked, so an empty local or
   * remote url is passed through into the ClipItem.
   */
  public static ArrayList<ClipItem> toClipItemsWithPlayInfo(AdVideoItem[] paramArrayOfAdVideoItem, ArrayList<PlayInfo> paramArrayList)
    throws Exception
  {
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    while (i < paramArrayOfAdVideoItem.length)
    {
      int j = 0;
      if (paramArrayList != null)
      {
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
          PlayInfo localPlayInfo = (PlayInfo)localIterator.next();
          if (i == localPlayInfo.getIndex())
          {
            ClipItem localClipItem = new ClipItem();
            localClipItem.setUrl(localPlayInfo.getLocalUrl());
            localClipItem.setDuration(paramArrayOfAdVideoItem[i].getDuration());
            localArrayList.add(localClipItem);
            j = 1;
            break;
          }
        }
      }
      if (j == 0)
      {
        ClipItem localClipItem = new ClipItem();
        localClipItem.setUrl((String)paramArrayOfAdVideoItem[i].getUrlList().get(0));
        localClipItem.setDuration(paramArrayOfAdVideoItem[i].getDuration());
        localArrayList.add(localClipItem);
      }
      i += 1;
    }
    return localArrayList;
  }
  
  /**
   * Lists only items not yet cached. Index is the item's position in the full array, so it can
   * have gaps: with item 1 cached, entries carry 0 and 2. Those indexes are what the play info
   * matching compares against.
   */
  public static String buildPlayInfoXml(AdVideoItem[] paramArrayOfAdVideoItem)
  {
    String str = new String();
    str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
    str = str + "<root>\n";
    int i = 0;
    while (i < paramArrayOfAdVideoItem.length)
    {
      if (!paramArrayOfAdVideoItem[i].isCache())
      {
        str = str + "<playinfo>\n";
        str = str + "<index>\n";
        str = str + Integer.toString(i);
        str = str + "</index>\n";
        str = str + "<vid>\n";
        str = str + paramArrayOfAdVideoItem[i].getVid();
        str = str + "</vid>\n";
        str = str + "<dltype>\n";
        // dltype is always 6.
        str = str + 6;
        str = str + "</dltype>\n";
        str = str + "<format>\n";
        str = str + paramArrayOfAdVideoItem[i].getDefinition();
        str = str + "</format>\n";
        str = str + "<url>\n";
        // Every url of the item is written as an address, in list order.
        Iterator localIterator = paramArrayOfAdVideoItem[i].getUrlList().iterator();
        while (localIterator.hasNext())
        {
          String str1 = (String)localIterator.next();
          str = str + "<address>\n";
          str = str + str1.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
          str = str + "</address>\n";
        }
        str = str + "</url>\n";
        str = str + "<savepath>\n";
        str = str + paramArrayOfAdVideoItem[i].getSavePath();
        str = str + "</savepath>\n";
        str = str + "<formatid>\n";
        str = str + paramArrayOfAdVideoItem[i].getCodeFormat();
        str = str + "</formatid>\n";
        // filesize and bitrate text has no leading newline, unlike the other fields.
        str = str + "<filesize>";
        str = str + paramArrayOfAdVideoItem[i].getFileSize();
        str = str + "</filesize>\n";
        str = str + "<bitrate>";
        str = str + paramArrayOfAdVideoItem[i].getCodeRate();
        str = str + "</bitrate>\n";
        str = str + "</playinfo>\n";
      }
      i += 1;
    }
    return str + "</root>\n";
  }
  
  /**
   * On DOM, parser, SAX or IO errors, returns the entries collected so far, which is empty if
   * parsing itself failed. A non-numeric index throws NumberFormatException to the caller.
   */
  public static ArrayList<PlayInfo> parsePlayInfoXml(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    try
    {
      DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
      // Refuse DTDs so no external entity is resolved; parsers without this feature stop expanding entities instead
      try
      {
        localDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      }
      catch (ParserConfigurationException localParserConfigurationException)
      {
        localDocumentBuilderFactory.setExpandEntityReferences(false);
      }
      // playinfo elements are found at any depth, in document order.
      NodeList localPlayInfoNodes = localDocumentBuilderFactory.newDocumentBuilder().parse(new InputSource(new StringReader(paramString))).getElementsByTagName("playinfo");
      int i = 0;
      while (i < localPlayInfoNodes.getLength())
      {
        PlayInfo localPlayInfo = new PlayInfo();
        // Only direct children are read, with names matched case-insensitively. An entry without
        // index keeps 0 and so matches the first clip.
        NodeList localNodeList = localPlayInfoNodes.item(i).getChildNodes();
        int j = 0;
        while (j < localNodeList.getLength())
        {
          if (localNodeList.item(j).getNodeName().equalsIgnoreCase("localurl")) {
            localPlayInfo.setLocalUrl(localNodeList.item(j).getTextContent());
          } else if (localNodeList.item(j).getNodeName().equalsIgnoreCase("dataid")) {
            localPlayInfo.setDataId(localNodeList.item(j).getTextContent());
          } else if (localNodeList.item(j).getNodeName().equalsIgnoreCase("index")) {
            localPlayInfo.setIndex(Integer.parseInt(localNodeList.item(j).getTextContent()));
          }
          j += 1;
        }
        localArrayList.add(localPlayInfo);
        i += 1;
      }
      return localArrayList;
    }
    catch (DOMException localDOMException)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, DOMException");
      localDOMException.printStackTrace();
    }
    catch (ParserConfigurationException localParserConfigurationException)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, ParserConfigurationException");
      localParserConfigurationException.printStackTrace();
    }
    catch (SAXException localSAXException)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, SAXException");
      localSAXException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      Logger.printLog("VideoAdUtils.java", 0, 10, "MediaPlayerMgr", "parseDwXml, IOException");
      localIOException.printStackTrace();
    }
    return localArrayList;
  }
  
  // The first '&'-separated part is the url, the rest are clip parameters
  private static String buildUrlXml(String paramString)
    throws Exception
  {
    String str = new String();
    if (TextUtils.isEmpty(paramString)) {
      throw new Exception("parseURL url is NULL");
    }
    // split drops trailing empty parts: "u&a=1&" gives <URL>u</URL> and one CLIPPARAM a=1, while
    // "u&&a=1" yields an empty CLIPPARAM before a=1.
    String[] localObject = paramString.split("&");
    if (null == localObject) {
      return str;
    }
    int i = 0;
    for (;;)
    {
      if (i >= localObject.length) {
        break;
      }
      if (i == 0)
      {
        paramString = str + "<URL>";
        paramString = paramString + localObject[i];
        str = paramString + "</URL>\n";
      }
      else
      {
        paramString = str + "<CLIPPARAM>";
        paramString = paramString + localObject[i];
        str = paramString + "</CLIPPARAM>\n";
      }
      i += 1;
    }
    return str;
  }
  
  /**
   * Copies the per-cid ad config into the shared AppAdConfig instance; setAdDefaultOn(false) is
   * applied last.
   */
  public static void applyAdConfig(TVK_PlayerVideoInfo paramTVK_PlayerVideoInfo)
  {
    AppAdConfig localAppAdConfig = AppAdConfig.getInstance();
    MediaPlayerConfig.AdConfig localAdConfig = MediaPlayerConfig.getAdConfig(paramTVK_PlayerVideoInfo.getCid());
    // Negative limits are replaced by -99 before being passed on; zero is kept as is.
    if (localAdConfig.adTimesOneDay >= 0) {
      localAppAdConfig.setMaxAdFrequencyPerDay(localAdConfig.adTimesOneDay);
    } else {
      localAppAdConfig.setMaxAdFrequencyPerDay(-99);
    }
    if (localAdConfig.numOfAdForOneVideo >= 0) {
      localAppAdConfig.setMaxAdAmount(localAdConfig.numOfAdForOneVideo);
    } else {
      localAppAdConfig.setMaxAdAmount(-99);
    }
    // Set unconditionally, unlike initAdSdk, so an empty native info D is passed through.
    localAppAdConfig.setChid(PlayerStrategy.getNativeInfoD());
    localAppAdConfig.setSkipAdText(localAdConfig.skipAdText);
    localAppAdConfig.setEnableAdForCacheVideo(localAdConfig.offlineVideoUseAd);
    localAppAdConfig.setAdRequestTimeout(localAdConfig.getAdTimeout);
    localAppAdConfig.setMinAdInterval(localAdConfig.minIntervalAd);
    localAppAdConfig.setMaxSameAdInterval(localAdConfig.minIntervalThesameAd);
    localAppAdConfig.setSkipAdThreshold(localAdConfig.minVideoSizeForSkipButton);
    localAppAdConfig.setIsShowAdDetailButton(localAdConfig.isShowAdDetail);
    localAppAdConfig.setAdDetailShowTime(localAdConfig.showAdDetailTime);
    localAppAdConfig.setOpenLandingPageWay(localAdConfig.showAdMode);
    localAppAdConfig.setMinVideoDurationForAd(localAdConfig.minVideoSizeForPlayAd);
    localAppAdConfig.setSupportFullscreenClick(localAdConfig.fullScreenCanClick);
    localAppAdConfig.setUseMma(localAdConfig.isUseMma);
    // The flag is true only when interceptListType is 0.
    localAppAdConfig.setInterceptList(localAdConfig.regexList, localAdConfig.gdlType == 0);
    localAppAdConfig.setEnableWarnerHaveAd(localAdConfig.isSpecielDealForSkipWarner);
    // The third UI flag is always false.
    localAppAdConfig.setAppUI(localAdConfig.showReturn, localAdConfig.showCountdown, false, localAdConfig.showOutputmute, localAdConfig.showDetail, localAdConfig.showFullscreen);
    localAppAdConfig.setUseFullScreenClick(localAdConfig.useFullscreenClickDetail);
    localAppAdConfig.setAdDefaultOn(false);
  }
  
  /**
   * Clip url plus the duration as given by the ad item, not scaled by 1000.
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
    
    public void setDuration(long paramLong)
    {
      this.duration = paramLong;
    }
    
    public void setUrl(String paramString)
    {
      this.url = paramString;
    }
  }
  
  /**
   * Local download result for the clip at index. Index stays 0 when the parsed entry lacks it.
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
    
    public void setDataId(String paramString)
    {
      this.dataId = paramString;
    }
    
    public void setIndex(int paramInt)
    {
      this.index = paramInt;
    }
    
    public void setLocalUrl(String paramString)
    {
      this.localUrl = paramString;
    }
  }
}
