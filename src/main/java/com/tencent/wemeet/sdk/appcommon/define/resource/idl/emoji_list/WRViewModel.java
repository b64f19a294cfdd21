/*
 * Holds numeric keys for emoji-list data: one int key for an emoji item map and four long keys,
 * 460013 to 460016, for the fields inside that map.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.emoji_list;

public class WRViewModel {
    static public final int Prop_EmojiList_kMapEmojiItem = 460010;
    /**
     * EmojiItem
     * @See Prop_EmojiList_kMapEmojiItem object
     */
    static public final long Prop_EmojiList_EmojiItemFields_kIntegerIndex = 460013;
    static public final long Prop_EmojiList_EmojiItemFields_kStringPath = 460014;
    static public final long Prop_EmojiList_EmojiItemFields_kBooleanFromToolBar = 460015;
    static public final long Prop_EmojiList_EmojiItemFields_kBooleanFromActonSheet = 460016;
}
