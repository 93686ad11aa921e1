/*
 * Models an image record whose metadata and bytes come from ErgImageDAO, and decodes those bytes
 * into a bitmap sized to a target width or height. Gson writes only dbId and fileName, because
 * every other property and both lazy delegates are transient. On reading JSON, the nested
 * Deserializer fetches the whole record again from the DAO by file name. The bytes are fetched
 * once, on first use of image, and loadBitmap decodes them.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import gov.nih.nlm.utility.VersionedSerializationKey
import gov.nih.nlm.utility.VersionedSerializationKeySet
import gov.nih.nlm.utility.dataAccess.data.Version
import gov.nih.nlm.utility.dataAccess.ext.get
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgImageDAO

import java.lang.reflect.Type

class ErgImage(
    val dbId: Int,
    private val fileName: String,
    @Transient
    val imageType: ErgImageType,
    @Transient
    val guidePageNumber1: Int?,
    @Transient
    val guidePageNumber2: Int?,
    @Transient
    val imageWidth: Int,
    @Transient
    val imageHeight: Int,
    @Transient
    val title: String,
    @Transient
    val text: String?,
    @Transient
    val searchValueId: Int?
) {
    @delegate:Transient
    val hasGuidePageNumber2: Boolean by lazy { guidePageNumber2 != null }

    /**
     * Builds the object from the DAO rather than from JSON fields, since most fields are never
     * written.
     */
    class Deserializer : JsonDeserializer<ErgImage?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ErgImage? {
            // FILE_NAME_FIELD pairs the key names fileName and mFilename with versions, so either
            // name can be read; a null json skips the DAO call.
            val ergImage = json?.asJsonObject?.get(FILE_NAME_FIELD)?.asString?.let {
                ErgImageDAO().retrieve(it)
            }
            // A failed lookup is logged and returns null rather than throwing.
            if (ergImage == null) {
                Log.e(
                    this::class.java.toString(),
                    "Cannot deserialize ERG image: ${json?.asJsonObject}",
                )
            }
            return ergImage
        }
    }
    /**
     * Loaded by dbId on first access and then kept for later loadBitmap calls.
     */
    @delegate:Transient
    val image: ByteArray? by lazy {
        ErgImageDAO().retrieveImageData(dbId)
    }

    enum class ErgImageType(
        val dbId: Int
    ) {
        Placard(1),
        Rail(2),
        Road(3);

        companion object {
            /**
             * first throws NoSuchElementException when no constant has the given id.
             */
            fun valueOf(dbId: Int) = values().first { it.dbId == dbId }
            fun deserialize(json: String): ErgImageType = Gson().fromJson(json, ErgImageType::class.java)
        }

        /**
         * Gson writes an enum as its quoted constant name, which deserialize reads back.
         */
        fun serialize(): String = Gson().toJson(this)
    }

    fun loadBitmap(
        dim: ScaleDim
    ) = image?.let {
        // Read only the image bounds first to work out the scale.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(
            it,
            0,
            it.size,
            options
        )
        val scale: Double
        val scaledWidth: Int
        val scaledHeight: Int
        // Example: a 1200x800 image scaled to Width 300 gives scale 4.0, scaledWidth 300 and
        // scaledHeight 800 / 4 = 200.
        when (dim.scaleTo) {
            Dimension.Width -> {
                scale = options.outWidth.toDouble() / dim.dimensionVal.toDouble()
                scaledWidth = dim.dimensionVal
                scaledHeight = (options.outHeight / scale).toInt()
            }
            Dimension.Height -> {
                scale = options.outHeight.toDouble() / dim.dimensionVal.toDouble()
                scaledWidth = (options.outWidth / scale).toInt()
                scaledHeight = dim.dimensionVal
            }
        }
        val localOptions = BitmapFactory.Options()
        // The scale is truncated, so 4.0 decodes at a quarter of each side and 2.7 at factor 2;
        // createScaledBitmap then sets the exact size.
        localOptions.inSampleSize = scale.toInt()
        val scaledBmap = BitmapFactory.decodeByteArray(
            it,
            0,
            it.size,
            localOptions
        )
        val bmap = scaledBmap.copy(Bitmap.Config.ARGB_8888, true)

        Bitmap.createScaledBitmap(
            bmap,
            scaledWidth,
            scaledHeight,
            true
        ).also {
            // Only the intermediate copy is recycled; the result is the scaled bitmap, or null
            // when image is null.
            bmap.recycle()
        }
    }

    enum class Dimension {
        Width,
        Height
    }

    /**
     * dimensionVal sets the pixel size of the side named by scaleTo, and the other side keeps the
     * aspect ratio.
     */
    class ScaleDim(
        val dimensionVal: Int,
        val scaleTo: Dimension
    )

    companion object {
        private val FILE_NAME_FIELD = VersionedSerializationKeySet(
            arrayListOf(
                VersionedSerializationKey("fileName", Version("6.0.197")),
                VersionedSerializationKey("mFilename", Version("6.0.0"))
            )
        )

        fun findImages(type: ErgImageType) = ErgImageDAO().findImages(type)
        fun findIndexedImages(type: ErgImageType) = ErgImageDAO().findIndexedImages(type)
    }
}
