/*
 * Immutable data for one list card; equality compares all five fields.
 */
package com.zenvavio.cam.Manager.LanguageRegionManager

import java.util.UUID

data class Item(
    val id: UUID,
    val coverImage: String,
    val titleName: String,
    val hairType: String,
    val index: Int
)
