/*
 * Models video quality levels as a fixed set of static template instances; each video's data is
 * carried on clones of them. parseDefinition takes the player's TVKNetVideoInfo and builds the
 * supported list through getSupportDefinition and updateSupportDefList. Each reported definition
 * string is matched against every template's aliases, with HDR10 and HDR10+ told apart by audio
 * codec. It then picks the current level, attaches its audio track and frame-rate flag, and falls
 * back to MSD when nothing matches. The list, the current level and a deduplicated audio-track
 * list are stored on VMTPlayerInfoImpl. Equality and hashing use only value, so a clone equals its
 * template.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.R;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists rely on contains(), which uses value-only equality. A clone with other names, sizes, URL
 * or VIP flag therefore counts as the same entry as its template and as any other clone of it.
 */
@Keep
public class VMTDefinition implements Cloneable {
    private static final String TAG = "Definition";

    // 自适应清晰度值
    public static final String ADAPTIVE_DEFINITION = "adaptive";

    /**
     * Finds a whole-word run of digits followed by one character from the class, such as P or K.
     * For an lName like "HD 1080P" the match is "1080P".
     */
    private static final Pattern NUM_NAME_PATTERN = Pattern.compile("\\b[0-9]+[P|p|K|k]\\b");

    /**
     * Shared templates built in the static block; lookups only ever return the ones placed in
     * DEFINITIONS.
     */
    public static final VMTDefinition MSD, SD, AUTO, HD, BD, SHD, HDR_PLUS, FHD10M,ADAPTIVE,
            HDR10,DOLBY,AUDIO, K_8, K_4,UHD;

    /**
     * HDR10 and HDR_PLUS share this one alias, so name matching alone cannot tell them apart;
     * isSameHdrType settles it.
     */
    private static final String S_HDR_DEF_NAME = "hdr10";

    /**
     * Audio codec value that isSameHdrType compares against DefnInfo.getAudioCodec() to choose
     * HDR_PLUS over HDR10.
     */
    private static final int S_HDR_PLUS_AUDIO_CODE = 7;

    // 需要显示帧率的最小阈值
    private static final int MIN_DEFINITION_VFPS = 50;

    public static final int SPECIAL_DEFINITION_ACTION_ONE = 1;

    /**
     * Set per clone from DefnInfo.isNeedVipCanPlay() in updateSupportDefList; templates keep the
     * default false.
     */
    private boolean isVip;
    /**
     * Rank of the level, the only field used by equals, hashCode, valueOf and clearThan.
     */
    private final int value;
    /**
     * Parallel to namesIndex: names[k] pairs with namesIndex[k]. For example, HD has {"mp4","hd"}
     * with {2,5}. The constructor reads names[0], so it must not be empty.
     */
    private final String[] names;
    private final int[] namesIndex;
    // 短名字
    private String sName;
    //长名字
    private String lName;

    //英文缩写
    private String eName;
    // videoInfo里面多对应的名字
    private String matchedName;
    private String defnRate;

    /**
     * Search order for fromNames, valueOf, valueOfMatchIndex and both parse loops, so the first
     * entry that matches wins. FHD10M and UHD are not in it.
     */
    public static final VMTDefinition[] DEFINITIONS;

    /**
     * contains() compares by value, so clones of these levels match.
     */
    private static final List<VMTDefinition> NEED_SHOW_FPS_DEFINITIONS;

    /**
     * Kept in step with lName by the constructor and setlName.
     */
    private String numName;
    // 流ID
    private String streamId;
    //视频文件大小
    private long fileSize;
    /**
     * Copied from DefnInfo.getVideoCodec() when a supported clone is built.
     */
    private int videoCode;
    private AudioTrackWrapper audioTrack;
    private String mVideoUrl;
    /**
     * Frame rate copied from DefnInfo; mNeedShowVfps is derived from it in updateDefinitionVfps.
     */
    private int mVfps;
    private boolean mNeedShowVfps;

    /**
     * Returns the shared array itself, not a copy, so writing into it changes every lookup.
     */
    public static VMTDefinition[] values() {
        return DEFINITIONS;
    }

