/*
 * Maps player definitions and audio tracks to the labels, sub-texts, icons and item widths used by
 * the definition picker, and builds the list of definitions to show. Each definition is identified
 * by its integer value(), and that value is matched against DefinitionVideoLists. The text and
 * logo lookups are switches on those values, so the string tables and the int table must stay
 * aligned. Logo text is chosen from the definition's own text or from the table, and a frame-rate
 * suffix can then be appended through a format string. Every method is static and the class holds
 * only constants.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.IDefinitionFilterCallback;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.DisplayUtils;
import app.util.StringUtils;

public class VideoDefinitionHelper {
    private static final String TAG = "VideoDetailDefinitionHelper";


    /**
     * Full display names returned by getVideoMainText, one for each level in DefinitionVideoLists.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefinitionVideoName {
        String AUDIO = "纯音频";
        String MSD = "流畅";
        String SD = "标清";
        String HD = "高清";
        String SHD = "超清";
        String BD = "蓝光";
        String HDR = "臻彩视界";
        String DOLBY = "杜比视界";
        String DOLBY_ATMOS = "杜比视界·全景声";
        String DOLBY_SURROUND = "杜比视界·杜比音效";
    }

    /**
     * Short resolution or format labels returned by the int-keyed logo text switch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefinitionVideoValue {
        String AUDIO = "纯音频";
        String MSD = "180P";
        String SD = "270P";
        String HD = "480P";
        String SHD = "720P";
        String BD = "1080P";
        String HDR = "HDR";
        String HDR_PLUS = "臻彩";
        String K_4 = "4k";
        String K_8 = "8k";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DefinitionAudioName {
        String ACC = "默认音质";
        String DOLBY = "杜比音效";
        String DOLBY_ATMOS = "杜比全景声";
    }

    /**
     * Levels that match VMTDefinition.value(). Code that compares against BD treats any larger
     * value as above 1080P, and ADAPTIVE is negative, so it never counts as higher than any real
     * level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefinitionVideoLists {
        int ADAPTIVE = -2;
        int AUDIO = 0;
        int MSD = 1;
        int SD = 2;
        int HD = 3;
        int SHD = 4;
        int BD = 5;
        int HDR = 6;
        int HDR_PLUS = 7; //臻彩
        int DOLBY = 8; // 杜比视界
        int K_4 = 10;
        int K_8 = 11;
    }

    /**
     * Drawable ids for the picker logos; VIDEO_DOLBY and AUDIO_DOLBY point at the same drawable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefinitionLogo {
        int HDR_PLUS = R.drawable.player_panel_hdr_plus_off;
        int VIDEO_DOLBY = R.drawable.dolby_unselected_btn;
        int AUDIO_DEFAULT = R.drawable.player_definition_audio_default;
        int AUDIO_DOLBY = R.drawable.dolby_unselected_btn;
    }

    private static final String LONG_NAME = "long_name";


    /**
     * 用于已选清晰度的保存索引
     */
    public static final String DEFINITION_PLAYER = "definition_player";

    /**
     * 上一次选择的清晰度的保存索引
     */
    public static final String LAST_DEFINITION_PLAYER = "last_definition_player";

    /**
     * 之前清晰度如是自适应保存的定义索引
     */
    public static final String LAST_DEFINITION_FOR_ADAPTIVE = "last_definition_for_adaptive";
    public static final String AUDIO_TRACK_DB = "db";
    public static final String ADAPTIVE_DEFINITION = "adaptive";

    public static final int DEFAULT = 0;
    public static final int NBA = 1;
    public static final String EIGHT_K = "8k";
    public static final String THREE_D = "3d";
    public static final String I_MAX = "imax";

    public static final String SUB_TEXT_UHD = "超级影视VIP专享";
    public static final String SUB_TEXT_HDR = "腾讯视频VIP尊享";
    public static final String SUB_TEXT_1080P = "极光TV投屏限免";
    private static final String GUIDE_DISPLAY = "guide_display";
    public static final String EMPTY_STRING = "";
    public static final String DEF_AUTO_LOGO_TXT = "Auto";

    private static final String MAIN_NAME = "main_name";
    private static final String DEF_AUTO_S_NAME = "自动画质";
    private static final String SHORT_NAME = "short_name";


    /**
     * Takes the label as a string and the frame rate as an integer. For example, the label "1080P"
     * with getVfps() equal to 60 gives "1080P/60".
     */
    public static final String DEFINITION_FRAME_RATE_NAME_BUTTON = "%s/%d";

    /**
     * Set View Item Width By Definition Name String.
     */
    public static void fixItemWidth(String name, View view, Paint paint) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        boolean isBigSize = isBigSize(name, paint);
        if (isBigSize) {
            setItemSize(view, VideoDefinitionConstant.BIG_ITEM_SIZE);
        } else {
            setItemSize(view, VideoDefinitionConstant.SMALL_ITEM_SIZE);
        }
    }

    private static void setItemSize(View view, float width) {
        // Views without layout params are skipped. The width field is written only when it
        // changes, and this method does not call setLayoutParams or requestLayout.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (null == layoutParams) {
            return;
        }
        // The sizes are given in dp, so they are converted to pixels before being compared with
        // the current pixel width.
        int newSize = DisplayUtils.dpToPx(width);
        int oldSize = layoutParams.width;
        if (oldSize == newSize) {
            return;
        }
        layoutParams.width = newSize;

    }

    /**
     * ViewHolder 里需要拼上和后缀相加的值, 来进行长度匹配
     *
     */
    private static boolean isBigSize(String name, Paint paint) {
        // The name is measured with the frame-rate suffix string resource appended, so the width
        // chosen fits the longer label. Only a width strictly greater than the limit selects the
        // big size.
        return paint.measureText(name + StringUtils.getString(R.string.definition_frame_rate_name))
                > VideoDefinitionConstant.LIMIT_SMALL_ITEM_TEXT_WIDTH;
    }

    /**
     * HDR_PLUS, HDR10 and DOLBY always get a guide button, and BD gets one only when it must show
     * its frame rate. Any other definition, or null, gets false, because each equals check is
     * called on the constant.
     */
    public static boolean isShowGuideButton(VMTDefinition def) {
        if (VMTDefinition.HDR_PLUS.equals(def)) {
            return true;
        } else if (VMTDefinition.HDR10.equals(def)) {
            return true;
        } else if (VMTDefinition.DOLBY.equals(def)) {
            return true;
        }
        else if (VMTDefinition.BD.equals(def)) {
            return def.isNeedShowVfps();
        }

        return false;
    }

    /**
     * check Audio Type
     */
    public static boolean isShowGuideButton(TVKNetVideoInfo.AudioTrackInfo audioType) {
        return AudioDefinitionHelper.isDolbyAudioType(audioType);
    }

    /**
     * Null returns false. The check compares value() and not identity, so any definition object
     * whose value is ADAPTIVE matches.
     */
    public static boolean isAdaptiveDefinition(VMTDefinition name) {
        return name != null && name.value() == DefinitionVideoLists.ADAPTIVE;
    }

    /**
     * 获取清晰度对应的图标资源, 没有则返回 -1
     */
    public static int getVideoDefinitionLogoImage(VMTDefinition def) {
        // Null maps to -1, which means no icon.
        return def != null ? getVideoDefinitionLogoImage(def.value()) : -1;
    }


    private static int getVideoDefinitionLogoImage(int definition) {
        return -1;
    }


    /**
     * For a row view, any level above BD, such as HDR at 6, returns getLName() with no frame-rate
     * suffix. Otherwise a non-empty getDefnRate() text is used first, and if it is empty the table
     * text for value() is used. Both of those paths go through appendFrameRateValue.
     */
    public static String getVideoDefinitionLogoText(VMTDefinition def, String FORMAT, boolean isRowView) {
        if (def == null) {
            return EMPTY_STRING;
        }
        if (isRowView && (def.value() > DefinitionVideoLists.BD)) {
            return def.getLName();
        }
        if (!TextUtils.isEmpty(def.getDefnRate())) {
            return appendFrameRateValue(def, def.getDefnRate(), FORMAT);
        }
        return appendFrameRateValue(def, getVideoDefinitionLogoText(def.value()), FORMAT);
    }


    private static String appendFrameRateValue(VMTDefinition def, String text, String FORMAT) {
        // The text is returned unchanged when no frame rate is needed or when the format is null
        // or empty. Locale.CHINESE fixes how the number is formatted.
        if (def == null || !def.isNeedShowVfps() || TextUtils.isEmpty(FORMAT)) {
            return text;
        }
        return String.format(Locale.CHINESE, FORMAT, text, def.getVfps());
    }


    private static String getVideoDefinitionLogoText(int definition) {
        // DOLBY (8) has no case in this switch, so it falls to the default branch along with
        // ADAPTIVE and any unknown value.
        switch (definition) {
            case DefinitionVideoLists.AUDIO:
                return DefinitionVideoValue.AUDIO;
            case DefinitionVideoLists.MSD:
                return DefinitionVideoValue.MSD;
            case DefinitionVideoLists.SD:
                return DefinitionVideoValue.SD;
            case DefinitionVideoLists.HD:
                return DefinitionVideoValue.HD;
            case DefinitionVideoLists.SHD:
                return DefinitionVideoValue.SHD;
            case DefinitionVideoLists.BD:
                return DefinitionVideoValue.BD;
            case DefinitionVideoLists.HDR:
                return DefinitionVideoValue.HDR;
            case DefinitionVideoLists.HDR_PLUS:
                return DefinitionVideoValue.HDR_PLUS;
            case DefinitionVideoLists.K_4:
                return DefinitionVideoValue.K_4;
            case DefinitionVideoLists.K_8:
                return DefinitionVideoValue.K_8;
            default:
                return getVideoDefinitionLogoText(DefinitionVideoLists.ADAPTIVE == definition);
        }
    }
    private static String getVideoDefinitionLogoText(boolean isAdaptive) {
        return isAdaptive ? EMPTY_STRING : EMPTY_STRING;
    }

    /**
     * Projection mode uses the projection sub-text; otherwise the call goes to the two-argument
     * overload.
     */
    public static String getVideoSubText(VMTDefinition def, int vipState, boolean isProjection) {
        if (isProjection) {
            return getProjectionSubText(def);
        } else {
            return getVideoSubText(def, vipState);
        }
    }
    public static String getVideoSubText(VMTDefinition def, int vipState) {
        return EMPTY_STRING;
    }

    public static String getProjectionSubText(VMTDefinition def) {
        // def must be non-null. BD itself gets SUB_TEXT_1080P. A higher definition gets
        // SUB_TEXT_UHD when its English name is 8k, 3d or imax, and SUB_TEXT_HDR otherwise.
        // Anything below BD returns null, so callers must allow for null.
        if (def.value() == VMTDefinition.BD.value()) {
            return SUB_TEXT_1080P;
        } else if (def.value() > VMTDefinition.BD.value()) {
            if (isTVDefintion(def)) {
                return SUB_TEXT_UHD;
            } else {
                return SUB_TEXT_HDR;
            }
        } else {
            return null;
        }
    }

    /**
     * 超级影视专属
     */
    private static boolean isTVDefintion(VMTDefinition info) {
        // Exact, case-sensitive matches on the lowercase English names only.
        return EIGHT_K.equals(info.getEName())
                || THREE_D.equals(info.getEName())
                || I_MAX.equals(info.getEName());
    }

    /**
     * A null def returns null. A non-empty getsName() from the definition takes precedence over
     * the built-in table name.
     */
    public static String getVideoMainText(VMTDefinition def, VMTDefinition defaultDefinition, boolean isProjection) {
        if (def == null) {
            return null;
        } else if (!TextUtils.isEmpty(def.getsName())) {
            return def.getsName();
        } else {
            return getVideoMainText(def);
        }
    }

    private static String getVideoMainText(VMTDefinition def) {
        // HDR_PLUS shares the default branch, so it, K_4, K_8 and unknown values all get an empty
        // name from this table.
        switch (def.value()) {
            case DefinitionVideoLists.ADAPTIVE:
                return EMPTY_STRING;
            case DefinitionVideoLists.AUDIO:
                return DefinitionVideoName.AUDIO;
            case DefinitionVideoLists.MSD:
                return DefinitionVideoName.MSD;
            case DefinitionVideoLists.SD:
                return DefinitionVideoName.SD;
            case DefinitionVideoLists.HD:
                return DefinitionVideoName.HD;
            case DefinitionVideoLists.SHD:
                return DefinitionVideoName.SHD;
            case DefinitionVideoLists.BD:
                return DefinitionVideoName.BD;
            case DefinitionVideoLists.HDR:
                return DefinitionVideoName.HDR;
            case DefinitionVideoLists.DOLBY:
                return DefinitionVideoName.DOLBY;
            case DefinitionVideoLists.HDR_PLUS:
            default:
                return EMPTY_STRING;
        }
    }


    /**
     * Audio types 2, 3 and 4 all get the Dolby icon. Null and every other type get the default
     * icon.
     */
    public static int getAudioDefinitionLogoImage(TVKNetVideoInfo.AudioTrackInfo audioType) {
        if (audioType == null) {
            return DefinitionLogo.AUDIO_DEFAULT;
        }
        switch (audioType.getAudioType()) {
            case 2:
            case 3:
            case 4:
                return DefinitionLogo.AUDIO_DOLBY;
        }
        return DefinitionLogo.AUDIO_DEFAULT;
    }

    public static String getAudioMainText(TVKNetVideoInfo.AudioTrackInfo audioType) {
        if (audioType == null) {
            return DefinitionAudioName.ACC;
        }
        // Types 2 and 4 get the Dolby name and type 3 gets the Atmos name, so the text splits a
        // group that shares a single icon.
        switch (audioType.getAudioType()) {
            case 2:
            case 4:
                return DefinitionAudioName.DOLBY;
            case 3:
                return DefinitionAudioName.DOLBY_ATMOS;
        }
        return DefinitionAudioName.ACC;
    }

    public static String getAudioSubText(TVKNetVideoInfo.AudioTrackInfo audioType, int vipState) {
        return EMPTY_STRING;
    }

    /**
     * A null input returns null. The outer loop follows VMTDefinition.DEFINITIONS, so the result
     * is in canonical order whatever the input order. The break keeps only the first match for
     * each canonical entry, which drops duplicates, and inputs not in DEFINITIONS are dropped too.
     * For example, [X, Y, X] where Y comes before X in DEFINITIONS gives [Y, X].
     */
    public static List<VMTDefinition> getShowDefinitionList(
            List<VMTDefinition> definitions, boolean showAudio, IDefinitionFilterCallback callback) {
        if (null == definitions) {
            return null;
        }
        ArrayList<VMTDefinition> tmpDefinitionList = new ArrayList<>();
        for (int i = 0; i < VMTDefinition.DEFINITIONS.length; i++) {
            for (VMTDefinition definition : definitions) {
                // Audio entries are skipped before matching whenever showAudio is false.
                if (!showAudio && (definition.value() == VMTDefinition.AUDIO.value())) {
                    continue;
                }
                if (VMTDefinition.DEFINITIONS[i].equals(definition)) {
                    // HDR_PLUS is never added here, but the callback still runs for it and
                    // receives the live list, so the callback may add to it or change it.
                    if (!VMTDefinition.HDR_PLUS.equals(definition)) {
                        tmpDefinitionList.add(definition);
                    }

                    if (callback != null) {
                        callback.onFilter(tmpDefinitionList, definition);
                    }
                    break;
                }
            }
        }
        return tmpDefinitionList;
    }

    public static void setListDecoration(RecyclerView list, RecyclerView.ItemDecoration itemDecoration) {
        if (list == null || itemDecoration == null) {
            return;
        }
        // Decorations are removed from index 0 and the count is read again each time until none
        // remain, so the list ends with only the given decoration.
        try {
            int count = list.getItemDecorationCount();
            while (count > 0) {
                list.removeItemDecorationAt(0);
                count = list.getItemDecorationCount();
            }
            list.addItemDecoration(itemDecoration);
        } catch (Exception e) {
        }
    }
}
