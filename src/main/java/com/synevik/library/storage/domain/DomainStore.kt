/*
 * Declares one nullable domain string that implementations persist.
 */
package com.synevik.library.storage.domain

internal interface DomainStore {
    var domain: String?
}
