/*
 * Holds the server URLs the app connects to, loaded from a bundled asset, and hands them out
 * either as the first entry or in turn. `loadServers` reads "server.json" and parses it with Gson
 * into a list of entities. It then decodes each URL through `CryptUtil.decryptIfEncoded` and
 * stores the list in `AppConfig.appConfig.servers`, where `firstServer` and `nextServer` read it.
 * `loadServers` also resets the shared rotation counter, so each successful load starts the
 * rotation over.
 */
package com.dalberel.molin.entity

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.AppContextHelper

@Keep
class ServerEntity {
    /**
     * Reading a null value stores the http fallback in the field and returns it, so this getter
     * never yields null.
     */
    var DisplayURL: String? = "https://www.display.example"
        get() {
            if (field == null) {
                field = "http://www.display.example"
            }
            return field
        }

    var ServerURL: String? = "https://www.server.example/"

    var ServiceURL: String? = "https://www.service.example/"

    companion object {
        /**
         * Gives the first non-null entry of the loaded list, or a new entity with the default URLs
         * when no list is loaded or it is empty.
         */
        val firstServer: ServerEntity
            get() {
                val servers = AppConfig.appConfig.servers
                return if (servers != null && servers.size > 0) {
                    servers.filterNotNull()[0]
                } else ServerEntity()
            }

        /**
         * Grows by one per `nextServer` call; the modulo keeps the pick in range, e.g. with three
         * servers the fifth call uses 4 % 3 = 1.
         */
        private var nextIndex = 0

        /**
         * The entries of the loaded server list in turn, from the first after each load; after the last
         * it starts again.
         */
        fun nextServer(): ServerEntity {
            val servers = AppConfig.appConfig.servers
            return servers[nextIndex++ % servers.size]
        }

        fun loadServers(context: Context?): List<ServerEntity> {
            var servers: List<ServerEntity>
            // The context must be non-null here.
            val server = AppContextHelper.readAssetFile(context!!, "server.json")
            val listType = ServerListToken().type
            val gson = Gson()
            // Set before parsing so the catch branch returns an empty list.
            servers = ArrayList()
            try {
                servers = gson.fromJson(server, listType)
            } catch (ex: JsonSyntaxException) {
                // An unreadable list yields an empty result and leaves the config as it is
                return servers
            }
            // A value of 11 characters stays as it is, any other is decrypted, and a null URL
            // becomes the text "null".
            for (entity in servers) {
                entity.DisplayURL = CryptUtil.decryptIfEncoded(entity.DisplayURL)
                entity.ServerURL = CryptUtil.decryptIfEncoded(entity.ServerURL)
                entity.ServiceURL = CryptUtil.decryptIfEncoded(entity.ServiceURL)
            }

            val c = AppConfig.appConfig
            // The cast holds because the token type makes Gson build an `ArrayList`.
            c.servers = servers as ArrayList<ServerEntity>
            nextIndex = 0
            return servers

        }

        /**
         * Captures the generic list type so Gson knows the element class.
         */
        class ServerListToken : TypeToken<ArrayList<ServerEntity>>()
    }
}
