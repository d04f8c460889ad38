package app.facebook

import Q2.H_2

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor

import com.facebook.AccessToken
import com.facebook.GraphRequest

import java.io.File
import java.io.FileNotFoundException

import y2.h_2
import y2.v_2

object StagingResourceRequests {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun buildImageUploadRequest(
        token: AccessToken?, imageUri: Uri, callback: H_2?
    ): GraphRequest {
        val path = imageUri.path
        // The scheme match ignores case. A file Uri with a null path fails this test and also
        // fails the content test, so it throws.
        if ("file".equals(imageUri.scheme, true) && path != null) {
            // Opening read-only throws FileNotFoundException when the path is missing, which the
            // method declares.
            val fd = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
            val descriptor = GraphRequest.ParcelableResourceWithMimeType(fd)
            val parameters = Bundle(1)
            parameters.putParcelable("file", descriptor)
            return GraphRequest(
                token,
                "me/staging_resources",
                parameters,
                v_2.POST,
                callback
            )
        } else if ("content".equals(imageUri.scheme, true)) {
            // A content Uri is wrapped directly, without opening a descriptor here.
            val descriptor = GraphRequest.ParcelableResourceWithMimeType(imageUri)
            val parameters = Bundle(1)
            parameters.putParcelable("file", descriptor)
            return GraphRequest(
                token,
                "me/staging_resources",
                parameters,
                v_2.POST,
                callback
            )
        } else {
            throw h_2("The image Uri must be either a file:// or content:// Uri")
        }
    }
}
