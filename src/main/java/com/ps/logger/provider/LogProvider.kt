package com.ps.logger.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.boost.core2.AppContext
import ipc.BinderHolder

class LogProvider :  ContentProvider() {

    companion object {
        @JvmField
        val contentUri: String

        /**
         * Runs once, when the class is first loaded; reads the "authorities" meta-data and falls
         * back to the default authority when that key is missing.
         */
        init {
            val info = AppContext.getPackageManager2().getApplicationInfo(
                AppContext.getContext2().packageName, PackageManager.GET_META_DATA
            )
            val authorities = info.metaData.getString("authorities") ?: "com.ps.logger.provider"
            contentUri = "content://$authorities"
        }
    }

    override fun onCreate(): Boolean {
        Log.d("LogProvider", "LogProvider onCreate ${AppContext.getProcessName()}")
        return true
    }

    /**
     * Any call carrying extras swaps the held binder: the old one is unlinked from the death
     * recipient before the new one is linked and stored.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Log.d("LogProvider", "LogProvider call $method")
        if (extras != null) {
            val binder = extras.getBinder("key_state")
            BinderHolder.binder?.unlinkToDeath(BinderHolder.deathRecipient, 0)
            binder?.linkToDeath(BinderHolder.deathRecipient, 0)
            // Extras without "key_state" store null here, which clears the held binder.
            BinderHolder.binder = binder
        }
        return super.call(method, arg, extras)
    }

    /**
     * The provider serves no data; all CRUD methods return null or 0 and only call does work.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