    static {
        // AUTO has empty short and long names, so its numName is "" and its matchedName is the
        // empty alias.
        AUTO = new VMTDefinition(-1, new String[]{""}, new int[]{7},  "", "", "auto");
        //音频类型定义
        AUDIO = new VMTDefinition(0, new String[]{"audio"}, new int[]{6}, AndroidUtils.getStringSafe(R.string.definition_audio_abbr), AndroidUtils.getStringSafe(R.string.definition_audio), "audio");
        //极速
        MSD = new VMTDefinition(1, new String[]{"msd"}, new int[]{0}, AndroidUtils.getStringSafe(R.string.definition_msd_abbr), AndroidUtils.getStringSafe(R.string.definition_msd), "msd");
        //标清
        SD = new VMTDefinition(2, new String[]{"sd"}, new int[]{1}, AndroidUtils.getStringSafe(R.string.definition_sd_abbr), AndroidUtils.getStringSafe(R.string.definition_sd), "sd");
        //高清
        HD = new VMTDefinition(3, new String[]{"mp4", "hd"}, new int[]{2, 5}, AndroidUtils.getStringSafe(R.string.definition_hd_abbr), AndroidUtils.getStringSafe(R.string.definition_hd), "hd");
        //超清
        SHD = new VMTDefinition(4, new String[]{"shd"}, new int[]{3}, AndroidUtils.getStringSafe(R.string.definition_shd_abbr), AndroidUtils.getStringSafe(R.string.definition_shd), "shd");
        //蓝光
        BD = new VMTDefinition(5, new String[]{"fhd"}, new int[]{4}, AndroidUtils.getStringSafe(R.string.definition_bd_abbr), AndroidUtils.getStringSafe(R.string.definition_bd), "bd");
        //HDR,菁彩
        HDR10 = new VMTDefinition(6, new String[]{S_HDR_DEF_NAME}, new int[]{8}, AndroidUtils.getStringSafe(R.string.definition_hdr_abbr), AndroidUtils.getStringSafe(R.string.definition_hdr_abbr), S_HDR_DEF_NAME);
        // HDR10+, 菁彩+
        HDR_PLUS = new VMTDefinition(7, new String[]{S_HDR_DEF_NAME}, new int[]{8}, AndroidUtils.getStringSafe(R.string.definition_hdr_plus_abbr), AndroidUtils.getStringSafe(R.string.definition_hdr_plus_abbr), S_HDR_DEF_NAME);
        // 杜比（音视频）
        DOLBY = new VMTDefinition(8, new String[]{"dolby"}, new int[]{8}, AndroidUtils.getStringSafe(R.string.definition_dolby_abbr), AndroidUtils.getStringSafe(R.string.definition_dolby_abbr), "dolby");
        // FHD10M, K_4 and K_8 reuse the Blu-ray abbreviation as their short name; only the long
        // names differ.
        FHD10M = new VMTDefinition(9, new String[]{"fhd10M"}, new int[]{9}, AndroidUtils.getStringSafe(R.string.definition_bd_abbr), AndroidUtils.getStringSafe(R.string.definition_bd_10m), "fhd10M");
        K_4 = new VMTDefinition(10, new String[]{"4k"}, new int[]{10}, AndroidUtils.getStringSafe(R.string.definition_bd_abbr), AndroidUtils.getStringSafe(R.string.definition_4k), "4k");
        K_8 = new VMTDefinition(11, new String[]{"8k"}, new int[]{11}, AndroidUtils.getStringSafe(R.string.definition_bd_abbr), AndroidUtils.getStringSafe(R.string.definition_8k), "8k");

        UHD = new VMTDefinition(6, new String[]{"uhd"}, new int[]{9}, "4K", "4K", "uhd");
        // Value -2 is the lowest rank, so clearThan on ADAPTIVE is false against every other
        // template.
        ADAPTIVE = new VMTDefinition(-2, new String[]{ADAPTIVE_DEFINITION}, new int[]{-2}, "自动画质", "自动画质Auto", "adaptive");
        // Order matters for index lookups. Index 8 is shared by HDR10, HDR_PLUS and DOLBY, and
        // HDR10 comes first.
        DEFINITIONS = new VMTDefinition[]{AUDIO, MSD, SD, HD, SHD, BD, HDR10, HDR_PLUS,DOLBY, AUTO,ADAPTIVE, K_4, K_8};

        // Levels left out here (AUDIO, MSD, AUTO, ADAPTIVE, DOLBY) are never switched to show
        // frame rate.
        NEED_SHOW_FPS_DEFINITIONS = new ArrayList<>();
        NEED_SHOW_FPS_DEFINITIONS.add(HD);
        NEED_SHOW_FPS_DEFINITIONS.add(SD);
        NEED_SHOW_FPS_DEFINITIONS.add(SHD);
        NEED_SHOW_FPS_DEFINITIONS.add(BD);
        NEED_SHOW_FPS_DEFINITIONS.add(HDR10);
        NEED_SHOW_FPS_DEFINITIONS.add(HDR_PLUS);
        NEED_SHOW_FPS_DEFINITIONS.add(FHD10M);
        NEED_SHOW_FPS_DEFINITIONS.add(K_4);
        NEED_SHOW_FPS_DEFINITIONS.add(K_8);
    }

