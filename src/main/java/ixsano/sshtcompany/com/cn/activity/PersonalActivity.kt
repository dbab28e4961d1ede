/*
 * Hosts PersonalInfoFragment for one user. onCreate resolves the user id and an optional hello
 * flag from the launching intent, then initLayout builds a full-size container and adds the
 * fragment with those values as arguments. Analytics sessions follow onResume and onPause.
 */
package ixsano.sshtcompany.com.cn.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.verticalLayout
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.fragment.PersonalInfoFragment

class PersonalActivity : AppCompatActivity(), AnkoLogger {

    /**
     * The resolved user id; it stays 0 when neither extra supplies one, and is still passed to the
     * fragment.
     */
    private var _uid: Int = 0
    /**
     * Stays null unless the intent carried hello_enable.
     */
    private var _hello: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Translucent status and navigation bars are only requested on API 19 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        _uid = intent?.getIntExtra("user_id",0) ?: 0
        // The moments screens send the whole user; the chat title also sends hello_enable.
        if (_uid == 0) _uid = (intent?.getSerializableExtra("user_info") as? User)?.id ?: 0
        // The hasExtra check keeps _hello null when the key is absent, so the default true is
        // never forwarded.
        if (intent?.hasExtra("hello_enable") == true) _hello = intent.getBooleanExtra("hello_enable", true)

        initLayout()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Every notification of the app is cleared each time this screen resumes.
        notificationManager.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun initLayout() {
        verticalLayout {
            frameLayout {
                id = R.id.personal_content
            }.lparams(init = FullSizeLayoutParams)
        }

        val uid = _uid
        val transaction = supportFragmentManager.beginTransaction()
        // user_id is always set, while hello_enable is added to the bundle made by withArguments
        // only when _hello is non-null.
        transaction.add(R.id.personal_content, PersonalInfoFragment().withArguments("user_id" to uid).apply { _hello?.let { arguments?.putBoolean("hello_enable", it) } })
        transaction.commit()
    }
}
