/*
 * Converts CloudDocumentOrigin to and from a JSON object with Moshi. fromJson matches each name
 * against a fixed options list, reads its value with one of four delegate adapters fetched from
 * the Moshi instance at construction, and records in a bit mask which defaulted properties
 * appeared. When all six defaulted properties appeared, it calls the primary constructor.
 * Otherwise it calls the Kotlin synthetic defaults constructor, looked up reflectively once and
 * cached, and passes the mask so that absent properties take their defaults. toJson writes all ten
 * properties in declaration order.
 */
package com.qualavan.castreader.cloud.model

import cloud.CloudProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "EmptyRange", "LocalVariableName",
    "RedundantExplicitType", "LocalVariableType", "PropertyName", "RedundantVisibilityModifier",
    "RedundantUnitReturnType", "Unchecked", "UnusedImport")
public class CloudDocumentOriginJsonAdapter(moshi: Moshi) : JsonAdapter<CloudDocumentOrigin>() {
  /**
   * selectName returns a name's position in this list, so this order must match the when branches
   * in fromJson, from 0 for provider to 9 for modifiedAtEpochMillis.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "accountKey", "maskedAccountHint",
      "driveId", "remoteItemId", "revision", "resourceKey", "originalName", "mimeType",
      "modifiedAtEpochMillis")

  private val providerAdapter: JsonAdapter<CloudProvider> = moshi.adapter<CloudProvider>(CloudProvider::class.java, emptySet(), "provider")

  /**
   * Shared by accountKey, remoteItemId and originalName; fromJson itself rejects a JSON null for
   * these three.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "accountKey")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "maskedAccountHint")

  /**
   * The boxed Long type is requested because the property is nullable and must be able to hold
   * null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "modifiedAtEpochMillis")

  @Volatile
  private var constructorRef: Constructor<CloudDocumentOrigin>? = null

  /**
   * 41 is the exact result length: 21 characters of prefix, 19 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CloudDocumentOrigin").append(')') }

  /**
   * The required properties provider, accountKey, remoteItemId and originalName throw
   * unexpectedNull on an explicit JSON null and missingProperty when absent; nullable ones accept
   * null. A repeated name overwrites the earlier value.
   */
  public override fun fromJson(reader: JsonReader): CloudDocumentOrigin {
    var provider: CloudProvider? = null
    var accountKey: String? = null
    var maskedAccountHint: String? = null
    var driveId: String? = null
    var remoteItemId: String? = null
    var revision: String? = null
    var resourceKey: String? = null
    var originalName: String? = null
    var mimeType: String? = null
    var modifiedAtEpochMillis: Long? = null
    // Starts with all bits set; reading a defaulted property clears the bit at its constructor
    // position, even when the value is null, while bits for required properties stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          provider = providerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
              "provider", reader)
        }
        1 -> {
          accountKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountKey",
              "accountKey", reader)
        }
        2 -> {
          maskedAccountHint = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          driveId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          remoteItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remoteItemId",
              "remoteItemId", reader)
        }
        5 -> {
          revision = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          resourceKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          originalName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalName",
              "originalName", reader)
        }
        8 -> {
          mimeType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          modifiedAtEpochMillis = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffc93 is -1 with bits 2, 3, 5, 6, 8 and 9 cleared (4+8+32+64+256+512 = 0x36c), meaning
    // every defaulted property appeared. Since all defaults here are null, both branches produce
    // the same values and the mask only chooses the constructor.
    if (mask0 == 0xfffffc93.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CloudDocumentOrigin(
          provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
          accountKey = accountKey ?: throw Util.missingProperty("accountKey", "accountKey", reader),
          maskedAccountHint = maskedAccountHint,
          driveId = driveId,
          remoteItemId = remoteItemId ?: throw Util.missingProperty("remoteItemId", "remoteItemId", reader),
          revision = revision,
          resourceKey = resourceKey,
          originalName = originalName ?: throw Util.missingProperty("originalName", "originalName", reader),
          mimeType = mimeType,
          modifiedAtEpochMillis = modifiedAtEpochMillis
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CloudDocumentOrigin> = this.constructorRef ?:
          CloudDocumentOrigin::class.java.getDeclaredConstructor(CloudProvider::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Argument order must match the getDeclaredConstructor parameter list: the ten properties,
      // then the mask, whose set bits select defaults, then null for the marker parameter.
      return localConstructor.newInstance(
          provider ?: throw Util.missingProperty("provider", "provider", reader),
          accountKey ?: throw Util.missingProperty("accountKey", "accountKey", reader),
          maskedAccountHint,
          driveId,
          remoteItemId ?: throw Util.missingProperty("remoteItemId", "remoteItemId", reader),
          revision,
          resourceKey,
          originalName ?: throw Util.missingProperty("originalName", "originalName", reader),
          mimeType,
          modifiedAtEpochMillis,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so nullable use needs nullSafe(). Each name
   * is followed by its value through the same adapter used when reading.
   */
  public override fun toJson(writer: JsonWriter, value: CloudDocumentOrigin?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("provider")
    providerAdapter.toJson(writer, value.provider)
    writer.name("accountKey")
    stringAdapter.toJson(writer, value.accountKey)
    writer.name("maskedAccountHint")
    nullableStringAdapter.toJson(writer, value.maskedAccountHint)
    writer.name("driveId")
    nullableStringAdapter.toJson(writer, value.driveId)
    writer.name("remoteItemId")
    stringAdapter.toJson(writer, value.remoteItemId)
    writer.name("revision")
    nullableStringAdapter.toJson(writer, value.revision)
    writer.name("resourceKey")
    nullableStringAdapter.toJson(writer, value.resourceKey)
    writer.name("originalName")
    stringAdapter.toJson(writer, value.originalName)
    writer.name("mimeType")
    nullableStringAdapter.toJson(writer, value.mimeType)
    writer.name("modifiedAtEpochMillis")
    nullableLongAdapter.toJson(writer, value.modifiedAtEpochMillis)
    writer.endObject()
  }
}
