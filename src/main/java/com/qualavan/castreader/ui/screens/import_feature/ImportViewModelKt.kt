/*
 * Declares a file-private log tag under the JVM class name ImportViewModelKt.
 */
@file:JvmName("ImportViewModelKt")

package com.qualavan.castreader.ui.screens.import_feature

private const val TAG = "ImportViewModel"
