/*
 * A pager adapter that creates a fresh BigImageView per page and removes it when the pager
 * destroys that page. The view itself serves as the page key. Every page shares the one onClick
 * callback.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.github.piasy.biv.view.BigImageView
import org.jetbrains.anko.matchParent

/**
 * One BigImageView page per uri; a tap on a page calls onClick.
 */
class PhotoAdapter(private val uris: List<Uri>, private val onClick: () -> Unit) : PagerAdapter() {

    override fun getCount() = uris.size

    /**
     * Identity holds because instantiateItem returns the view it added.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = BigImageView(container.context)
        view.setOnClickListener { onClick() }
        // Each page fills the whole pager.
        container.addView(view, ViewGroup.LayoutParams(matchParent, matchParent))
        view.showImage(uris[position])
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returned a View as the key.
        container.removeView(obj as View)
    }
}
