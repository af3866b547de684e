/*
 * Holds the fields of a social-network login request and turns them into a JSON body. Only fields
 * marked with @Expose are written, each under its @SerializedName key. init fills secret and
 * appId, so build sees a complete object.
 */
package org.brirelia.presentation.ui.auth

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.core.EncryptUtils
import org.brirelia.presentation.ui.hotels.IRequest

class LoginAuth(socialid: String?, socialNetId: Int, appName: String?, deviceType: Int, socToken: String?) :
    IRequest {

    @Expose(serialize = true)
    @SerializedName("soc_id")
    var socialid: String? = socialid
    @Expose(serialize = true)
    @SerializedName("soc_net")
    var socialNetId: Int = socialNetId
    @Expose(serialize = true)
    @SerializedName("app_name")
    var appName: String? = appName
    @Expose(serialize = true)
    @SerializedName("device_type")
    var deviceType: Int = deviceType
    @Expose(serialize = true)
    @SerializedName("soc_token")
    var socToken: String? = socToken
    @Expose(serialize = true)
    @SerializedName("secret")
    var secret: String? = null
    @Expose(serialize = true)
    @SerializedName("APP-ID")
    var appId: Int? = null

    init {
        // secret is the MD5 of a fixed salt followed by socialid and socialNetId. It is computed
        // once here, so later changes to those properties do not update it.
        secret = EncryptUtils.md5("YOUR_SECRET_SALT" + socialid + socialNetId)
        appId = 0
    }

    /**
     * Serializes with Gson and reparses the text as a JSONObject. Returns null if that parse
     * throws JSONException.
     */
    override fun build(): JSONObject? {
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        try {
            return JSONObject(gson.toJson(this))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
