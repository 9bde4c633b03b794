/*
 * Converts CloudRemoteReference to and from a JSON object with Moshi, handing the nested origin to
 * the CloudDocumentOrigin adapter that the Moshi instance supplies. fromJson reads the five
 * properties and tracks in a mask whether contentRevision and exportFormat appeared. It then uses
 * either the primary constructor or the cached synthetic defaults constructor. The mask matters
 * here: an absent contentRevision takes origin.revision, while an explicit JSON null stays null.
 * toJson writes the five properties.
 */
package com.qualavan.castreader.cloud.model

import cloud.DocumentFormat
import cloud.ExportFormat
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "EmptyRange", "LocalVariableName",
    "RedundantExplicitType", "LocalVariableType", "PropertyName", "RedundantVisibilityModifier",
    "RedundantUnitReturnType", "Unchecked", "UnusedImport")
public class CloudRemoteReferenceJsonAdapter(moshi: Moshi) :
    JsonAdapter<CloudRemoteReference>() {
  /**
   * Positions 0 to 4 are the branch indexes in fromJson; contentRevision and exportFormat, at 2
   * and 3, are the only defaulted constructor parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("origin", "effectiveFormat", "contentRevision",
      "exportFormat", "contentSessionKey")

  /**
   * Each delegate is fetched once when this adapter is built, so construction fails if Moshi
   * cannot supply adapters for CloudDocumentOrigin, DocumentFormat or ExportFormat.
   */
  private val originAdapter: JsonAdapter<CloudDocumentOrigin> =
      moshi.adapter<CloudDocumentOrigin>(CloudDocumentOrigin::class.java, emptySet(), "origin")

  private val effectiveFormatAdapter: JsonAdapter<DocumentFormat> =
      moshi.adapter<DocumentFormat>(DocumentFormat::class.java, emptySet(), "effectiveFormat")

  /**
   * contentRevision and contentSessionKey resolve the same String type; the non-null rule for the
   * session key is enforced in fromJson.
   */
  private val contentRevisionAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "contentRevision")

  private val exportFormatAdapter: JsonAdapter<ExportFormat?> =
      moshi.adapter<ExportFormat?>(ExportFormat::class.java, emptySet(), "exportFormat")

  private val contentSessionKeyAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "contentSessionKey")

  /**
   * Filled on the first read that lacks a defaulted property and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<CloudRemoteReference>? = null

  /**
   * 42 = 21-character prefix + 20-character class name + closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CloudRemoteReference").append(')') }

  public override fun fromJson(reader: JsonReader): CloudRemoteReference {
    var origin: CloudDocumentOrigin? = null
    var effectiveFormat: DocumentFormat? = null
    var contentRevision: String? = null
    var exportFormat: ExportFormat? = null
    var contentSessionKey: String? = null
    // Bit 2 tracks contentRevision and bit 3 exportFormat; each is cleared when its name is read,
    // whatever the value.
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
          origin = originAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin", "origin",
              reader)
        }
        1 -> {
          effectiveFormat = effectiveFormatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("effectiveFormat", "effectiveFormat", reader)
        }
        2 -> {
          contentRevision = contentRevisionAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          exportFormat = exportFormatAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          contentSessionKey = contentSessionKeyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contentSessionKey", "contentSessionKey", reader)
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared (4+8 = 0xc), so both defaulted names appeared.
    // Example: JSON without contentRevision but with exportFormat leaves mask 0xfffffff7, and the
    // defaults constructor then sets contentRevision from origin.revision, say "r7"; with
    // "contentRevision": null the value stays null.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CloudRemoteReference(
          origin = origin ?: throw Util.missingProperty("origin", "origin", reader),
          effectiveFormat = effectiveFormat ?: throw Util.missingProperty("effectiveFormat",
              "effectiveFormat", reader),
          contentRevision = contentRevision,
          exportFormat = exportFormat,
          contentSessionKey = contentSessionKey ?:
              throw Util.missingProperty("contentSessionKey", "contentSessionKey", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CloudRemoteReference> = this.constructorRef ?:
          CloudRemoteReference::class.java.getDeclaredConstructor(CloudDocumentOrigin::class.java,
          DocumentFormat::class.java, String::class.java, ExportFormat::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Passes the five properties, the mask and null for the marker; the constructor computes a
      // default only where a bit is still set, using the origin passed first.
      return localConstructor.newInstance(
          origin ?: throw Util.missingProperty("origin", "origin", reader),
          effectiveFormat ?: throw Util.missingProperty("effectiveFormat", "effectiveFormat",
              reader),
          contentRevision,
          exportFormat,
          contentSessionKey ?: throw Util.missingProperty("contentSessionKey", "contentSessionKey",
              reader),
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws. The nested origin is written as an object by originAdapter, and
   * referenceDigest is not written because it is not among the listed names.
   */
  public override fun toJson(writer: JsonWriter, value: CloudRemoteReference?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("origin")
    originAdapter.toJson(writer, value.origin)
    writer.name("effectiveFormat")
    effectiveFormatAdapter.toJson(writer, value.effectiveFormat)
    writer.name("contentRevision")
    contentRevisionAdapter.toJson(writer, value.contentRevision)
    writer.name("exportFormat")
    exportFormatAdapter.toJson(writer, value.exportFormat)
    writer.name("contentSessionKey")
    contentSessionKeyAdapter.toJson(writer, value.contentSessionKey)
    writer.endObject()
  }
}
