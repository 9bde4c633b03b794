/*
 * OCR column layouts; only a single-column value is defined.
 */
package com.qualavan.castreader.data.model

enum class OcrColumn { SINGLE }
