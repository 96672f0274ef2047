/*
 * Stand-in for the image picker library com.github.dhaval2404:imagepicker (not served by the registries
 * here). ImagePickerActivity takes a photo with the system camera app or picks an image file through the
 * system's document picker, crops it to a centred square when asked, scales it down to the maximum size
 * and returns a file: Uri of the result (PNG for PNG sources, else JPEG) in the app's cache folder.
 * Only the members the app calls are here.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

object ImagePicker {
    const val RESULT_ERROR = 64
    private const val EXTRA_ERROR = "extra.error"
    internal const val EXTRA_CAMERA = "extra.camera"
    internal const val EXTRA_MIME_TYPES = "extra.mime_types"
    internal const val EXTRA_CROP_SQUARE = "extra.crop_square"
    internal const val EXTRA_MAX_SIZE = "extra.max_size"

    fun with(fragment: Fragment) = Builder(fragment)

    fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown error"

    internal fun errorIntent(message: String) = Intent().putExtra(EXTRA_ERROR, message)

    class Builder(private val fragment: Fragment) {
        // Without cameraOnly() this stub goes straight to the document picker, while the library
        // first asks the user to choose camera or gallery.
        private var camera = false
        private var mimeTypes = arrayOf("image/*")
        private var cropSquare = false
        private var maxSize = 0

        fun cameraOnly() = apply { camera = true }
        fun galleryOnly() = apply { camera = false }
        fun galleryMimeTypes(types: Array<String>) = apply { mimeTypes = types }
        fun cropSquare() = apply { cropSquare = true }
        // Only the smaller bound is kept and applied to the longest side (1080×1920 caps both
        // sides at 1080), while the library keeps width and height as separate limits.
        fun maxResultSize(width: Int, height: Int) = apply { maxSize = minOf(width, height) }

        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(Intent(fragment.requireContext(), ImagePickerActivity::class.java)
                .putExtra(EXTRA_CAMERA, camera).putExtra(EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(EXTRA_CROP_SQUARE, cropSquare).putExtra(EXTRA_MAX_SIZE, maxSize))
        }
    }
}

class ImagePickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val source = if (intent.getBooleanExtra(ImagePicker.EXTRA_CAMERA, false)) {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        } else {
            val types = intent.getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES) ?: arrayOf("image/*")
            Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(if (types.size == 1) types[0] else "image/*").putExtra(Intent.EXTRA_MIME_TYPES, types)
        }
        try {
            startActivityForResult(source, 1)
        } catch (e: Exception) {
            finishWith(ImagePicker.RESULT_ERROR, ImagePicker.errorIntent("No app to pick an image: ${e.message}"))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return finishWith(RESULT_CANCELED, null)
        try {
            val uri = data?.data
            val png = uri != null && contentResolver.getType(uri) == "image/png"
            @Suppress("DEPRECATION")
            val image = if (uri != null) contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
                else data?.extras?.get("data") as Bitmap?
            requireNotNull(image) { "The picked file is not an image" }
            val file = File(cacheDir, "image_picker_${System.currentTimeMillis()}.${if (png) "png" else "jpg"}")
            file.outputStream().use {
                shape(image).compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
            }
            finishWith(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        } catch (e: Exception) {
            finishWith(ImagePicker.RESULT_ERROR, ImagePicker.errorIntent(e.message ?: e.toString()))
        }
    }

    private fun shape(source: Bitmap): Bitmap {
        var image = source
        // The stub crops the centred square itself, with no crop screen, while the library's
        // cropSquare lets the user place the square.
        if (intent.getBooleanExtra(ImagePicker.EXTRA_CROP_SQUARE, false)) {
            val side = minOf(image.width, image.height)
            image = Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
        }
        val max = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE, 0)
        val longest = maxOf(image.width, image.height)
        if (max in 1 until longest) {
            image = Bitmap.createScaledBitmap(image, image.width * max / longest, image.height * max / longest, true)
        }
        return image
    }

    private fun finishWith(code: Int, data: Intent?) {
        setResult(code, data)
        finish()
    }
}
