/*
 * Shows the images kept in the app's gallery directory as a three-column staggered grid and lets
 * the user add more through an image picker. onCreate builds the Anko layout first, since apply
 * uses the lateinit _recyclerView, then apply loads the directory into _photoList. When the picker
 * returns, save copies each chosen file into that directory and appends its Uri to the same list,
 * and the adapter is then refreshed.
 */
package ixsano.sshtcompany.com.cn.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.WindowManager
import android.widget.RelativeLayout

import com.imnjh.imagepicker.SImagePicker
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.UUID

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.act
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.error
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.lparams
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.recyclerview.v7.recyclerView

import ixsano.sshtcompany.com.cn.adapter.GallaryAdapter
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.FileUtils

class GalleryActivity : AppCompatActivity(), AnkoLogger {
  private val REQUEST_CODE_IMAGE = 4

  /**
   * Mutated in place and never reassigned; the adapter receives this list in contentView and is
   * notified after each change.
   */
  private val _photoList = ArrayList<Uri>()

  private lateinit var _recyclerView: RecyclerView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Translucent bars let content draw under the status and navigation bars, which is why
    // initLayout adds spacers of those heights.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    initLayout()
    apply()
  }

  override fun onResume() {
    super.onResume()
    MobclickAgent.onResume(this)
  }

  override fun onPause() {
    super.onPause()
    MobclickAgent.onPause(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only an OK reply to REQUEST_CODE_IMAGE that carries a non-null selection list is handled; a
    // cancelled pick changes nothing.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
      if (data != null) {
        val selects = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION")

        if (selects != null) {
          save(selects)
          _recyclerView.adapter.notifyDataSetChanged()
        }
      }
    }
  }

  private fun initLayout() = verticalLayout {
    // Spacer under the translucent status bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      frameLayout {
        backgroundColor = 0xEA4C87.opaque
      }.lparams(matchParent, AppUtils.getStatusBarHeight())
    }

    relativeLayout {
      backgroundColor = 0xEA4C87.opaque

      textView {
        text = "相册"
        textSize = 16f
        textColor = Color.WHITE
      }.lparams { addRule(RelativeLayout.CENTER_IN_PARENT) }

      textView {
        text = "返回"
        textSize = 14f
        textColor = Color.WHITE

        onClick { finish() }
      }.lparams {
        addRule(RelativeLayout.CENTER_VERTICAL)
        leftMargin = dip(10)
      }

      textView {
        text = "添加"
        textSize = 14f
        textColor = Color.WHITE

        onClick {

          // maxCount(1) allows one image per pick; the result comes back through onActivityResult
          // under REQUEST_CODE_IMAGE.
          SImagePicker.from(act)
              .maxCount(1)
              .rowCount(3)
              .pickMode(SImagePicker.MODE_IMAGE)
              .pickText(android.R.string.ok)
              .showCamera(true)
              .forResult(REQUEST_CODE_IMAGE)
        }
      }.lparams {
        addRule(RelativeLayout.CENTER_VERTICAL)
        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightMargin = dip(10)
      }

    }.lparams(matchParent, dip(40))

    contentView()

    // Spacer above the translucent navigation bar
    view {
      backgroundColor = Color.BLACK
    }.lparams(matchParent, AppUtils.getBottomBarHeight())
  }

  private fun _LinearLayout.contentView() {
    _recyclerView = recyclerView {
      layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
      adapter = GallaryAdapter(ctx, _photoList)
    }.lparams(matchParent, 0) {
      weight = 1f
    }
  }

  private fun apply() {
    val files = FileUtils.getGalleryDir().listFiles()
    // listFiles gives no ordering guarantee, so grid order follows whatever the file system
    // returns.
    val uris = files.mapTo(ArrayList<Uri>(files.size), { Uri.fromFile(it) })

    // Clearing first makes a repeat call replace the list instead of duplicating entries.
    _photoList.clear()
    _photoList.addAll(uris)
    _recyclerView.adapter.notifyDataSetChanged()
  }

  private fun save(photos: List<String>) {
    for (photo in photos) {
      // The random UUID name keeps copies from overwriting each other; the source file's extension
      // is not kept.
      val out = File(FileUtils.getGalleryDir(), UUID.randomUUID().toString())
      // A Uri is added only when the copy succeeds; a failed copy is logged and skipped, and the
      // other selections are still processed.
      if (FileUtils.copy(File(photo), out)) {
        _photoList.add(Uri.fromFile(out))
      } else {
        error("copy failed")
      }
    }
  }
}
