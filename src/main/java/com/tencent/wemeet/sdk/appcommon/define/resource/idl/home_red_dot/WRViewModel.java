/*
 * Defines one property key and one action key for a home red dot.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.home_red_dot;

public class WRViewModel {
    static public final int Prop_HomeRedDot_kBooleanShowHomeRedDot = 510010;
    static public final int Action_HomeRedDot_kBooleanClickRedDot = 510016;
}
