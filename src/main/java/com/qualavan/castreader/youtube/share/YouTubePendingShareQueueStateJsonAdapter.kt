/*
 * Converts YouTubePendingShareQueueState to and from JSON and hands each list element to the
 * YouTubePendingShare adapter. Both keys may be absent, but an explicit null for either one
 * throws. mask0 records which keys appeared and chooses between the primary constructor and the
 * cached default-argument constructor.
 */
package com.qualavan.castreader.youtube.share

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubePendingShareQueueStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<YouTubePendingShareQueueState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("schemaVersion", "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "schemaVersion")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi can resolve the
   * YouTubePendingShare adapter for each item.
   */
  private val listAdapter: JsonAdapter<List<YouTubePendingShare>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, YouTubePendingShare::class.java),
      emptySet(), "items")

  @Volatile
  private var cachedConstructor: Constructor<YouTubePendingShareQueueState>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("YouTubePendingShareQueueState").append(')') }

  override fun fromJson(reader: JsonReader): YouTubePendingShareQueueState {
    // This starts at 0 rather than null because the default-argument constructor takes a primitive
    // int, which cannot receive null. When the key is absent, this 0 is ignored in favour of the
    // default of 1.
    var schemaVersion: Int? = 0
    var items: List<YouTubePendingShare>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          schemaVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schemaVersion",
              "schemaVersion", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          items = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 were both cleared. {"items":[]} gives 0xfffffffd, so
    // schemaVersion falls back to 1. {} keeps -1 and yields version 1 with an empty list.
    if (mask0 == 0xfffffffc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return YouTubePendingShareQueueState(
        schemaVersion = schemaVersion as Int,
        items = items as List<YouTubePendingShare>
      )
    } else {
      val localConstructor: Constructor<YouTubePendingShareQueueState> = this.cachedConstructor ?:
          YouTubePendingShareQueueState::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      return localConstructor.newInstance(
          schemaVersion,
          items,
          mask0,
          null
      )
    }
  }

  /**
   * Writes both keys every time. A null state throws unless the adapter is wrapped with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: YouTubePendingShareQueueState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("schemaVersion")
    intAdapter.toJson(writer, value_.schemaVersion)
    writer.name("items")
    listAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
