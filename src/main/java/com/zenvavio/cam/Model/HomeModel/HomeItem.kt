/*
 * Immutable item record; unless supplied, each instance gets a fresh random UUID id.
 */
package com.zenvavio.cam.Model.HomeModel

import java.util.UUID

data class HomeItem(
    val id: UUID = UUID.randomUUID(),
    val coverImage: String,
    val titleName: String,
    val hairType: String,
    val index: Int,
    val filename: String
)
