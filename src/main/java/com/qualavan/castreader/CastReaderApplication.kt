/*
 * Marks the app for Hilt, whose base class builds and injects its singleton component.
 */
package com.qualavan.castreader

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class CastReaderApplication : Hilt_CastReaderApplication()
