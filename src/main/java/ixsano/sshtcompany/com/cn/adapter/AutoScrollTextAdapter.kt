/*
 * Shows a list of HTML strings as single-line red text rows that a RecyclerView can scroll through
 * without end. getItemCount reports Int.MAX_VALUE for a non-empty list, and onBindViewHolder wraps
 * each position into the list with a modulo, so position 5 over 3 items shows item 2.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.UI
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * 自动滚动文字的Adapter
 */
class AutoScrollTextAdapter(val context:Context,
                            val itemList:List<String>):RecyclerView.Adapter<AutoScrollTextAdapter.ViewHolder>() {


    class ViewHolder(view:View):RecyclerView.ViewHolder(view),AnkoLogger{
        fun apply(str: String){
            (itemView as? TextView)?.apply {
                // Html.fromHtml renders tags in the string as styling, not as literal text.
                text = Html.fromHtml(str)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AutoScrollTextAdapter.ViewHolder {
        // The root view is the TextView itself, which the cast in ViewHolder.apply needs.
        return ViewHolder(context.UI {
            textView{
                textSize = 12f
                textColor = Color.RED
                singleLine = true
            }
        }.view)
    }

    override fun onBindViewHolder(holder: AutoScrollTextAdapter.ViewHolder?, position: Int) {
        if (itemList.isNotEmpty()) {
            holder?.apply {
                val index = position % itemList.size
                apply(itemList[index])
            }
        }
    }


    override fun getItemCount(): Int {
        // An empty list reports zero rows, so onBindViewHolder never takes a modulo by zero.
        return if (itemList.isEmpty()) 0 else Int.MAX_VALUE
    }

}
