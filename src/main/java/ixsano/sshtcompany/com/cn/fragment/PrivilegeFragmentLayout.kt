/*
 * Builds the member-privilege screen of PrivilegeFragment with Anko's DSL as a single vertical
 * column. From top to bottom it holds a VIP count row, two plan tiles, a pay button, a fixed panel
 * of benefits and a self-scrolling list of paying users. While building, createView stores the
 * views the fragment needs later into the fragment's own fields: _countView, _vip30View,
 * _vip90View and a weak reference to the list. Those fields therefore point at these views only
 * after createView has run. No logic lives here: the tiles and the button forward to the
 * fragment's selectVipDays and payVip, and the list's data comes from the fragment's _chargedList.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import com.xm.lovemiyue.R
import java.lang.ref.WeakReference
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ixsano.sshtcompany.com.cn.adapter.AutoScrollTextAdapter

/**
 * 会员特权
 */
internal class PrivilegeFragmentLayout(val fragment: PrivilegeFragment) : AnkoComponent<Fragment> {
    /**
     * with(ui) makes the AnkoContext the receiver, so the top-level verticalLayout is added as the
     * context's root view and, being the block's last expression, is also what createView returns.
     */
    override fun createView(ui: AnkoContext<Fragment>) = with(ui){
        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            // The root gets plain ViewGroup.LayoutParams filling both directions, because at the
            // top level there is no Anko parent whose lparams could be used.
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

            //已开通VIP用户数
            linearLayout {
                horizontalPadding = dip(10)
                verticalPadding = dip(5)
                // gray(0xEE) gives a color whose red, green and blue are all 0xEE, and opaque sets
                // the alpha byte to 0xFF so the color is not transparent; every hex color below
                // follows the same pattern.
                backgroundColor = gray(0xEE).opaque
                textView {
                    text = "已开通VIP用户数:"
                    textSize = 14f
                    textColor = Color.BLACK
                }
                // The count starts as an empty string; the number can only be filled in later
                // through the fragment's _countView field, which refers to this view once
                // createView has finished.
                fragment._countView = textView {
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
            //开VIP畅享特权
            textView {
                text = "开通VIP畅享更多特权"
                textSize = 14f
                textColor = Color.BLACK
            }.lparams {
                topMargin = dip(10)
            }
            //支付
            linearLayout {
                // Each plan is a RelativeLayout of 134 by 104 dp: the image is added first, and
                // the text block is centered over it with centerInParent. The two tiles plus the
                // 12 dp gap before the second one take 280 dp of the row's width.
                relativeLayout {
                    //30天支付
                    fragment._vip30View = imageView(R.mipmap.btn_pay_on) {
                        // The click is set on the image only and hands the fragment's VIP_30 value
                        // to selectVipDays; this layout keeps no record of which plan was picked.
                        onClick {
                            fragment.selectVipDays(fragment.VIP_30)
                        }
                    }
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        textView {
                            text = "30天"
                            textSize = 12f
                            textColor = gray(0x77).opaque
                        }.lparams {
                            topMargin = dip(8)
                        }
                        textView {
                            text = "￥50元"
                            textSize = 12f
                            // The prices and per-day figures are fixed strings, not computed from
                            // any value, so changing a plan's price means editing these texts by
                            // hand in both tiles.
                            textColor = 0xff005f.opaque
                        }.lparams {
                            topMargin = dip(8)
                        }
                        textView {
                            text = "(1.6元/天)"
                            textSize = 10f
                            textColor = gray(0x77).opaque
                        }.lparams {
                            topMargin = dip(8)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        centerInParent()
                    }
                }.lparams {
                    width = dip(134)
                    height = dip(104)
                }
                relativeLayout {
                    //90天支付
                    fragment._vip90View = imageView(R.mipmap.btn_pay_off) {
                        // Same wiring as the 30-day tile, passing VIP_90 to selectVipDays instead.
                        onClick {
                            fragment.selectVipDays(fragment.VIP_90)
                        }
                    }
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        textView {
                            text = "90天"
                            textSize = 12f
                            textColor = gray(0x77).opaque
                        }.lparams {
                            topMargin = dip(8)
                        }
                        textView {
                            text = "￥98元"
                            textSize = 12f
                            textColor = 0xff005f.opaque
                        }.lparams {
                            topMargin = dip(8)
                        }
                        textView {
                            text = "(1.1元/天)"
                            textSize = 10f
                            textColor = gray(0x77).opaque
                        }.lparams {
                            topMargin = dip(8)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        centerInParent()
                    }
                }.lparams {
                    width = dip(134)
                    height = dip(104)
                    leftMargin = dip(12)
                }
            }.lparams {
                width = matchParent
                height = wrapContent
                topMargin = dip(10)
            }
            //立即充值
            button {
                text = "立即充值"
                textSize = 16f
                textColor = Color.WHITE
                backgroundColor = 0xff8a00.opaque
                // payVip is called without any plan argument, so which plan gets paid must come
                // from state the fragment itself holds.
                onClick {
                    fragment.payVip()
                }
            }.lparams {
                width = matchParent
                height = wrapContent
                topMargin = dip(10)
                bottomMargin = dip(10)
                leftMargin = dip(10)
                rightMargin = dip(10)
            }
            //特权内容
            verticalLayout {
                // The benefit entries are drawn over the img_vip_privilege background. The first
                // entry has no extra margins, while each later one is pushed down 22 dp and kept
                // 60 dp from the panel's right edge.
                backgroundResource = R.drawable.img_vip_privilege
                //特惠畅聊
                verticalLayout {
                    textView {
                        text = "特惠畅聊"
                        textSize = 12f
                        textColor = Color.BLACK
                    }
                    textView {
                        text = "非会员聊天80V币/条,VIP会员1V币/条"
                        textSize = 10f
                        textColor = gray(0x99).opaque
                    }.lparams {
                        topMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
                //尊贵VIP标识
                verticalLayout {
                    textView {
                        text = "尊贵VIP标识"
                        textSize = 12f
                        textColor = Color.BLACK
                    }
                    textView {
                        text = "对方查看您的信息显示专属尊贵身份标识"
                        textSize = 10f
                        textColor = gray(0x99).opaque
                    }.lparams {
                        topMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(22)
                    rightMargin = dip(60)
                }
                //查看关注我的人
                verticalLayout {
                    textView {
                        text = "查看关注我的人"
                        textSize = 12f
                        textColor = Color.BLACK
                    }
                    textView {
                        text = "查看谁偷偷来看过我,多次来访我,不要错过缘分哦"
                        textSize = 10f
                        textColor = gray(0x99).opaque
                    }.lparams {
                        topMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(22)
                    rightMargin = dip(60)
                }
                //上线提醒
                verticalLayout {
                    textView {
                        text = "上线提醒"
                        textSize = 12f
                        textColor = Color.BLACK
                    }
                    textView {
                        text = "随时随地的收到你关注的异性的上线提醒"
                        textSize = 10f
                        textColor = gray(0x99).opaque
                    }.lparams {
                        topMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(22)
                    rightMargin = dip(60)
                }
                //精准配对
                verticalLayout {
                    textView {
                        text = "精准配对"
                        textSize = 12f
                        textColor = Color.BLACK
                    }
                    textView {
                        text = "根据你的交友目的需求精准推送你喜欢的类型"
                        textSize = 10f
                        textColor = gray(0x99).opaque
                    }.lparams {
                        topMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(22)
                    rightMargin = dip(60)
                }
            }.lparams {
                width = matchParent
                height = wrapContent
                leftMargin = dip(10)
                rightMargin = dip(10)
            }
            //已充值VIP用户
            verticalLayout {
                // This panel sits 40 dp below the benefit panel and, like it, keeps 10 dp from
                // each side of the screen.
                backgroundResource = R.drawable.img_panel_roll
                textView {
                    text = "已充值VIP用户"
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams {
                    topMargin = dip(10)
                }
                // lparams returns the RecyclerView itself, so the WeakReference wraps the list
                // view. Because the reference is weak, it does not keep the view alive on its own,
                // and the fragment must allow get() to return null once the view is gone.
                fragment._autoScrollView = WeakReference<RecyclerView>(recyclerView {
                    padding = dip(10)
                    // ui.ctx is the context of the AnkoContext this view is built in; the layout
                    // manager and the adapter both receive it.
                    layoutManager = LinearLayoutManager(ui.ctx)
                    // The adapter receives the list object that _chargedList holds at this moment;
                    // if the fragment later assigns a different list to that field, this adapter
                    // keeps the old one. The touch listener below returns true, so RecyclerView's
                    // own onTouchEvent never runs and user drags never reach the layout manager.
                    adapter = AutoScrollTextAdapter(ui.ctx, fragment._chargedList)
                    // the list only scrolls by itself, touches are swallowed
                    onTouch { _, _ -> true }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                })
            }.lparams {
                width = matchParent
                height = wrapContent
                topMargin = dip(40)
                leftMargin = dip(10)
                rightMargin = dip(10)
            }
        }
    }

}
