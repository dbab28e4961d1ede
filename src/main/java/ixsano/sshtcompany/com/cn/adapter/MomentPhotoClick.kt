/*
 * A click handler that opens PhotoActivity with the moment's photos under "photo_uri". It is built
 * from a row's AnkoContext, holder and moment. The intent is created with the given context but
 * started from the holder's context.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Intent
import android.view.View
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import ixsano.sshtcompany.com.cn.activity.PhotoActivity
import ixsano.sshtcompany.com.cn.bean.Moment

internal class MomentPhotoClick() : (View) -> Unit {//lambda

    private lateinit var context: AnkoContext<*>
    private lateinit var holder: MomentAdapter.Holder
    private lateinit var info: Moment

    /**
     * All three fields must be set here; invoking through the no-argument constructor throws on
     * the first lateinit read.
     */
    constructor(context: AnkoContext<*>, holder: MomentAdapter.Holder, info: Moment) : this() {
        this.context = context
        this.holder = holder
        this.info = info
    }

    override fun invoke(view: View) {
        // The holder's AnkoContext starts the activity, while the context field only builds the
        // intent, so both must be set.
        val ctx = holder.ankoContext.ctx
        // An empty pair array adds no extras when the intent is created; the photos are put
        // afterwards.
        val intent: Intent = AnkoInternals.createIntent(context.ctx, PhotoActivity::class.java, emptyArray<Pair<String, Any?>>())
        val photos = info.photos
        // toTypedArray copies the list, so later changes to info.photos do not reach the opened
        // screen; an empty list sends an empty array.
        intent.putExtra("photo_uri", photos.toTypedArray())
        ctx.startActivity(intent)//跳转到大图界面
    }
}
