/*
 * Converts DocumentListResponse to and from a JSON object with a single documents key. The list is
 * handled by a Moshi adapter for List of Document, which relies on the Moshi instance for each
 * element. Reading uses the same mask scheme as DocumentJsonAdapter, with documents at bit 0.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DocumentListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DocumentListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("documents")

  private val nullableListOfDocumentAdapter: JsonAdapter<List<Document>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Document::class.java), emptySet(),
      "documents")

  @Volatile
  private var constructorRef: Constructor<DocumentListResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DocumentListResponse").append(')') 
  }

  override fun fromJson(reader: JsonReader): DocumentListResponse {
    var documents: List<Document>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // documents
          documents = nullableListOfDocumentAdapter.fromJson(reader)
          // Clearing bit 0 records that documents was present, even if its value is JSON null.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFE means the key was seen, so the value that was read, possibly null, is passed
    // directly.
    if (mask0 == 0xFFFFFFFE.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DocumentListResponse(
          documents = documents
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<DocumentListResponse> = constructorRef ?:
        DocumentListResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
    }
    // Reached when documents is absent: mask0 stays -1 with bit 0 set, so the default constructor
    // applies the null default.
    return localConstructor.newInstance(
        documents,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: DocumentListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("documents")
    // A null list is handed to the nullable list adapter rather than having its key skipped here.
    nullableListOfDocumentAdapter.toJson(writer, value_.documents)
    writer.endObject()
  }
}
