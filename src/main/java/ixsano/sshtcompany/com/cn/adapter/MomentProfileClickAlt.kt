/*
 * Opens PersonalActivity for the moment's user on a click, the same way MomentProfileClick does.
 * The intent is built from the given context and started through the holder's AnkoContext.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Intent
import android.view.View
import java.io.Serializable
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.bean.Moment

internal class MomentProfileClickAlt() : (View) -> Unit {//lambda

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
        // The activity starts from the holder's context, while the stored context only creates the
        // intent.
        val ctx = holder.ankoContext.ctx
        // The empty pair array adds nothing; the single extra is added after creation.
        val intent: Intent = AnkoInternals.createIntent(context.ctx, PersonalActivity::class.java, emptyArray<Pair<String, Any?>>())
        // The user goes under "user_info"; a null user passes the cast, while a non-Serializable
        // user throws.
        intent.putExtra("user_info", info.user as Serializable?)
        ctx.startActivity(intent)//跳转到个人信息界面
    }
}
