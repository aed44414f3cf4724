/*
 * Routes a tapped inbox link to the screen it points at. categoryClickController matches the
 * link's action and type without regard to case. Direct links open a vendor or food detail, a
 * category or layout screen, a web view, an order detail or the order history. Search links open
 * the search host with the link's keyword. Each private helper builds one intent or fragment, and
 * most of them skip quietly when their id or keyword is null or unknown.
 */
package com.app.foodmandu.feature.Notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.enums.MenuType
import com.app.foodmandu.feature.HomeCategories.CategoryDetailActivity
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK
import com.app.foodmandu.feature.UniversalSearch.HostActivity
import com.app.foodmandu.feature.login.LoginFragment
import com.app.foodmandu.feature.orderHistory.orderHistoryDetail.OrderHistoryDetailFragment
import com.app.foodmandu.feature.orderHistory.orderHistoryList.OrderHistoryFragment
import com.app.foodmandu.model.HomeCategoryItems
import com.app.foodmandu.model.HomeSubCategoryDTO
import com.app.foodmandu.model.InboxLink
import com.app.foodmandu.model.listener.CategoryItem
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.routes.Routes

import java.io.Serializable

object LinkObjectHelper {
    /**
     * The type argument is only used for Layout links, where it picks the entry whose title heads
     * the screen. A null link does nothing, and an action other than Direct or Search is ignored.
     */
    fun categoryClickController(context: Context?, link: InboxLink?, type: String) {
        if (link === null)
            return

        if (link.action.equals("Direct", ignoreCase = true)) {
            if (link.type.equals("Vendor", ignoreCase = true) || link.type.equals("Food", ignoreCase = true)) {
                // The vendor id is passed on as text, so 12 becomes "12", because the detail
                // screen takes it as a String extra.
                gotoVendorFoodDetail(context, "" + link.vendorId, link.menuId, link.menuCategoryId)
            } else if (link.type.equals("Category", ignoreCase = true)) {
                onShortCutClicked(context, link.categoryId)
            } else if (link.type.equals("Layout", ignoreCase = true)) {
                val fragment = CategoryDetailActivity()
                val args = Bundle()
                val item = HomeCategoryItems.getCategoryByType(type)
                args.putString("homeCategoryTitle", item.title)
                // The layout name must be a non-null numeric string, for example "25" gives
                // categoryId 25.
                args.putLong("categoryId", java.lang.Long.valueOf(link.layoutName!!))
                args.putBoolean("see_more", true)
                fragment.arguments = args
                Routes.addFragment(R.id.container, context, fragment, true)
            } else if (link.type.equals("url", ignoreCase = true)) {
                Routes.startWebViewActivity(context, MenuType.URL, link.url)
            } else if (link.type.equals("Order", ignoreCase = true)) {
                // The context is cast here, so it must be an AppCompatActivity for order links.
                Routes.addFragment(context as AppCompatActivity, OrderHistoryDetailFragment.newInstance(
                        link.orderId.toString(), -1), "ORDER_HISTORY_DETAIL_FRAGMENT")
            } else if (link.type.equals("FoodFest", ignoreCase = true)) {
                // FoodFest links have no action
            } else if (link.type.equals("OrderList", ignoreCase = true)) {
                navigateToOrderHistory(context)
            } else {
                Logger.d("homeLinkClicked", "No link type matched")
            }
        } else if (link.action.equals("Search", ignoreCase = true)) {
            // The vendor flag is true only for Vendor links, so any other type searches with it
            // false.
            navigeteToHostActivity(context, link.keyword, link.type.equals("Vendor", ignoreCase = true))
        }
    }

    /**
     * Opens the restaurant detail only for a vendor id known to HomeSubCategoryDTO, and the id
     * must parse as an integer. A menu or category id that is null or -1 is left out of the
     * intent.
     */
    private fun gotoVendorFoodDetail(context: Context?, vendorId: String, menuId: Long?, menuCategoryId: Long?) {
        if (HomeSubCategoryDTO.isIdPresent(Integer.valueOf(vendorId))) {
            val intent = Intent(context, RestaurantDetailActivityK::class.java)
            if (vendorId.isNotEmpty()) {
                intent.putExtra(RestaurantDetailActivityK.VENDOR_ID, vendorId)
            }
            if (menuId != null && menuId != -1L) {
                intent.putExtra(RestaurantDetailActivityK.FOOD_ID, menuId.toLong())
            }
            if (menuCategoryId != null && menuCategoryId != -1L) {
                intent.putExtra("menuCategoryId", menuCategoryId.toLong())
            }
            context?.startActivity(intent)
        }
    }

    /**
     * Needs network; signed-in users get the order history, and others see a login toast and the
     * login fragment.
     */
    private fun navigateToOrderHistory(context: Context?) {
        if (Util.hasNetworkAndShowMessage(context)) {
            if (Util.getLoginStatus()) {
                Routes.openFragment(R.id.container, context, OrderHistoryFragment(), true)
            } else {
                Toast.makeText(context, context?.getString(R.string.txtPleaseLogin), Toast.LENGTH_SHORT).show()
                Routes.openFragment(R.id.container, context, LoginFragment(), true)
            }
        }
    }

    /**
     * A null keyword does nothing, and an empty one opens search without the keyword extra. The
     * context must be an Activity, since the result is requested with code 1002 and a slide-up
     * transition follows.
     */
    private fun navigeteToHostActivity(context: Context?, keyword: String?, isVendor: Boolean?) {
        if (keyword === null)
            return
        val intent = Intent(context, HostActivity::class.java)
        if (keyword.isNotEmpty()) {
            intent.putExtra("intent_search_keyword", keyword)
        }
        intent.putExtra("intent_is_vendor", isVendor as Serializable?)
        val activity = context as Activity
        activity.startActivityForResult(intent, 1002)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_change)
    }

    /**
     * Only ids that CategoryItem knows open the screen, with that item's title, id and icon. The
     * context is cast to Activity for the slide transition.
     */
    private fun onShortCutClicked(context: Context?, id: Long?) {
        if (id === null)
            return

        if (CategoryItem.getById(id.toLong()) != null) {
            val fragment = CategoryDetailActivity()
            val args = Bundle()

            val item = CategoryItem.getById(id.toLong())!!
            args.putString("homeCategoryTitle", item.title)
            args.putLong("categoryId", id.toLong())
            args.putString("categoryicon", CategoryItem.getById(id.toLong())!!.icon)
            fragment.arguments = args
            Routes.openFragment(R.id.container, context, fragment, true)
            (context as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        }
    }
}
