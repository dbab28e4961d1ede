/*
 * Builds the login screen in code with Anko: a status-bar spacer, a pink title bar with a back
 * link, a weighted form holding account and password fields with login and register buttons, and a
 * bottom-bar spacer. Pressing login checks both fields, shows a blocking progress dialog, then on
 * a background thread fetches a token and, only after that succeeds, the user's profile, storing
 * both in AppUtils. Any exception along that chain becomes a message that the UI thread shows as a
 * toast, while success opens MainActivity and closes this screen. Umeng analytics is told when the
 * screen resumes and pauses.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko.*
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import java.net.ConnectException

//登录
class LoginActivity : AppCompatActivity(), AnkoLogger {

    /**
     * Assigned inside contentView during initLayout, so login can only read them after onCreate
     * has built the layout.
     */
    private lateinit var _idView: EditText
    private lateinit var _passwordView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With translucent bars the content draws underneath them, which is why initLayout adds
        // spacers sized to the status and bottom bar heights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        initLayout()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun initLayout() = verticalLayout {
        // Added under the same version check as the translucent-status flag, so the pink strip
        // fills exactly the area the status bar overlaps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            frameLayout {
                backgroundColor = 0xea4c87.opaque
            }.lparams {
                width = matchParent
                height = AppUtils.statusBarHeight
            }
        }

        relativeLayout {
            backgroundColor = 0xea4c87.opaque
            textView {
                text = "用户登录"
                textSize = 16f
                textColor = Color.WHITE
            }.lparams {
                centerInParent()
            }
            textView {
                text = "返回"
                textSize = 14f
                textColor = Color.WHITE

                onClick {
                    finish()
                }
            }.lparams {
                centerVertically()
                leftMargin = dip(10)
            }
        }.lparams {
            width = matchParent
            height = dip(40)
        }

        contentView()

        // Unlike the top spacer this one has no version check, so it is added on every version.
        view {
            backgroundColor = Color.BLACK
        }.lparams {
            width = matchParent
            height = AppUtils.bottomBarHeight
        }
    }

    /**
     * Declared on _LinearLayout so the form is added to the outer vertical layout, and height 0
     * with weight 1 makes it take all space left between the title bar and the bottom spacer.
     */
    private fun _LinearLayout.contentView() = verticalLayout {
        padding = dip(30)
        _idView = editText {
            hint = "账号"
            backgroundColor = 0xf9d0e0.opaque
            // Only digits can be typed, matching the toInt conversion in login.
            inputType = InputType.TYPE_CLASS_NUMBER
            singleLine = true
            maxEms = 10
            horizontalPadding = dip(5)
        }.lparams {
            width = matchParent
        }
        view {
            backgroundColor = 0xf6b2cb.opaque
        }.lparams{
            width = matchParent
            height = dip(1)
            verticalMargin = dip(2)
        }
        _passwordView = editText {
            hint = "密码"
            backgroundColor = 0xf9d0e0.opaque
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            horizontalPadding = dip(5)
        }.lparams {
            width = matchParent
        }
        linearLayout {
            button {
                text = "登    录"
                textSize = 12f
                textColor = Color.WHITE
                backgroundResource = R.drawable.shape_register_next

                onClick { login() }
            }.lparams {
                horizontalMargin = dip(5)
                width = 0
                height = dip(35)
                weight = 1f
            }

            button {
                text = "免费注册"
                textSize = 12f
                textColor = Color.WHITE
                backgroundResource = R.drawable.shape_register_next

                onClick {
                    // Registration replaces this screen rather than stacking on top of it.
                    startActivity<RegisterActivity>()
                    finish()
                }
            }.lparams {
                width = 0
                height = dip(35)
                weight = 1f
                horizontalMargin = dip(5)
            }
        }.lparams {
            width = matchParent
            topMargin = dip(10)
        }
    }.lparams {
        width = matchParent
        height = 0
        weight = 1f
    }

    private fun login() {
        // Only emptiness is checked here, so a password of spaces passes this test and is trimmed
        // to an empty string before being sent.
        if (_idView.text.isNullOrEmpty()) toast("账号不能为空")
        else if (_passwordView.text.isNullOrEmpty()) toast("密码不能为空")
        else {
            // Cannot be dismissed by the user; only the uiThread block below closes it, after the
            // requests finish either way.
            val progress = indeterminateProgressDialog(message = "登录中..") {
                setCancelable(false)
            }.apply { show() }
            doAsync {
                var error: String? = null
                try {
                    // A number too large for Int, such as 99999999999, makes toInt throw, and that
                    // exception's message becomes the toast.
                    val id = _idView.text.toString().toInt()
                    val password = _passwordView.text.toString().trim()
                    // execute blocks until the response arrives, which is why this runs inside
                    // doAsync.
                    val tokenResponse = Http.getToken(id, password).execute()
                    if (tokenResponse.isSuccessful) {
                        val token = tokenResponse.body()!!
                        // Must be stored before the profile request, because getMine is called
                        // with AppUtils.token.
                        AppUtils.token = token.authorization
                    } else {
                        warn("登录失败, response: ${tokenResponse.raw()}")
                        // Thrown so the profile request is skipped and the catch block turns this
                        // text into the toast.
                        throw Exception("账号或密码错误")
                    }
                    val mineResponse = Http.dateService.getMine(AppUtils.token!!).execute()
                    if (mineResponse.isSuccessful) {
                        AppUtils.setMine(mineResponse.body())
                    } else {
                        warn("获取用户信息失败, response: ${mineResponse.raw()}")
                        throw Exception("服务器异常,请稍后再试")
                    }
                } catch (e: Exception) {
                    // Connection failures get a fixed network message; other exceptions use their
                    // message, or their toString when the message is null.
                    if (e is ConnectException) error = "网络异常"
                    else if (e is Exception) error = e.message ?: e.toString()
                    else warn(e)
                }

                uiThread {
                    progress.dismiss()
                    // A null error means both requests succeeded, so the main screen opens.
                    if (error != null) toast(error!!)
                    else {
                        startActivity<MainActivity>()
                        finish()
                    }
                }
            }
        }
    }
}
