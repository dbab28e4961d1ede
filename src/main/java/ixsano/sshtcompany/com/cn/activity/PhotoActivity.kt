/*
 * Shows a full-screen, swipeable gallery of images whose URI strings arrive in the "photo_uri"
 * string-array extra. onCreate parses them into Uris and passes the list to initView, which builds
 * a black ViewPager backed by PhotoAdapter and a cyan page counter at the bottom centre, kept in
 * step by the pager's page-change listener. onResume and onPause report the screen to
 * MobclickAgent.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.widget.RelativeLayout
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import ixsano.sshtcompany.com.cn.adapter.PhotoAdapter

class PhotoActivity: AppCompatActivity(), AnkoLogger {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is added, so this runs ahead of
        // initView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        // Without this extra no view is built and the activity stays blank.
        intent?.getStringArrayExtra("photo_uri")?.asSequence()
                ?.map { Uri.parse(it)}
                ?.toList()?.let {
            initView(it)
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun initView(uriList: List<Uri>) {
        relativeLayout{
            val pager = viewPager {
                backgroundColor = Color.BLACK
                adapter = PhotoAdapter(uriList){
                    // The callback given to PhotoAdapter closes this activity.
                    this@PhotoActivity.finish()
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            val pageText= textView{
                text = "1/${uriList.size}"
                textColor = Color.CYAN
            }.lparams{
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = dip(20)
            }

            pager.onPageChangeListener {
                onPageSelected {
                    // onPageSelected passes a zero-based index, so index 1 of five photos shows
                    // "2/5".
                    pageText.text = String.format("%d/%d", it + 1, uriList.size)
                }
            }
        }
    }
}
