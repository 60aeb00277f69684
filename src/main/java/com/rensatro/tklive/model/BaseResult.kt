/*
 * Shapes of server replies: an ok flag with error text, and DataResult adding a typed payload.
 */
package com.rensatro.tklive.model

open class BaseResult(val ok: Boolean = false, val error: String? = null)

class DataResult<T>(val data: T) : BaseResult()

class VideoMaterial(val url: String, val title: String)
