/*
 * Builds a tab page in code with Anko: a refresh layout that can be pulled from the top or bottom
 * wraps a scroll view whose only content is an empty 400dp-high frame. A pull loads nothing; it
 * only shows the spinner and clears it two seconds later. Creating the view also shows the host
 * activity's support action bar.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.ctx
import ixsano.sshtcompany.com.cn.anko.swipyRefreshLayout

class BaseTabFragment : Fragment() {

    /**
     * The cast requires the host to be an AppCompatActivity, or view creation throws.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The context is read once so the delayed callback below can reuse it after this method
        // returns.
        val context = ctx
        (activity as AppCompatActivity).supportActionBar?.show()

        return context.frameLayout {

                swipyRefreshLayout {
                    direction = SwipyRefreshLayoutDirection.BOTH

                    scrollView {

                        verticalLayout {

                            // An empty fixed-height placeholder with a 10dp gap below it.
                            frameLayout {
                            }.lparams {
                                width = matchParent
                                height = dip(400)
                                bottomMargin = dip(10)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    // stop the refresh indicator two seconds after a pull
                    setOnRefreshListener { direction ->
                        Handler().postDelayed({
                            context.runOnUiThread {
                                // Clearing the flag hides the spinner so that the next pull can
                                // start a refresh again.
                                isRefreshing = false
                            }
                        }, 2000L)
                    }
                }
        }
    }
}
