/*
 * Pairs an Item with the JSON file name it was built from.
 */
package com.zenvavio.cam.Manager.LanguageRegionManager

data class ItemWithFile(
    val item: Item,
    val jsonFileName: String
)
