package com.tencent.wemeet.app

/**
 * The channel configuration written into the package, in a form hidden from a reader: its
 * segments are the channel, the channel id and the channel tag. The decoding is not part of this
 * build, so every segment stays empty.
 */
class EncryptedConfig(encrypted: String?) {
    val segment1: String = ""
    val segment2: String = ""
    val segment3: String = ""
}