    /**
     * A null lName becomes "" before numName is derived, and matchedName defaults to the first
     * alias.
     */
    public VMTDefinition(int value, String[] names, int[] namesIndex,  String sName, String lName, String eName) {
        this.value = value;
        this.names = names;
        this.namesIndex = namesIndex;
        this.sName = sName;
        this.lName = (lName == null ? "" : lName);
        this.eName = eName;
        this.numName = getNumName(this.lName);
        this.matchedName = this.names[0];
    }

    /**
     * 解析出清晰度名称，eg："超清1080P" -> "1080P"
     */
    private static String getNumName(String lName) {
        // Uses the first match anywhere in the text and otherwise returns the whole lName. "HD
        // 1080P" gives "1080P"; a name with no digits-plus-letter token comes back unchanged.
        Matcher matcher = NUM_NAME_PATTERN.matcher(lName);
        if (matcher.find()) {
            return matcher.group();
        }
        return lName;
    }

    /**
     * 通过清晰度名字获取清晰度
     *
     * @param name 清晰度名字
     * @return Definition
     */
    public static VMTDefinition fromNames(String name) {
        // Exact, case-sensitive alias match in DEFINITIONS order. "mp4" returns an HD clone whose
        // matchedName is "mp4", so its getMatchedIndex() is 2. A null or unknown name falls
        // through to an MSD clone.
        for (VMTDefinition definition : VMTDefinition.values()) {
            for (String n : definition.names) {
                if (n.equals(name)) {
                    return clone(definition, n);
                }
            }
        }
        return clone(MSD, MSD.names[0]);
    }

    public static VMTDefinition clone(VMTDefinition definition, String matchedName, long fileSize) {
        // The two-argument clone returns null if cloning throws, hence the check before setting
        // the size.
        VMTDefinition clonedDefinition = clone(definition, matchedName);
        if (clonedDefinition != null) {
            clonedDefinition.setFileSize(fileSize);
        }
        return clonedDefinition;
    }

