package com.tencent.wemeet.sdk.auth.toid

/** Registered with ToidPlugin for the results of a third-party-auth login. */
interface ToidAuthListener
