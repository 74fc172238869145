/*
 * Picks the screen or account dialog to show when login is requested, using account state held in
 * PublicUtil. The single entry point first checks for a config file under
 * Constants.APP_FILE_GLOBLE_PATH. If the file is there, the decision runs only after the
 * storage-permission callback reports a grant; otherwise it runs at once. The decision reads
 * registerUserName, isXMLVipUser, xMLVipUserDate and loginFlag. It then either starts
 * LoginActivity or replaces the calling activity's content with a VIPUserDialog, whose actions
 * change that shared state and either finish the activity or move on to HomeActivity.
 */
package com.zenvavio.cam.login.LoginManager

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.login.config.Constants
import com.zenvavio.cam.login.ui.LoginActivity
import com.zenvavio.cam.login.ui.VIPUserDialog
import com.zenvavio.cam.login.util.PermissionUtils
import com.zenvavio.cam.login.util.PublicUtil
import java.io.File

object LoginManager {
    private const val RC_CODE_PERMISSION = 1001

    /**
     * Accepts any Context. Dialogs are drawn only when it is a ComponentActivity, and finish()
     * runs only when it is an Activity, because each safe cast yields null for any other context
     * and that step is skipped. Starting LoginActivity or HomeActivity works from any context,
     * since every intent here sets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a context that is not an Activity.
     */
    fun goLogin(context: Context) {
        // Storage permission is requested only when this config file exists. Both branches choose
        // between the same screens from the same PublicUtil fields, so a change to the choice in
        // one branch needs the same change in the other.
        if (File(Constants.APP_FILE_GLOBLE_PATH, "config.xml").exists()) {
            // 配置文件存在时先申请存储权限
            PermissionUtils().requestStoragePermission(context, object : PermissionUtils.PermissionCallback {
                // Runs only after the grant, so the PublicUtil values below are read at that
                // moment, not when goLogin was called.
                override fun onPermissionGranted() {

                    // Only a registerUserName exactly equal to this sentinel string counts as
                    // having no stored name; every other value is treated as a registered user
                    // name.
                    if (PublicUtil.registerUserName == "还没有注册") {
                        // Compares by identity with the literal true, so only a true value takes
                        // the VIP path; any other value falls through to LoginActivity.
                        if (PublicUtil.isXMLVipUser === true) {
                            // The date is passed through unchanged here, without the label that
                            // the registered-name branch puts in front of it.
                            val time = PublicUtil.xMLVipUserDate
                            (context as? ComponentActivity)?.setContent {
                                // setContent replaces the activity's whole UI with this dialog.
                                // The first action deletes the stored user through PublicUtil
                                // before calling finish(), so the deletion has already happened
                                // when the activity closes. The second action opens HomeActivity.
                                VIPUserDialog(
                                    title = "VIP用户",
                                    registerUserName = "已是VIP用户",
                                    registTime = time,
                                    tipContent = "提示：\n 1.VIP用户仅绑定本部手机\n 2.其他手机无法登录此VIP",
                                    leftName = "取消", rightName = "退出登录",
                                    firstAction = {
                                        PublicUtil.deleteResgsiterUser()
                                        (context as? Activity)?.finish()
                                    },
                                    secondAction = {
                                        var intent = Intent(context, HomeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(intent)
                                    }
                                )
                            }
                        } else {
                            // Unregistered and not VIP always ends here, in LoginActivity.
                            val intent = Intent(context, LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    } else {
                        // With a stored name, VIP status is checked before loginFlag, so a VIP
                        // user gets the VIP dialog whatever loginFlag holds.
                        if (PublicUtil.isXMLVipUser === true) {

                            val registerUserName = PublicUtil.registerUserName
                            // Plain concatenation puts the fixed label directly before the date
                            // text, with no separator. For a stored date of D, the dialog shows
                            // the label immediately followed by D.
                            val time = "VIP注册日期：" + PublicUtil.xMLVipUserDate
                            (context as? ComponentActivity)?.setContent {
                                // Uses the stored user name as the title instead of the generic
                                // VIP title of the unregistered branch; the actions are the same.
                                VIPUserDialog(
                                    title = registerUserName,
                                    registerUserName = "已是VIP用户",
                                    registTime = time,
                                    tipContent = "提示：\n 1.VIP用户仅绑定本部手机\n 2.其他手机无法登录此VIP",
                                    leftName = "取消", rightName = "退出登录",
                                    firstAction = {
                                        PublicUtil.deleteResgsiterUser()
                                        (context as? Activity)?.finish()
                                    },
                                    secondAction = {
                                        val intent = Intent(context, HomeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(intent)
                                    }
                                )
                            }

                        } else {
                            //这次是普通注册用户
                            if (PublicUtil.loginFlag == "已经登录") {
                                // 显示已注册的用户名

                                val registerUserName = PublicUtil.registerUserName

                                (context as? ComponentActivity)?.setContent {
                                    // Registered non-VIP user: no date and no tip text. Unlike the
                                    // VIP dialogs, the first action keeps the user and only sets
                                    // loginFlag to a different string. On the next goLogin call
                                    // the flag no longer matches the logged-in string, so the flow
                                    // goes to LoginActivity.
                                    VIPUserDialog(
                                        title = registerUserName,
                                        registerUserName = "已注册",
                                        registTime = "",
                                        tipContent = "",
                                        leftName = "取消", rightName = "退出登录",
                                        firstAction = {
                                            PublicUtil.setLoginFlag("退出登录")
                                            var intent = Intent(context, HomeActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            context.startActivity(intent)
                                        },
                                        secondAction = {
                                            var intent = Intent(context, HomeActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            context.startActivity(intent)
                                        }
                                    )
                                }
                            } else {
                                // Reached when a name is stored but loginFlag does not match the
                                // logged-in string, for example after the first action above has
                                // changed it.
                                val intent = Intent(context, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            }
                        }
                    }
                }

                override fun onPermissionDenied() {
                }
            })
        } else {
            // Same choice as in the granted callback, but it runs immediately with no permission
            // request, since the config file is absent.
            if (PublicUtil.registerUserName == "还没有注册") {
                // As above, only an identity match with true leads to the VIP dialog.
                if (PublicUtil.isXMLVipUser === true) {
                    val time = PublicUtil.xMLVipUserDate
                    (context as? ComponentActivity)?.setContent {
                        VIPUserDialog(
                            title = "VIP用户",
                            registerUserName = "已是VIP用户",
                            registTime = time,
                            tipContent = "提示：\n 1.VIP用户仅绑定本部手机\n 2.其他手机无法登录此VIP",
                            leftName = "取消", rightName = "退出登录",
                            firstAction = {
                                PublicUtil.deleteResgsiterUser()
                                (context as? Activity)?.finish()
                            },
                            secondAction = {
                            }
                        )
                    }
                } else {
                    // Unregistered and not VIP goes to LoginActivity, as in the granted path.
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            } else {
                // VIP status again takes priority over loginFlag for a stored name.
                if (PublicUtil.isXMLVipUser === true) {
                    val registerUserName = PublicUtil.registerUserName
                    // Same label-plus-date concatenation as in the granted path.
                    val time = "VIP注册日期：" + PublicUtil.xMLVipUserDate
                    (context as? ComponentActivity)?.setContent {
                        // On its first action this dialog also deletes the stored user and then
                        // finishes the activity when the context is an Activity.
                        VIPUserDialog(
                            title = registerUserName,
                            registerUserName = "已是VIP用户",
                            registTime = time,
                            tipContent = "提示：\n 1.VIP用户仅绑定本部手机\n 2.其他手机无法登录此VIP",
                            leftName = "取消", rightName = "退出登录",
                            firstAction = {
                                PublicUtil.deleteResgsiterUser()
                                (context as? Activity)?.finish()
                            },
                            secondAction = {
                            }
                        )
                    }
                } else {
                    //这次是普通注册用户
                    if (PublicUtil.loginFlag == "已经登录") {
                        // 显示已注册的用户名
                        val registerUserName = PublicUtil.registerUserName
                        (context as? ComponentActivity)?.setContent {
                            // Same registered-user dialog as in the granted path. Changing
                            // loginFlag here sends the next goLogin call to LoginActivity.
                            VIPUserDialog(
                                title = registerUserName,
                                registerUserName = "已注册",
                                registTime = "",
                                tipContent = "",
                                leftName = "取消", rightName = "退出登录",
                                firstAction = {
                                    PublicUtil.setLoginFlag("退出登录")
                                    var intent = Intent(context, HomeActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    context.startActivity(intent)
                                },
                                secondAction = {
                                    var intent = Intent(context, HomeActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    context.startActivity(intent)
                                }
                            )
                        }
                    } else {
                        // A stored name with a loginFlag other than the logged-in string opens
                        // LoginActivity.
                        val intent = Intent(context, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}