    public static VMTDefinition clone(VMTDefinition definition, String matchedName) {
        VMTDefinition clonedDefinition = null;
        try {
            // Object.clone is a shallow copy: the clone shares the names and namesIndex arrays
            // with its template, and all other fields start as the template's values.
            clonedDefinition = (VMTDefinition) definition.clone();
            clonedDefinition.setMatchedName(matchedName);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clonedDefinition;
    }

    public static VMTDefinition clone(VMTDefinition definition, String matchedName, String lName, boolean isVip, long fileSize, int videoCode){
        VMTDefinition clonedDefinition = null;
        try {
            clonedDefinition = (VMTDefinition) definition.clone();
            clonedDefinition.setMatchedName(matchedName);
            // Goes through setlName so the null-to-"" rule applies and numName is recomputed for
            // the per-stream name.
            clonedDefinition.setlName(lName);
            clonedDefinition.setVip(isVip);
            clonedDefinition.setFileSize(fileSize);
            clonedDefinition.setVideoCode(videoCode);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clonedDefinition;
    }

    /**
     * Returns the shared template itself, not a clone, or null when no entry in DEFINITIONS has
     * that value. For example, 3 gives HD, while 9 (FHD10M) gives null.
     */
    public static VMTDefinition valueOf(int value) {
        VMTDefinition[] definitions = values();
        for (VMTDefinition definition : definitions) {
            if (definition.value == value) {
                return definition;
            }
        }
        return null;
    }

    public static VMTDefinition valueOfMatchIndex(int matchIndex) {
        VMTDefinition desDefinition = null;
        for (VMTDefinition def : VMTDefinition.values()) {
            // Takes the first template holding the index and copies the alias at the same
            // position. 5 returns an HD clone named "hd"; 8 returns HDR10; an unknown index
            // returns an MSD clone.
            for (int k = 0; k < def.namesIndex.length; k++) {
                if (matchIndex == def.namesIndex[k]) {
                    try {
                        desDefinition = (VMTDefinition) def.clone();
                        desDefinition.setMatchedName(def.names[k]);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    return desDefinition;
                }
            }
        }
        return clone(MSD, MSD.names[0]);
    }

    /**
     * 解析清晰度
     *
     * @param netVideoInfo 清晰度返回
     */
    public static void parseDefinition(TVKNetVideoInfo netVideoInfo, VMTPlayerInfoImpl vmtPlayerInfo) {
        // The supported list is built first because the current level is only accepted if it is in
        // this list.
        List<VMTDefinition> definitionList = getSupportDefinition(netVideoInfo);
        final TVKNetVideoInfo.DefnInfo curDefInfo = netVideoInfo.getCurDefinition();
        VMTDefinition[] definitionValues = values();
        for (VMTDefinition definition : definitionValues) {
            // 遍历别名
            for (String name : definition.names) {
                // A null current DefnInfo never matches, which leads to the MSD fallback below.
                if (curDefInfo != null && name.equals(curDefInfo.getDefn())) {
                    // 判断是否是 HDR ,HDR 需要区别是否是 HDR10+
                    if (!isSameHdrType(name, definition, curDefInfo)) {
                        continue;
                    }
                    // The clone carries the server's file size and display name; setlName also
                    // refreshes numName.
                    VMTDefinition clonedDefinition = clone(definition, name, curDefInfo.getFileSize());
                    clonedDefinition.setlName(curDefInfo.getDefnName());
                    // The membership test is by value, so any clone of the same level in the
                    // supported list counts.
                    if (definitionList.contains(clonedDefinition)) {
                        // Uses the full AudioTrackInfo from the video's track list when one has
                        // this codec type, otherwise a stub holding only the type.
                        clonedDefinition.setAudioTrack(AudioTrackWrapper.fromInfo(findAudioTrackInfo(curDefInfo.getAudioCodec(), netVideoInfo)));
                        vmtPlayerInfo.setDefinition(clonedDefinition);
                        updateDefinitionVfps(clonedDefinition, curDefInfo);
                    }
                }
            }
        }
        // 关联不上取默认值
        if (vmtPlayerInfo.getDefinition().get() == null) {
            vmtPlayerInfo.setDefinition(clone(MSD, MSD.names[0], 0));
        }
        List<AudioTrackWrapper> audioTrackList = getSupportAudioTrack(netVideoInfo);
        vmtPlayerInfo.setAudioTrackList(audioTrackList);
        vmtPlayerInfo.setDefinitionList(definitionList);
    }

    /**
     * 获取支持的清晰度
     */
    public static List<VMTDefinition> getSupportDefinition(TVKNetVideoInfo netVideoInfo) {
        // Keeps the server's order: for each DefnInfo, every alias of every template is tried. A
        // null or empty list gives an empty result.
        List<TVKNetVideoInfo.DefnInfo> vodDefinitionList = netVideoInfo.getDefinitionList();
        List<VMTDefinition> definitionList = new ArrayList<>();
        if (vodDefinitionList != null && vodDefinitionList.size() > 0) {
            final int vodDefSize = vodDefinitionList.size();
            for (int i = 0; i < vodDefSize; i++) {
                final TVKNetVideoInfo.DefnInfo defnInfo = vodDefinitionList.get(i);
                VMTDefinition[] definitionValues = values();
                for (VMTDefinition definition : definitionValues) {
                    for (String name : definition.names) {
                        updateSupportDefList(name, defnInfo, definition, definitionList);
                    }
                }
            }
        }
        return definitionList;
    }

    /**
     * Keeps the first track of each audio type and skips nulls. If tracks of type A, B, A arrive,
     * the result is A, B. A null or empty source gives an empty list.
     */
    private static List<AudioTrackWrapper> getSupportAudioTrack(TVKNetVideoInfo netVideoInfo) {
        List<AudioTrackWrapper> audioTrackList = new ArrayList<>();
        if (AndroidUtils.isCollectionEmpty(netVideoInfo.getAudioTrackList())) {
            return audioTrackList;
        }
        Set<Integer> set = new HashSet<>();
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : netVideoInfo.getAudioTrackList()) {
            if (audioTrackInfo != null) {
                int audioType = audioTrackInfo.getAudioType();
                if (!set.contains(audioType)) {
                    set.add(audioType);
                    audioTrackList.add(AudioTrackWrapper.fromInfo(audioTrackInfo));
                }
            }
        }
        return audioTrackList;
    }

    // 更新支持的清晰度列表
    private static void updateSupportDefList(String name, TVKNetVideoInfo.DefnInfo defnInfo, VMTDefinition definition, List<VMTDefinition> definitionList) {
        // Only an exact alias match goes on; HDR entries must also pass the audio-codec test.
        if (name.equals(defnInfo.getDefn())) {
            // 判断是否是 HDR ,HDR 需要区别是否是 HDR10+
            if (!isSameHdrType(name, definition, defnInfo)) {
                return;
            }
            VMTDefinition clonedDefinition = clone(definition, name, defnInfo.getDefnName(), defnInfo.isNeedVipCanPlay(), defnInfo.getFileSize(), defnInfo.getVideoCodec());
            // The numeric stream ID is stored as its decimal string.
            clonedDefinition.setStreamId(defnInfo.getDefnId() + "");
            // The server short name only replaces the template's when it is non-empty.
            if (!TextUtils.isEmpty(defnInfo.getFnName())) {
                clonedDefinition.setsName(defnInfo.getFnName());
            }
            // Here the track is built from the codec type alone; parseDefinition later attaches
            // full track info to the current level.
            clonedDefinition.setAudioTrack(AudioTrackWrapper.fromType(defnInfo.getAudioCodec()));
            clonedDefinition.setDefnRate(defnInfo.getDefnRate());
            // A second DefnInfo at an already-listed level is dropped, and the first one's data
            // stays.
            if (!definitionList.contains(clonedDefinition)) {
                definitionList.add(clonedDefinition);
            }
            if (!TextUtils.isEmpty(defnInfo.getFnName())) {
                // These two writes change the shared template, not the clone. Later clones and
                // callers of the static instance see the most recent server short name and rate.
                definition.setsName(defnInfo.getFnName());
            }
            definition.setDefnRate(defnInfo.getDefnRate());
            updateDefinitionVfps(clonedDefinition, defnInfo);
        }
    }

    private static TVKNetVideoInfo.AudioTrackInfo findAudioTrackInfo(int audioCodec, TVKNetVideoInfo netVideoInfo) {
        // Returns the first track whose type equals the codec. Otherwise it returns a new
        // AudioTrackInfo holding only that type, so the result is never null.
        if (!AndroidUtils.isCollectionEmpty(netVideoInfo.getAudioTrackList())) {
            for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : netVideoInfo.getAudioTrackList()) {
                if (audioTrackInfo != null && audioTrackInfo.getAudioType() == audioCodec) {
                    return audioTrackInfo;
                }
            }
        }
        TVKNetVideoInfo.AudioTrackInfo defaultAudioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();
        defaultAudioTrackInfo.setAudioType(audioCodec);
        return defaultAudioTrackInfo;
    }

    private static void updateDefinitionVfps(VMTDefinition definition, TVKNetVideoInfo.DefnInfo defnInfo) {
        if (definition == null || defnInfo == null) {
            return;
        }
        definition.setVfps(defnInfo.getVfps());
        // A rate below 50 always hides the rate. At 50 or above the flag is set only for listed
        // levels; others keep the value copied from their template. For example, 60 on HD gives
        // true, 60 on DOLBY leaves it unchanged, and 30 gives false.
        if (definition.getVfps() < MIN_DEFINITION_VFPS) {
            definition.setNeedShowVfps(false);
            return;
        }
        if (NEED_SHOW_FPS_DEFINITIONS.contains(definition)) {
            definition.setNeedShowVfps(true);
        }
    }


    /**
     * 判断 HDR 类型是否匹配，HDR10+ 与 HDR10 通过音频编码区分
     */
    private static boolean isSameHdrType(String name, VMTDefinition definition, TVKNetVideoInfo.DefnInfo defnInfo) {
        if (definition == null || defnInfo == null) {
            return false;
        }
        // Only when both the alias and the reported definition are the HDR name does the codec
        // decide. Codec 7 matches only HDR_PLUS, and any other codec matches only HDR10. All
        // non-HDR names pass.
        if (S_HDR_DEF_NAME.equals(name) && S_HDR_DEF_NAME.equals(defnInfo.getDefn())) {
            boolean isSame = false;
            if (defnInfo.getAudioCodec() == S_HDR_PLUS_AUDIO_CODE && definition.equals(HDR_PLUS)) {
                isSame = true;
            } else if (defnInfo.getAudioCodec() != S_HDR_PLUS_AUDIO_CODE && definition.equals(HDR10)) {
                isSame = true;
            }
            return isSame;
        }
        return true;
    }


    /**
     * Returns this so calls can be chained.
     */
    public VMTDefinition setUrl(String url) {
        this.mVideoUrl = url;
        return this;
    }

    public String getUrl() {
        return this.mVideoUrl;
    }

    public String getNumName() {
        return numName;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getsName() {
        return sName;
    }

    /**
     * Returns the internal array, which is shared by the template and all its clones.
     */
    public String[] getNames() {
        return names;
    }

    public int[] getNamesIndex() {
        return namesIndex;
    }

    public int value() {
        return value;
    }

    public void setDefnRate(String defnRate) {
        this.defnRate = defnRate;
    }

    public String getDefnRate() {
        return defnRate;
    }

    public AudioTrackWrapper getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(AudioTrackWrapper audioTrack) {
        this.audioTrack = audioTrack;
    }

    /**
     * A null matchedName reads as "".
     */
    public String getMatchedName() {
        return matchedName == null ? "" : matchedName;
    }

    public String getLName() {
        return lName;
    }

    /**
     * The only way to change lName that keeps numName in step with it.
     */
    public void setlName(String lName) {
        this.lName = (lName == null ? "" : lName);
        this.numName = getNumName(this.lName);
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    /**
     * Maps matchedName back to its paired index, or to the first index when it is empty or
     * unknown. HD named "hd" gives 5, while "mp4" or "" gives 2.
     */
    public int getMatchedIndex() {
        if (!TextUtils.isEmpty(matchedName)) {
            for (int i = 0; i < names.length; i++) {
                if (matchedName.equals(names[i])) {
                    return namesIndex[i];
                }
            }
        }
        return namesIndex[0];
    }

    public int getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(int videoCode) {
        this.videoCode = videoCode;
    }

    public void setMatchedName(String matchedName) {
        this.matchedName = matchedName;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

    public String getEName() {
        return eName;
    }

    public void setNeedShowVfps(boolean needShowVfps) {
        mNeedShowVfps = needShowVfps;
    }

    public void setVfps(int vfps) {
        mVfps = vfps;
    }

    public int getVfps() {
        return mVfps;
    }

    public boolean isNeedShowVfps() {
        return mNeedShowVfps;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends only on value, matching equals. HD (value 3) hashes to 31 + 3 = 34.
        result = prime * result + value;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VMTDefinition other = (VMTDefinition) obj;
        // Two objects are equal when they are the same class with the same value; names, sizes and
        // URLs are ignored.
        return this.value == other.value;
    }

    /**
     * 判断当前清晰度是否不低于给定清晰度
     */
    public boolean clearThan(VMTDefinition definition) {
        // A null argument counts as lower, so the result is true. Otherwise the ranks are
        // compared: SHD (4) against HD (3) is true, and AUTO (-1) against AUDIO (0) is false.
        if (definition == null) {
            return true;
        }
        return value >= definition.value;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the identity fields; file size, stream ID, URL and frame rate are left out.
        return super.toString() +
                "{sName:" + sName +
                ", isVip:" + isVip +
                ", value:" + value +
                ", names:" + Arrays.toString(names) +
                ", namesIndex:" + Arrays.toString(namesIndex) +
                ", matchedName:" + matchedName +
                ", lName:" + lName +
                "}";
    }
}
