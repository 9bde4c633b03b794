package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 合集实体
 */
@JsonClass(generateAdapter = true)
data class BookCollection(
    val id: String,

    val name: String,                          // 合集名称

    @Json(name = "nameKey")
    val nameKey: String,                       // 名称索引键

    val slug: String,                          // URL 友好标识

    val type: String,                          // 合集类型

    val icon: String? = null,                  // 图标

    val description: String? = null,            // 描述

    val priority: Int? = null,                  // 显示优先级

    @Json(name = "activeStartDate")
    val activeStartDate: String? = null,

    @Json(name = "activeEndDate")
    val activeEndDate: String? = null
)
