/*
 * Decides whether a stored start timestamp plus a period of 7 days, 1, 6 or 12 months has already
 * passed, and uses that to derive VIP status and an expiry text. The start time and period come
 * either from SharedSqlite keys "creatData"/"monthly" (when the "isSub" flag is set) or from the
 * iCreatedData/iMonth elements of config.xml under Constants.APP_FILE_GLOBLE_PATH. It also keeps
 * one local account (name and password) in SharedSqlite and checks login attempts against it. The
 * "还没有注册" value is written by deleteResgsiterUser and read back as the not-registered marker by
 * the login methods.
 */
package com.zenvavio.cam.login.util

import android.util.Log
import android.util.Xml
import com.zenvavio.cam.MyApplication
import com.zenvavio.cam.login.config.Constants
import com.zenvavio.cam.login.ui.PopBottomDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object PublicUtil {
    /**
     * Formats the current moment with the given pattern, for example "yyyy-MM-dd" yields only the
     * date part; leniency matters only for parsing, so it has no effect here.
     */
    fun getDateNow(Form: String): String {
        val mDateFormat = SimpleDateFormat(Form)
        mDateFormat.isLenient = false
        val mDate = Date()
        return mDateFormat.format(mDate)
    }

    /**
     * 时间是否超过n月
     */
    fun getTimeIsOutMonthly(creatTime: String, iMonth: Int): Boolean {
        // Defaults to not expired, so an unparseable creatTime returns false.
        var isOutMonth = false
        try {
            val format = "yyyy-MM-dd HH:mm:ss"
            val mDateFormat = SimpleDateFormat(format)
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over, which sends the call to the ParseException branch.
            mDateFormat.isLenient = false
            val CreatDate = mDateFormat.parse(creatTime)
            val mIMonth: Long = CreatDate.time
            val cal = Calendar.getInstance()
            // Subtracting months clamps the day of month, so going back one month from the 31st
            // lands on the last day of a shorter month.
            cal.add(Calendar.MONTH, -iMonth)

            val oldTime = cal.time.time
            // Strict comparison: a creation time exactly equal to the cutoff is not expired.
            // Example: created 40 days ago with iMonth 1 gives a cutoff about 30 days ago, which
            // is later, so the result is true.
            if (oldTime > mIMonth) {
                isOutMonth = true //已经过期
            }
        } catch (e: ParseException) {
            Log.e("DateModule", "ParseException")
        }

        return isOutMonth
    }

    /**
     * 时间是否超过n天
     */
    fun getTimeIsOutWeekly(creatTime: String, days: Int): Boolean {
        // Same scheme as getTimeIsOutMonthly, but it steps back whole days. With days 7, a
        // creation time 8 days ago is expired and one 6 days ago is not.
        var isOutMonth = false
        try {
            val format = "yyyy-MM-dd HH:mm:ss"
            val mDateFormat = SimpleDateFormat(format)
            mDateFormat.isLenient = false
            val CreatDate = mDateFormat.parse(creatTime)
            val mIMonth: Long = CreatDate.time
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_MONTH, -days)

            val oldTime = cal.time.time
            if (oldTime > mIMonth) {
                isOutMonth = true //已经过期
            }
        } catch (e: ParseException) {
            Log.e("DateModule", "ParseException")
        }

        return isOutMonth
    }

    val xMLVipUserDate: String
        get() {
            // Returns "" when config.xml is absent; otherwise it returns either the stored
            // creation string or the expiry message.
            val mPath = Constants.APP_FILE_GLOBLE_PATH
            var parser: XmlPullParser? = null
            parser = Xml.newPullParser() //由android.util.Xml创建一个XmlPullParser实例

            val xmlFile = File(mPath, "config.xml")
            if (!xmlFile.exists()) {
                return ""
            } else {
                var creatData: String? = null
                var month: String? = null
                var `val`: String
                try {
                    val in_s = FileInputStream(xmlFile)
                    parser!!.setInput(in_s, "utf-8") //设置输入流 并指明编码方式

                    var eventType = parser.eventType
                    // Pull loop over every event; if a tag appears more than once, the last
                    // iCreatedData or iMonth text wins.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        val nodeName = parser.name
                        when (eventType) {
                            XmlPullParser.START_TAG -> if (nodeName == "iCreatedData") {
                                // nextText reads the text content of the element whose start tag
                                // is current.
                                creatData = parser.nextText()
                            } else if (nodeName == "iMonth") {
                                month = parser.nextText()
                            }
                        }
                        eventType = parser.next()
                    }

                    in_s.close() /* 释放资源 */
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                Log.d("manzercam", "-----------------"+null)

                Log.d("manzercam", "-----------------" + creatData)

                Log.d("manzercam", "-----------------" + month)

                // Period mapping: "7" means 7 days, "1" one month, "6" six months, and any other
                // value, including a missing iMonth (null), means 12 months.
                when (month) {
                    "7" -> {

                        if(getTimeIsOutWeekly(creatData!!, 7)){
                            `val` = "用户已过期"
                        }else{
                            `val` = creatData
                        }
                    }
                    "1" -> if (getTimeIsOutMonthly(creatData!!, 1)) {
                        `val` = "用户已过期"
                    } else {
                        `val` = creatData
                    }
                    "6" -> if (getTimeIsOutMonthly(creatData!!, 6)) {
                        `val` = "用户已过期"
                    } else {
                        `val` = creatData
                    }
                    else -> if (getTimeIsOutMonthly(creatData!!, 12)) {
                        `val` = "用户已过期"
                    } else {
                        `val` = creatData
                    }
                }

                return `val`
            }
        }

    //用户是否是vip
    val isXMLVipUser: Boolean
        get() {
            // Repeats the config.xml scan of xMLVipUserDate but returns a Boolean: false when the
            // file is missing, otherwise true while the period has not elapsed.
            val mPath = Constants.APP_FILE_GLOBLE_PATH

            var parser: XmlPullParser? = null
            parser = Xml.newPullParser() //由android.util.Xml创建一个XmlPullParser实例

            val xmlFile = File(mPath, "config.xml")
            if (!xmlFile.exists()) {
                return false
            } else {
                var creatData: String? = null
                var month: String? = null
                try {
                    val in_s = FileInputStream(xmlFile)
                    parser!!.setInput(in_s, "utf-8") //设置输入流 并指明编码方式

                    var eventType = parser.eventType

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        val nodeName = parser.name
                        when (eventType) {
                            XmlPullParser.START_TAG -> if (nodeName == "iCreatedData") {
                                creatData = parser.nextText()
                            } else if (nodeName == "iMonth") {
                                month = parser.nextText()
                            }
                        }
                        eventType = parser.next()
                    }

                    in_s.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()

                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Uses the same period mapping as xMLVipUserDate, with the result inverted:
                // expired gives false, still valid gives true.
                when (month) {
                    "7" -> return if (getTimeIsOutWeekly(creatData!!, 7)) {
                        false //用户过期了
                    } else true //用户活着呢
                    "1" -> return if (getTimeIsOutMonthly(creatData!!, 1)) {
                        false //用户过期了
                    } else true //用户活着呢
                    "6" -> return if (getTimeIsOutMonthly(creatData!!, 6)) {
                        false //用户过期了
                    } else true //用户活着呢
                    else -> return if (getTimeIsOutMonthly(creatData!!, 12)) {
                        false //用户过期了
                    } else true //用户活着呢
                }

            }
        }

    val isVIP: Boolean
        get() {
            // The initial true is always overwritten by one of the two branches below.
            var res = true
            // With the default false, a device that never stored "isSub" takes the config.xml path
            // through isXMLVipUser.
            val isSub = SharedSqlite.getInstance().getBooleanValue("isSub", false)
            if (isSub!!) //当时订阅用户才判断否则判断xml文件动态控制
            {
                val mCreatDataSub = SharedSqlite.getInstance().getStringValue("creatData", "")
                val monthlySub = SharedSqlite.getInstance().getStringValue("monthly", "")

                // Same period mapping as the XML path, applied to the SharedSqlite "monthly"
                // value; an empty default falls into the 12-month branch.
                when (monthlySub) {
                    "7" -> res = if (getTimeIsOutWeekly(mCreatDataSub!!, 7)) {
                        false //用户过期了
                    } else true //用户活着呢
                    "1" -> res = if (getTimeIsOutMonthly(mCreatDataSub!!, 1)) {
                        false //用户过期了
                    } else true //用户活着呢
                    "6" -> res = if (getTimeIsOutMonthly(mCreatDataSub!!, 6)) {
                        false //用户过期了
                    } else true //用户活着呢
                    else -> res = if (getTimeIsOutMonthly(mCreatDataSub!!, 12)) {
                        false
                    } else {
                        true
                    }
                }

            } else {
                res = isXMLVipUser
            }

            return res
        }

    val isAppstoreCheck: Boolean
        get()
        {
            // The single key "isAppStoreCheck" is read as an Int in this branch and as a String in
            // the other one.
            if (MyApplication.isTry == true) {
                val dayUse = SharedSqlite.getInstance().getIntValue("isAppStoreCheck", 3)
                // Trial mode: true while the stored count is above zero; the default 3 means a
                // missing key counts as true.
                if (dayUse!! > 0) {
                    return true
                } else {
                    return false
                }
            } else {
                // Outside trial mode, the stored string and MyApplication.iAppstoreDay are passed
                // to PopBottomDialog.getAppStoreTimeIsOutWeekly, and its result is returned
                // unchanged.
                val mCreatDataSub = SharedSqlite.getInstance().getStringValue("isAppStoreCheck", "3")

                val mtrue = PopBottomDialog.getAppStoreTimeIsOutWeekly(mCreatDataSub, MyApplication.iAppstoreDay)
                return mtrue
            }
        }

    /**
     * Keeps only one account: each call overwrites the previously stored name and password.
     */
    fun savedRegisterUser(userName: String, psWord: String) {
        SharedSqlite.getInstance().addValue("LocalUserName", userName)
        SharedSqlite.getInstance().addValue("LocalUserPassWord", psWord)
    }

    /**
     * Checks in order registration, then name, then password, and returns one of four fixed
     * strings. Example: with stored name "a" and input "b", the name-error string comes back
     * whatever password is given.
     */
    fun loginRegisterUser(userName: String, psWord: String): String {
        val localName = SharedSqlite.getInstance().getStringValue("LocalUserName", "还没有注册")
        val localPassWord = SharedSqlite.getInstance().getStringValue("LocalUserPassWord", "")

        // A stored name that equals the marker string counts as not registered, which is how
        // deleteResgsiterUser logs the account out.
        if (localName != "还没有注册") {
            if (localName == userName) {
                if (localPassWord == psWord) {
                    return "登录成功"
                } else {
                    return "密码错误"
                }
            } else {
                return "用户名错误"
            }
        } else {
            return "还没有注册"
        }
    }

    val registerUserName: String
        get() {
            // Falls back to the not-registered marker if SharedSqlite yields null.
            return SharedSqlite.getInstance().getStringValue("LocalUserName", "还没有注册") ?: "还没有注册"
        }

    val loginFlag: String
        get() {
            // Returns whatever setLoginFlag last stored, or "" if nothing was stored.
            return SharedSqlite.getInstance().getStringValue("UserNameFlag", "") ?: ""
        }

    /**
     * Writes back the same defaults that loginRegisterUser treats as not registered, rather than
     * removing the keys; it returns true every time.
     */
    fun deleteResgsiterUser(): Boolean {
        SharedSqlite.getInstance().addValue("LocalUserName", "还没有注册")
        SharedSqlite.getInstance().addValue("LocalUserPassWord", "")
        return true
    }

    /**
     * Stores str under "UserNameFlag"; loginFlag reads it back.
     */
    fun setLoginFlag(str: String) {
        SharedSqlite.getInstance().addValue("UserNameFlag", str)
    }

    private val map = LinkedHashMap<String, String>()

}
