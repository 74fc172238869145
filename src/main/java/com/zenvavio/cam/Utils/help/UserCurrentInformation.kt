/*
 * Persists a few user choices in the private "demo_app_prefs" SharedPreferences file and derives
 * region and language labels from the default Locale. Each companion record function maps a
 * Boolean to a fixed pair of strings ("Male"/"Female" or "YES"/"NO"). Its matching getter reads
 * that key back and returns null until something has been recorded. The two locale functions keep
 * no state and read Locale.getDefault() on every call, so their results follow any change to the
 * runtime locale.
 */
package com.zenvavio.cam.Utils.help

import android.content.Context
import android.content.SharedPreferences

import java.util.Locale

class UserCurrentInformation (context: Context){

    /**
     * Opens the same "demo_app_prefs" file that each companion function opens for itself, because
     * companion code cannot reach this instance field.
     */
    private  val  sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)

    /**
     * These functions are called without an instance; every one except the two locale functions
     * needs a Context to reach storage.
     */
    companion object{

        /// 保存用户选择的性别
        fun recordUserGender(context: Context, isMale: Boolean) {
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)
            var gender_value = ""
            if(isMale) {
                gender_value = "Male"
            } else {
                gender_value = "Female"
            }
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // getter called right after sees the new value, but a crash before the write finishes
            // can lose it.
            sharedPreferences.edit().putString("userGender", gender_value).apply()
        }
        // 读取本地保存的用户性别
        fun getUserGender(context: Context): String? {
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)
            // Returns null when recordUserGender has never run, so callers must handle three
            // states: "Male", "Female" and null.
            return sharedPreferences.getString("userGender", null)
        }
        /// 保存用户第一次进入刷脸切换发型的页面
        fun recordIsFirstLaunchFaceShape(context: Context, isFirst: Boolean) {
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)
            // The flag is stored as the text "YES" or "NO" rather than a Boolean, so readers must
            // compare strings, and getFirstLaunchFaceShape gives null before the first record.
            var sval = ""
            if(isFirst) {
                sval = "YES"
            } else {
                sval = "NO"
            }
            sharedPreferences.edit().putString("IsFirstLaunchFaceShape", sval).apply()
        }
        // 读取本地保存的用户第一次进入刷脸切换发型的页面
        fun getFirstLaunchFaceShape(context: Context): String? {
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)
            return sharedPreferences.getString("IsFirstLaunchFaceShape", null)
        }

        /// 保存用户第一次进入添加照片页面
        fun recordIsFirstShowSeletctPhoto(context: Context, isFirst: Boolean) {
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)
            var sval = ""
            if(isFirst) {
                sval = "YES"
            } else {
                sval = "NO"
            }
            // Same YES/NO scheme as the face-shape flag but under its own key; this key text must
            // match the getter's exactly, or reads return null.
            sharedPreferences.edit().putString("IsFirstShowSeletctPhoto", sval).apply()
        }
        // 读取用户第一次进入添加照片页面
        fun getIsFirstShowSeletctPhoto(context: Context): String? {
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("demo_app_prefs", Context.MODE_PRIVATE)
            return sharedPreferences.getString("IsFirstShowSeletctPhoto", null)
        }

        /// 判断当前语言环境属于亚洲还是其他地区
        fun continentForIsWestEast(): String {
            // Examples: ko-KR and ko-US both give "Asia" because the country half copies the
            // current country, while en-SG gives "Asia" and en-US gives "Other".
            val locale = Locale.getDefault() // 获取当前的语言环境
            // Matches on the language and country pair, and any pair not listed yields "Other".
            // Pairing a language with locale.country matches that language in every country.
            return when (locale.language to locale.country) {
                "ja" to locale.country -> "Asia"
                "zh" to "Hans" -> "Asia" // 简体字
                "zh" to "CN" -> "Asia"   // 中国
                "zh" to "Hant" -> "Asia" // 繁体
                "zh" to "HK" -> "Asia" // 中国
                "zh" to "Hant" -> "Asia" // 台湾
                "zh" to "TW" -> "Asia" // 中国
                "ko" to locale.country -> "Asia"
                "th" to locale.country -> "Asia"
                "vi" to locale.country -> "Asia"
                "id" to locale.country -> "Asia"
                "ms" to locale.country -> "Asia"
                "en" to "SG" -> "Asia" // 新加坡

                // 其他地区
                else -> "Other"
            }
        }

        // Picks a language tag from the language plus the script. The script is empty unless the
        // locale names one, so most locales land on the "xx" to "" branches. Any unlisted pair,
        // including a listed language with a non-empty script, returns "en".
        fun languageCode(): String {
            val locale = Locale.getDefault() // 获取当前的语言环境
            return when (locale.language to locale.script) {
                // 简体中文（中国大陆、新加坡等）
                "zh" to "Hans" -> {
                    // Every branch returns "zh-Hans", so Chinese with the Hans script gets the
                    // simplified tag in any country.
                    when (locale.country) {
                        "CN" -> "zh-Hans" // 中国
                        else -> "zh-Hans" // 默认简体字
                    }
                }

                // 繁体中文（台湾、香港等）
                "zh" to "Hant" -> {
                    // Every branch returns "zh-Hant", so Chinese with the Hant script gets the
                    // traditional tag in any country.
                    when (locale.country) {
                        "HK" -> "zh-Hant"
                        "TW" -> "zh-Hant"
                        else -> "zh-Hant" // 默认繁体字
                    }
                }

                // 未指定书写系统的中文，按国家区分
                "zh" to "" -> {
                    // Chinese with no script is split by country: zh-CN gives "zh-Hans", zh-HK and
                    // zh-TW give "zh-Hant", and any other country, such as zh-SG, also gives
                    // "zh-Hant".
                    when (locale.country) {
                        "CN" -> "zh-Hans"
                        "HK" -> "zh-Hant"
                        "TW" -> "zh-Hant"
                        else -> "zh-Hant" // 默认繁体字
                    }
                }

                // 阿拉伯语（埃及等）
                "ar" to "" -> "ar"

                // 捷克语（捷克共和国）
                "cs" to "" -> "cs"

                // 丹麦语（丹麦）
                "da" to "" -> "da"

                // 德语（德国、奥地利等）
                "de" to "" -> "de"

                // 希腊语（希腊）
                "el" to "" -> "el"

                // 西班牙语（西班牙、墨西哥等）
                "es" to "" -> "es"

                // 芬兰语（芬兰）
                "fi" to "" -> "fi"

                // 法语（法国、加拿大等）
                "fr" to "" -> "fr"

                // 希伯来语（以色列）
                "he" to "" -> "he"

                // 匈牙利语（匈牙利）
                "hu" to "" -> "hu"

                // 意大利语（意大利、瑞士等）
                "it" to "" -> "it"

                // 荷兰语（荷兰、比利时等）
                "nl" to "" -> "nl"

                // 挪威语（挪威）
                "nb" to "" -> "nb"

                // 波兰语（波兰）
                "pl" to "" -> "pl"

                // 葡萄牙语（巴西、葡萄牙等）
                "pt" to "BR" -> "pt-BR" // 巴西葡萄牙语
                "pt" to "" -> "pt-PT" // 其他葡萄牙语（如葡萄牙本土）

                // 瑞典语（瑞典）
                "sv" to "" -> "sv"

                // 罗马尼亚语（罗马尼亚）
                "ro" to "" -> "ro"

                // 乌克兰语（乌克兰）
                "uk" to "" -> "uk"

                // 俄语（俄罗斯）
                "ru" to "" -> "ru"

                // 斯洛伐克语（斯洛伐克）
                "sk" to "" -> "sk"

                // 克罗地亚语（克罗地亚）
                "hr" to "" -> "hr"

                // 日语（日本）
                "ja" to "" -> "ja"

                // 韩语（韩国）
                "ko" to "" -> "ko"

                // 泰语（泰国）
                "th" to "" -> "th"

                // 越南语（越南）
                "vi" to "" -> "vi"

                // 印尼语（印度尼西亚）
                "id" to "" -> "id"

                // 马来语（马来西亚等）
                "ms" to "" -> "ms"

                // 印地语（印度）
                "hi" to "" -> "hi"

                // 斯洛文尼亚语（斯洛文尼亚）
                "sl" to "" -> "sl"

                // 土耳其语（土耳其）
                "tr" to "" -> "tr"

                // 英语
                "en" to "SG" -> "en" // 新加坡英语

                // 默认返回英语
                else -> "en"
            }
        }
    }
}
