/*
 * Builds the V-coin recharge screen for a ChargeFragment as an Anko view tree, running top to
 * bottom: a buyer-count header, a promo line, two plan tiles, a pay button, a privilege panel and
 * a scrolling buyer list. While it builds, it stores several views back into fields of
 * chargeFragment (_countView, _charge50View, _charge100View, _autoScrollView), so the fragment can
 * update them later. Those fields only point at these views once invoke has run. Tapping a tile
 * calls chargeFragment.onCharge with index 0 or 1, and the pay button's click goes to a PayClick
 * built from the button, the fragment and the Anko context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.ViewGroup

import java.lang.ref.WeakReference

import com.xm.lovemiyue.R
import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView

import ixsano.sshtcompany.com.cn.adapter.AutoScrollTextAdapter

/**
 * V币充值页面布局
 */
internal class ChargeFragmentLayout(private val chargeFragment: ChargeFragment) : (AnkoContext<Fragment>) -> Unit {

    /**
     * Each call builds a fresh view tree and overwrites the fragment fields listed above, so a
     * second call would leave the fragment pointing at the newest views only.
     */
    override fun invoke(receiver: AnkoContext<Fragment>) {
        with(receiver) {
            verticalLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                gravity = Gravity.CENTER_HORIZONTAL
                linearLayout {
                    horizontalPadding = dip(10)
                    verticalPadding = dip(5)
                    // Anko's gray sets red, green and blue all to 238, and opaque adds full alpha,
                    // giving 0xFFEEEEEE as a light gray strip.
                    backgroundColor = 238.gray.opaque
                    textView {
                        text = "已购买V币用户数:"
                        textSize = 14f
                        textColor = Color.BLACK
                    }
                    // textView returns the TextView it creates, so the fragment keeps this one to
                    // fill in the buyer count. It starts empty.
                    chargeFragment._countView = textView {
                        text = ""
                        textSize = 14f
                        textColor = Color.RED
                    }
                    textView {
                        text = "人"
                        textSize = 14f
                        textColor = Color.BLACK
                    }
                }
                textView {
                    text = "购买V币可与MM无限畅聊"
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams {
                    // margin sets all four margins at once, so this clears any default spacing
                    // around the line.
                    margin = dip(0)
                }
                linearLayout {
                    relativeLayout {
                        // The tile image is kept on the fragment. Its click passes plan index 0,
                        // while the second tile passes 1, and that index is the only thing telling
                        // onCharge which plan was tapped.
                        chargeFragment._charge50View = imageView {
                            imageResource = R.mipmap.btn_pay_on
                            onClick {
                                chargeFragment.onCharge(0)
                            }
                        }
                        // A RelativeLayout draws its children on top of each other, so these
                        // labels sit over the tile image, and centerInParent centers them within
                        // the tile.
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                text = "5000V币"
                                textSize = 12f
                                textColor = 119.gray.opaque
                            }.lparams {
                                margin = dip(0)
                            }
                            textView {
                                text = "\u00a550元"
                                textSize = 12f
                                // The literal holds only RGB, so opaque is needed to add alpha
                                // 0xFF. Without it the zero alpha would make the text invisible.
                                textColor = 0xff005f.opaque
                            }.lparams {
                                margin = dip(0)
                            }
                            textView {
                                text = "与MM无限制聊天"
                                textSize = 10f
                                textColor = 0xeb598f.opaque
                            }.lparams {
                                margin = dip(0)
                            }
                        }.lparams {
                            centerInParent()
                        }
                    }.lparams {
                        // Both tiles use a fixed 134x104 dp box. With the second tile's 12 dp left
                        // margin, the row needs 280 dp of width.
                        width = dip(134)
                        height = dip(104)
                    }
                    relativeLayout {
                        // Same structure as the first tile but with a different image resource.
                        // Its click sends index 1.
                        chargeFragment._charge100View = imageView {
                            imageResource = R.mipmap.btn_sale_off
                            onClick {
                                chargeFragment.onCharge(1)
                            }
                        }
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                text = "11000V币"
                                textSize = 12f
                                textColor = 119.gray.opaque
                            }.lparams {
                                margin = dip(0)
                            }
                            textView {
                                text = "\u00a598元"
                                textSize = 12f
                                textColor = 0xff005f.opaque
                            }.lparams {
                                margin = dip(0)
                            }
                            textView {
                                text = "限时大礼:赠送100元话费"
                                textSize = 10f
                                textColor = 0xeb598f.opaque
                            }.lparams {
                                margin = dip(0)
                            }
                        }.lparams {
                            centerInParent()
                        }
                    }.lparams {
                        width = dip(134)
                        height = dip(104)
                        leftMargin = dip(12)
                    }
                }.lparams {
                    width = matchParent
                    topMargin = dip(12)
                }
                // The button itself is passed to PayClick as this, together with the fragment and
                // the Anko context.
                button {
                    text = "立即充值"
                    textSize = 16f
                    textColor = Color.WHITE
                    backgroundColor = 0xff8a00.opaque
                    // Pays the plan last picked with onCharge.
                    onClick(PayClick(this, chargeFragment, receiver))
                }.lparams {
                    width = matchParent
                    height = dip(40)
                    margin = dip(12)
                }
                verticalLayout {
                    // The privilege panel takes its look from a drawable, and its two text groups
                    // are stacked over it.
                    backgroundResource = R.drawable.img_charge_privilege
                    verticalLayout {
                        textView {
                            text = "无限制畅聊"
                            textSize = 14f
                            textColor = Color.BLACK
                        }
                        textView {
                            text = "与MM无限制畅聊,即时查看MM消息,实时推送及时回复"
                            textSize = 10f
                            textColor = 153.gray.opaque
                        }.lparams {
                            margin = dip(0)
                        }
                    }.lparams {
                        width = matchParent
                    }
                    verticalLayout {
                        textView {
                            text = "同城约爱"
                            textSize = 14f
                            textColor = Color.BLACK
                        }
                        textView {
                            text = "V币可报名参与MM约会,同时也可发布约会信息等待关注你的MM"
                            textSize = 10f
                            textColor = 153.gray.opaque
                        }.lparams {
                            margin = dip(0)
                        }
                    }.lparams {
                        width = matchParent
                        // A fixed 51 dp height, plus 17 dp above and 33 dp below, sets the space
                        // that the second group takes inside the background.
                        height = dip(51)
                        topMargin = dip(17)
                        bottomMargin = dip(33)
                    }
                }.lparams {
                    width = matchParent
                    margin = dip(12)
                }
                verticalLayout {
                    backgroundResource = R.drawable.img_panel_roll
                    textView {
                        text = "已购买V币用户"
                        textSize = 14f
                        textColor = Color.BLACK
                    }.lparams {
                        margin = dip(12)
                    }
                    // The fragment holds the list only through a WeakReference, so it does not
                    // keep the RecyclerView reachable on its own. Code that calls get() must
                    // expect null once the view has been collected.
                    chargeFragment._autoScrollView = WeakReference(recyclerView {
                        padding = dip(10)
                        layoutManager = LinearLayoutManager(ctx)
                        // The adapter gets the fragment's _chargedList at build time and the
                        // context from this Anko builder.
                        adapter = AutoScrollTextAdapter(ctx, chargeFragment._chargedList)
                        // The listener hands each event to the view's own onTouchEvent and returns
                        // that result as the consumed flag.
                        onTouch { view, motionEvent ->
                            view.onTouchEvent(motionEvent)
                        }
                    }.lparams {
                        // This matchParent height sits inside a panel that is also matchParent, so
                        // the list takes the height the panel has and scrolls within it.
                        width = matchParent
                        height = matchParent
                    })
                }.lparams {
                    width = matchParent
                    height = matchParent
                    margin = dip(12)
                }
            }
        }
    }
}
