/*
 * Adds Anko DSL builders so Kotlin layouts can create third-party and app-specific views like
 * built-in widgets. Each view type gets the same six functions, a pair each for ViewManager,
 * Context and Activity receivers. In each pair, the short form forwards to the full form with an
 * empty init block. Every full form hands a constructor lambda, the theme id and the init block to
 * Anko's ankoView, which builds the view from the receiver's context, runs init on it and attaches
 * it to the receiver.
 */
package ixsano.sshtcompany.com.cn.anko

import android.app.Activity
import android.content.Context
import android.view.ViewManager

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout

import com.aigestudio.wheelpicker.WheelPicker
import com.facebook.drawee.view.SimpleDraweeView
import com.github.piasy.biv.view.BigImageView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout

import org.jetbrains.anko.custom.ankoView

import ixsano.sshtcompany.com.cn.widget.ChargeDialog
import ixsano.sshtcompany.com.cn.widget.InfoField

/**
 * The empty lambda keeps a single code path, so the view is still created and attached, only
 * without extra setup. The call resolves to the ViewManager overload because the receiver is
 * implicit.
 */
inline fun ViewManager.swipyRefreshLayout(theme: Int = 0) = swipyRefreshLayout(theme) {}

/**
 * ankoView supplies the context as it. With theme 0, the default, that is the receiver's own
 * context, while a non-zero style id makes Anko wrap it in a themed context first. Init runs on
 * the _SwipyRefreshLayout instance, but the result is typed as SwipyRefreshLayout, so callers see
 * only the library type.
 */
inline fun ViewManager.swipyRefreshLayout(theme: Int = 0, init: _SwipyRefreshLayout.() -> Unit): SwipyRefreshLayout {
    return ankoView({ _SwipyRefreshLayout(it) }, theme, init)
}

inline fun Context.swipyRefreshLayout(theme: Int = 0) = swipyRefreshLayout(theme) {}

/**
 * The Context receiver has no parent ViewManager. For an Activity, Kotlin picks the Activity
 * overload below because it is the more specific receiver.
 */
inline fun Context.swipyRefreshLayout(theme: Int = 0, init: _SwipyRefreshLayout.() -> Unit): SwipyRefreshLayout {
    return ankoView({ _SwipyRefreshLayout(it) }, theme, init)
}

inline fun Activity.swipyRefreshLayout(theme: Int = 0) = swipyRefreshLayout(theme) {}

/**
 * Being inline lets the init lambda be inlined into the caller instead of being allocated as a
 * function object.
 */
inline fun Activity.swipyRefreshLayout(theme: Int = 0, init: _SwipyRefreshLayout.() -> Unit): SwipyRefreshLayout {
    return ankoView({ _SwipyRefreshLayout(it) }, theme, init)
}

inline fun ViewManager.simpleDraweeView(theme: Int = 0) = simpleDraweeView(theme) {}

/**
 * The view is built from the context alone, so any image or hierarchy setup has to happen in init
 * or on the returned instance.
 */
inline fun ViewManager.simpleDraweeView(theme: Int = 0, init: SimpleDraweeView.() -> Unit): SimpleDraweeView {
    return ankoView({ SimpleDraweeView(it) }, theme, init)
}

inline fun Context.simpleDraweeView(theme: Int = 0) = simpleDraweeView(theme) {}

inline fun Context.simpleDraweeView(theme: Int = 0, init: SimpleDraweeView.() -> Unit): SimpleDraweeView {
    return ankoView({ SimpleDraweeView(it) }, theme, init)
}

inline fun Activity.simpleDraweeView(theme: Int = 0) = simpleDraweeView(theme) {}

inline fun Activity.simpleDraweeView(theme: Int = 0, init: SimpleDraweeView.() -> Unit): SimpleDraweeView {
    return ankoView({ SimpleDraweeView(it) }, theme, init)
}

inline fun ViewManager.bigImageView(theme: Int = 0) = bigImageView(theme) {}

/**
 * The pattern matches the other builders: the constructor takes only the context, and init
 * configures the view before it is returned.
 */
inline fun ViewManager.bigImageView(theme: Int = 0, init: BigImageView.() -> Unit): BigImageView {
    return ankoView({ BigImageView(it) }, theme, init)
}

inline fun Context.bigImageView(theme: Int = 0) = bigImageView(theme) {}

inline fun Context.bigImageView(theme: Int = 0, init: BigImageView.() -> Unit): BigImageView {
    return ankoView({ BigImageView(it) }, theme, init)
}

inline fun Activity.bigImageView(theme: Int = 0) = bigImageView(theme) {}

inline fun Activity.bigImageView(theme: Int = 0, init: BigImageView.() -> Unit): BigImageView {
    return ankoView({ BigImageView(it) }, theme, init)
}

inline fun ViewManager.infoField(theme: Int = 0) = infoField(theme) {}

/**
 * ankoView requires its type argument to be a View, so InfoField, like ChargeDialog below, must be
 * a View subclass with a single-Context constructor.
 */
inline fun ViewManager.infoField(theme: Int = 0, init: InfoField.() -> Unit): InfoField {
    return ankoView({ InfoField(it) }, theme, init)
}

