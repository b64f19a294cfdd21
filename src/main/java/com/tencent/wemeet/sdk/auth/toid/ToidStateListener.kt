package com.tencent.wemeet.sdk.auth.toid

/** Registered with ToidPlugin for the state of the third-party-auth plugin. */
interface ToidStateListener
