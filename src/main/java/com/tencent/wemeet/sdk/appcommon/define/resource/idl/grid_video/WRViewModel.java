/*
 * Lists the numeric keys for a grid-video view in the 480000 block. Int keys cover button flags, a
 * user array, a background path, and page, immersive-mode and frame actions. Long keys name the
 * fields inside the user array and the two action maps. Each field group is numbered after its
 * parent, for example 480014 with 480017 to 480023.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.grid_video;

public class WRViewModel {
    static public final int Prop_GridVideo_kBooleanPrevBtnVisible = 480010;
    static public final int Prop_GridVideo_kBooleanNextBtnVisible = 480011;
    static public final int Prop_GridVideo_kBooleanPrevBtnEnable = 480012;
    static public final int Prop_GridVideo_kBooleanNextBtnEnable = 480013;
    static public final int Prop_GridVideo_kArrayUserList = 480014;
    /**
     * UserListFields
     * @See Prop_GridVideo_kArrayUserList array
     */
    static public final long Prop_GridVideo_UserListFields_kStringUserInfoUserId = 480017;
    static public final long Prop_GridVideo_UserListFields_kStringUserInfoStreamId = 480018;
    static public final long Prop_GridVideo_UserListFields_kIntegerUserInfoSeatId = 480019;
    static public final long Prop_GridVideo_UserListFields_kIntegerUserInfoLeft = 480020;
    static public final long Prop_GridVideo_UserListFields_kIntegerUserInfoTop = 480021;
    static public final long Prop_GridVideo_UserListFields_kIntegerUserInfoWidth = 480022;
    static public final long Prop_GridVideo_UserListFields_kIntegerUserInfoHeight = 480023;
    /**
     * This property key, 480015, falls numerically between the array key and its first field key,
     * although it is declared after them.
     */
    static public final int Prop_GridVideo_kStringBackgroundImagePath = 480015;
    static public final int Action_GridVideo_kIntegerPrevPage = 480031;
    static public final int Action_GridVideo_kIntegerNextPage = 480032;
    static public final int Action_GridVideo_kIntegerRequestEnterImmersiveMode = 480033;
    static public final int Action_GridVideo_kIntegerRequestLeaveImmersiveMode = 480034;
    static public final int Action_GridVideo_kMapSetFrameSize = 480035;
    /**
     * SetFrameSizeFields
     * @See Action_GridVideo_kMapSetFrameSize object
     */
    static public final long Action_GridVideo_SetFrameSizeFields_kIntegerFrameSizeWidth = 480038;
    static public final long Action_GridVideo_SetFrameSizeFields_kIntegerFrameSizeHeight = 480039;
    static public final int Action_GridVideo_kMapSwapAction = 480036;
    /**
     * SwapActionFields
     * @See Action_GridVideo_kMapSwapAction object
     */
    static public final long Action_GridVideo_SwapActionFields_kStringUserInfoUserId = 480043;
    static public final long Action_GridVideo_SwapActionFields_kStringUserInfoStreamId = 480044;
    static public final long Action_GridVideo_SwapActionFields_kIntegerUserInfoSeatId = 480045;
    static public final long Action_GridVideo_SwapActionFields_kIntegerUserInfoLeft = 480046;
    static public final long Action_GridVideo_SwapActionFields_kIntegerUserInfoTop = 480047;
    static public final long Action_GridVideo_SwapActionFields_kIntegerUserInfoWidth = 480048;
    static public final long Action_GridVideo_SwapActionFields_kIntegerUserInfoHeight = 480049;
}