inline fun Context.infoField(theme: Int = 0) = infoField(theme) {}

inline fun Context.infoField(theme: Int = 0, init: InfoField.() -> Unit): InfoField {
    return ankoView({ InfoField(it) }, theme, init)
}

inline fun Activity.infoField(theme: Int = 0) = infoField(theme) {}

inline fun Activity.infoField(theme: Int = 0, init: InfoField.() -> Unit): InfoField {
    return ankoView({ InfoField(it) }, theme, init)
}

inline fun ViewManager.chargeDialog(theme: Int = 0) = chargeDialog(theme) {}

/**
 * Theme handling and attachment are the same as for every other builder here. The default theme of
 * 0 leaves the parent's context unwrapped.
 */
inline fun ViewManager.chargeDialog(theme: Int = 0, init: ChargeDialog.() -> Unit): ChargeDialog {
    return ankoView({ ChargeDialog(it) }, theme, init)
}


inline fun Context.chargeDialog(theme: Int = 0) = chargeDialog(theme) {}

inline fun Context.chargeDialog(theme: Int = 0, init: ChargeDialog.() -> Unit): ChargeDialog {
    return ankoView({ ChargeDialog(it) }, theme, init)
}

inline fun Activity.chargeDialog(theme: Int = 0) = chargeDialog(theme) {}

inline fun Activity.chargeDialog(theme: Int = 0, init: ChargeDialog.() -> Unit): ChargeDialog {
    return ankoView({ ChargeDialog(it) }, theme, init)
}

inline fun ViewManager.kpRootLinearLayout(theme: Int = 0) = kpRootLinearLayout(theme) {}

/**
 * Init runs on _kpRootLinearLayout, while the declared return type is the library's
 * KPSwitchRootLinearLayout.
 */
inline fun ViewManager.kpRootLinearLayout(theme: Int = 0, init: _kpRootLinearLayout.() -> Unit): KPSwitchRootLinearLayout {
    return ankoView({ _kpRootLinearLayout(it) }, theme, init)
}

inline fun Context.kpRootLinearLayout(theme: Int = 0) = kpRootLinearLayout(theme) {}

inline fun Context.kpRootLinearLayout(theme: Int = 0, init: _kpRootLinearLayout.() -> Unit): KPSwitchRootLinearLayout {
    return ankoView({ _kpRootLinearLayout(it) }, theme, init)
}

inline fun Activity.kpRootLinearLayout(theme: Int = 0) = kpRootLinearLayout(theme) {}

inline fun Activity.kpRootLinearLayout(theme: Int = 0, init: _kpRootLinearLayout.() -> Unit): KPSwitchRootLinearLayout {
    return ankoView({ _kpRootLinearLayout(it) }, theme, init)
}

inline fun ViewManager.kpPanelLinearLayout(theme: Int = 0) = kpPanelLinearLayout(theme) {}

/**
 * The same split applies: init sees _kpPanelLinearLayout, and callers get back
 * KPSwitchPanelLinearLayout.
 */
inline fun ViewManager.kpPanelLinearLayout(theme: Int = 0, init: _kpPanelLinearLayout.() -> Unit): KPSwitchPanelLinearLayout {
    return ankoView({ _kpPanelLinearLayout(it) }, theme, init)
}

inline fun Context.kpPanelLinearLayout(theme: Int = 0) = kpPanelLinearLayout(theme) {}

inline fun Context.kpPanelLinearLayout(theme: Int = 0, init: _kpPanelLinearLayout.() -> Unit): KPSwitchPanelLinearLayout {
    return ankoView({ _kpPanelLinearLayout(it) }, theme, init)
}

inline fun Activity.kpPanelLinearLayout(theme: Int = 0) = kpPanelLinearLayout(theme) {}

inline fun Activity.kpPanelLinearLayout(theme: Int = 0, init: _kpPanelLinearLayout.() -> Unit): KPSwitchPanelLinearLayout {
    return ankoView({ _kpPanelLinearLayout(it) }, theme, init)
}

inline fun ViewManager.wheelPicker(theme: Int = 0) = wheelPicker(theme) {}

/**
 * Nothing here sets picker data or listeners, so callers must supply them in init or on the
 * returned WheelPicker.
 */
inline fun ViewManager.wheelPicker(theme: Int = 0, init: WheelPicker.() -> Unit): WheelPicker {
    return ankoView({ WheelPicker(it) }, theme, init)
}

inline fun Context.wheelPicker(theme: Int = 0) = wheelPicker(theme) {}

inline fun Context.wheelPicker(theme: Int = 0, init: WheelPicker.() -> Unit): WheelPicker {
    return ankoView({ WheelPicker(it) }, theme, init)
}

inline fun Activity.wheelPicker(theme: Int = 0) = wheelPicker(theme) {}

inline fun Activity.wheelPicker(theme: Int = 0, init: WheelPicker.() -> Unit): WheelPicker {
    // To support another view type, repeat all six functions, because each receiver type needs its
    // own ankoView call.
    return ankoView({ WheelPicker(it) }, theme, init)
}
