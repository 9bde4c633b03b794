/*
 * Converts HistoryRecord to and from JSON for Moshi. Reading walks the object once, matches each
 * key to an index in a fixed name table, and stores the value in a local variable. A bit mask
 * tracks which defaulted properties were present. If all of them were present, the primary
 * constructor is called directly. Otherwise, a cached reflective handle to Kotlin's synthetic
 * defaults constructor lets the missing ones take their declared defaults. Writing emits all
 * sixteen properties in declaration order.
 */
package com.qualavan.castreader.data.local

import com.qualavan.castreader.cloud.model.CloudRemoteReference
import com.qualavan.castreader.cloud.model.DocumentOrigin
import com.qualavan.castreader.cloud.model.DocumentPersistencePolicy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class HistoryRecordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HistoryRecord>() {
  /**
   * The when branches in fromJson and the mask bits both assume this key order, which matches the
   * constructor parameter order, so index i also stands for parameter i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "sourceKind", "sourceUrl", "language", "createdAt", "lastOpenedAt", "cover", "origin",
      "persistencePolicy", "stableDocumentId", "contentSessionKey", "remoteReference",
      "youtubeCacheStorageKey", "youtubeProgressMs", "youtubeDurationMs")

  /**
   * Serves the non-null string properties id, title, sourceKind and language.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Serves sourceUrl, cover, stableDocumentId, contentSessionKey and youtubeCacheStorageKey, all
   * of which may be JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sourceUrl")

  /**
   * Used for the two non-null timestamps; fromJson turns a null result from it into
   * unexpectedNull.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createdAt")

  private val originAdapter: JsonAdapter<DocumentOrigin> = moshi.adapter(DocumentOrigin::class.java,
      emptySet(), "origin")

  private val persistencePolicyAdapter: JsonAdapter<DocumentPersistencePolicy> =
      moshi.adapter(DocumentPersistencePolicy::class.java, emptySet(), "persistencePolicy")

  private val remoteReferenceAdapter: JsonAdapter<CloudRemoteReference?> =
      moshi.adapter(CloudRemoteReference::class.java, emptySet(), "remoteReference")

  /**
   * Uses the boxed Long type, so youtubeProgressMs and youtubeDurationMs can read and write JSON
   * null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "youtubeProgressMs")

  /**
   * Filled lazily the first time a record lacks a defaulted property; volatile so that a reference
   * cached on one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<HistoryRecord>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("HistoryRecord").append(')') }

  override fun fromJson(reader: JsonReader): HistoryRecord {
      var id: String? = null
      var title: String? = null
      var sourceKind: String? = null
      var sourceUrl: String? = null
      var language: String? = null
      // Starts at 0L rather than null, because newInstance cannot unbox null into the primitive
      // long parameters. When the key is absent, the set mask bit makes the constructor use the
      // declared default anyway.
      var createdAt: Long? = 0L
      var lastOpenedAt: Long? = 0L
      var cover: String? = null
      var origin: DocumentOrigin? = null
      var persistencePolicy: DocumentPersistencePolicy? = null
      var stableDocumentId: String? = null
      var contentSessionKey: String? = null
      var remoteReference: CloudRemoteReference? = null
      var youtubeCacheStorageKey: String? = null
      var youtubeProgressMs: Long? = null
      var youtubeDurationMs: Long? = null
      // Every bit starts set; bit i stands for constructor parameter i and is cleared when that
      // property is read, so a bit still set means use the default. Bits 0 to 2 (id, title,
      // sourceKind) have no default and stay set.
      var mask: Int = -1
      reader.beginObject()
      // A repeated key simply overwrites the earlier value, so its last occurrence wins.
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          // For required properties, an explicit JSON null throws unexpectedNull here, while an
          // absent key is caught only after the loop by missingProperty.
          0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          2 -> sourceKind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceKind",
              "sourceKind", reader)
          3 -> {
              sourceUrl = nullableStringAdapter.fromJson(reader)
              // Clears bit 3, the sourceUrl parameter; each later branch clears the bit equal to
              // its own index.
              mask = mask and 0xfffffff7.toInt()
          }
          4 -> {
              // Although language has a default, an explicit null is rejected here, unlike the
              // nullable defaulted properties.
              language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
                  "language", reader)
              mask = mask and 0xffffffef.toInt()
          }
          5 -> {
              createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                  "createdAt", reader)
              mask = mask and 0xffffffdf.toInt()
          }
          6 -> {
              lastOpenedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "lastOpenedAt", "lastOpenedAt", reader)
              mask = mask and 0xffffffbf.toInt()
          }
          7 -> {
              cover = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xffffff7f.toInt()
          }
          8 -> {
              origin = originAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin",
                  "origin", reader)
              mask = mask and 0xfffffeff.toInt()
          }
          9 -> {
              persistencePolicy = persistencePolicyAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("persistencePolicy", "persistencePolicy", reader)
              mask = mask and 0xfffffdff.toInt()
          }
          10 -> {
              stableDocumentId = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xfffffbff.toInt()
          }
          11 -> {
              contentSessionKey = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xfffff7ff.toInt()
          }
          12 -> {
              remoteReference = remoteReferenceAdapter.fromJson(reader)
              mask = mask and 0xffffefff.toInt()
          }
          13 -> {
              youtubeCacheStorageKey = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xffffdfff.toInt()
          }
          14 -> {
              youtubeProgressMs = nullableLongAdapter.fromJson(reader)
              mask = mask and 0xffffbfff.toInt()
          }
          15 -> {
              youtubeDurationMs = nullableLongAdapter.fromJson(reader)
              mask = mask and 0xffff7fff.toInt()
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xffff0007 means bits 3 to 15 are all cleared, so every defaulted property was present and
      // the casts below see real values. Example: input missing only cover leaves bit 7 set,
      // giving 0xffff0087, so control falls through to the reflective path.
      if (mask == 0xffff0007.toInt()) {
        // All parameters specified
        return HistoryRecord(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          sourceKind = sourceKind ?: throw Util.missingProperty("sourceKind", "sourceKind",
              reader),
          sourceUrl = sourceUrl,
          language = language as String,
          createdAt = createdAt!!,
          lastOpenedAt = lastOpenedAt!!,
          cover = cover,
          origin = origin as DocumentOrigin,
          persistencePolicy = persistencePolicy as DocumentPersistencePolicy,
          stableDocumentId = stableDocumentId,
          contentSessionKey = contentSessionKey,
          remoteReference = remoteReference,
          youtubeCacheStorageKey = youtubeCacheStorageKey,
          youtubeProgressMs = youtubeProgressMs,
          youtubeDurationMs = youtubeDurationMs
        )
      }

      // The parameter types mirror the HistoryRecord constructor, followed by one Int mask
      // covering the sixteen parameters and the DefaultConstructorMarker, which is the shape of
      // Kotlin's synthetic defaults constructor.
      val localConstructor: Constructor<HistoryRecord> = this.constructorRef ?: HistoryRecord::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, DocumentOrigin::class.java, DocumentPersistencePolicy::class.java, String::class.java, String::class.java, CloudRemoteReference::class.java, String::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Absent defaulted values are passed as null or 0L and are ignored because their mask bits
      // are set; required properties are still checked first.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          sourceKind ?: throw Util.missingProperty("sourceKind", "sourceKind", reader),
          sourceUrl,
          language,
          createdAt,
          lastOpenedAt,
          cover,
          origin,
          persistencePolicy,
          stableDocumentId,
          contentSessionKey,
          remoteReference,
          youtubeCacheStorageKey,
          youtubeProgressMs,
          youtubeDurationMs,
          mask,
          /* DefaultConstructorMarker */ null
      )
  }

  /**
   * Writes every key in the same order as options, including null-valued ones; whether a
   * null-valued key actually appears depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: HistoryRecord?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      stringAdapter.toJson(writer, value.id)
      writer.name("title")
      stringAdapter.toJson(writer, value.title)
      writer.name("sourceKind")
      stringAdapter.toJson(writer, value.sourceKind)
      writer.name("sourceUrl")
      nullableStringAdapter.toJson(writer, value.sourceUrl)
      writer.name("language")
      stringAdapter.toJson(writer, value.language)
      writer.name("createdAt")
      longAdapter.toJson(writer, value.createdAt)
      writer.name("lastOpenedAt")
      longAdapter.toJson(writer, value.lastOpenedAt)
      writer.name("cover")
      nullableStringAdapter.toJson(writer, value.cover)
      writer.name("origin")
      originAdapter.toJson(writer, value.origin)
      writer.name("persistencePolicy")
      persistencePolicyAdapter.toJson(writer, value.persistencePolicy)
      writer.name("stableDocumentId")
      nullableStringAdapter.toJson(writer, value.stableDocumentId)
      writer.name("contentSessionKey")
      nullableStringAdapter.toJson(writer, value.contentSessionKey)
      writer.name("remoteReference")
      remoteReferenceAdapter.toJson(writer, value.remoteReference)
      writer.name("youtubeCacheStorageKey")
      nullableStringAdapter.toJson(writer, value.youtubeCacheStorageKey)
      writer.name("youtubeProgressMs")
      nullableLongAdapter.toJson(writer, value.youtubeProgressMs)
      writer.name("youtubeDurationMs")
      nullableLongAdapter.toJson(writer, value.youtubeDurationMs)
      writer.endObject()
  }
}
