/*
 * Enumerates five status values, declared from PENDING to ERROR in this order.
 */
package com.qualavan.castreader.data.model

enum class TTSStatus { PENDING, LOADING, STREAMING, READY, ERROR }
