/*
 * Holds an app's channel ids and tags for the spell, chinese, english and math modules, plus a
 * separate tag. Each id and tag is kept both in a public field and in a private JSON object that
 * toJSONString serializes. Only the three-argument constructor and the set methods write the JSON.
 * Assigning a public field directly changes the field but not the JSON output, and
 * umeng_channel_tag never reaches the JSON.
 */
package com.tellalia.brivilin.model;

import org.json.JSONException;
import org.json.JSONObject;

/// 参数 渠道 实体类
public class AppChannelInfo {
    public String umeng_channel_tag;
    public int spell_channel_id;
    public String spell_channel_tag;
    public int chinese_channel_id;
    public String chinese_channel_tag;
    public int english_channel_id;
    public String english_channel_tag;
    public int math_channel_id;
    public String math_channel_tag;

    /**
     * JSON keys match the field names, e.g. setMathChannel(3, tag) adds math_channel_id 3 and
     * math_channel_tag.
     */
    private JSONObject channelJson = new JSONObject();

    /**
     * Leaves the JSON empty, so toJSONString returns "{}" until a set method runs.
     */
    public AppChannelInfo() {}

    public AppChannelInfo(int id, String tag, String umengChannel) {
        this.umeng_channel_tag = umengChannel;
        this.spell_channel_id = id;
        this.spell_channel_tag = tag;

        putParam("spell_channel_id", id);
        putParam("spell_channel_tag", tag);
    }

    private void putParam(String key, Object value) {
        try {
            // put removes the key for a null value, so a null tag leaves no earlier JSON value
            // behind.
            channelJson.put(key, value);
        } catch (JSONException e) {
            // The exception is printed and swallowed, so the field is already set but the caller
            // is not told that the key may be missing.
            e.printStackTrace();
        }
    }

    public void setChineseChannel(int id, String tag) {
        this.chinese_channel_id = id;
        this.chinese_channel_tag = tag;
        putParam("chinese_channel_id", id);
        putParam("chinese_channel_tag", tag);
    }

    public void setEnglishChannel(int id, String tag) {
        this.english_channel_id = id;
        this.english_channel_tag = tag;
        putParam("english_channel_id", id);
        putParam("english_channel_tag", tag);
    }

    public void setMathChannel(int id, String tag) {
        this.math_channel_id = id;
        this.math_channel_tag = tag;
        putParam("math_channel_id", id);
        putParam("math_channel_tag", tag);
    }

    public void setSpellChannel(int id, String tag) {
        this.spell_channel_id = id;
        this.spell_channel_tag = tag;
        putParam("spell_channel_id", id);
        putParam("spell_channel_tag", tag);
    }

    public String toJSONString() {
        return channelJson.toString();
    }
}
