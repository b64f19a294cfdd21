/*
 * Receives a contact pick's error code and chosen (id, name) pairs.
 */
package com.tencent.wemeet.sdk.auth.impl

interface ContactPickCallback {
    fun onPicked(errCode: Int, contacts: List<Pair<String, String>>)
}
