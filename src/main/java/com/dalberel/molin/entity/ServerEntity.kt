package com.dalberel.molin.entity

import android.content.Context
import androidx.annotation.Keep
import c.d.d.n
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.AppContextHelper

@Keep
class ServerEntity {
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
        val firstServer: ServerEntity
            get() {
                val servers = AppConfig.config.servers
                return if (servers != null && servers.size > 0) {
                    // Null entries are skipped before the first server is taken.
                    servers.filterNotNull()[0]
                } else ServerEntity()
            }

        fun loadServers(context: Context?): List<ServerEntity> {
            var servers: List<ServerEntity>
            // The context must be non-null; a null one throws here.
            val server = AppContextHelper.utils.readAssetFile(context!!, "server.json")
            val listType = ServerListToken().type
            val gson = Gson()
            servers = ArrayList()
            try {
                servers = gson.fromJson(server, listType)
            } catch (ex: n) {
                // An unreadable list yields an empty result and leaves the config as it is
                return servers
            }
            // URLs are decoded before the list is stored, so the config holds only decoded values.
            for (entity in servers) {
                entity.DisplayURL = CryptUtil.decryptIfEncoded(entity.DisplayURL)
                entity.ServerURL = CryptUtil.decryptIfEncoded(entity.ServerURL)
                entity.ServiceURL = CryptUtil.decryptIfEncoded(entity.ServiceURL)
            }

            val c = AppConfig.config
            // The configured list is replaced only after a successful parse.
            c.servers = servers as ArrayList<ServerEntity?>
            return servers

        }

        class ServerListToken : TypeToken<ArrayList<ServerEntity>>()
    }
}
