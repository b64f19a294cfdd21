package com.tencent.wemeet.sdk.auth.model

import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent

/** The OAuth 2 code that a sign-in hands back (AuthCodeEvent prints itself under this name). */
typealias OAuth2Param = AuthCodeEvent
