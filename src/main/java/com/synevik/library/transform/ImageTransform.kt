/*
 * Declares an internal marker interface with no members.
 */
package com.synevik.library.transform

internal interface ImageTransform
