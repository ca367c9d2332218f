/*
 * Builds the rows of a navigation drawer list and routes taps on them. updateMenuItems empties the
 * list, appends the enabled built-in entries in enum order, then one row per configured external
 * link, and redraws every row. The list starts empty, so nothing shows until updateMenuItems runs.
 * Each row stores its tag on its root view, and onClick reads that tag back to choose what to open
 * after asking the drawer to close. Built-in screens open after a short delay on the main thread,
 * while onboarding and external links open a custom tab at once.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.DrawerRowBinding
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.mikepenz.iconics.typeface.IIcon
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DrawerRecyclerAdapter(private val context: Context) : RecyclerView.Adapter<DrawerRecyclerAdapter.ViewHolder>(), KoinComponent {
    private val presentationController: PresentationController by inject()
    private var mMenuItems: MutableList<MenuItem> = ArrayList()
    /**
     * Delayed screen openings are posted here so they run on the main thread OPEN_DELAY ms after
     * drawerClose is requested.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * onClick matches row tags against these tags before it checks external links. An external
     * link whose tag equals one of them, such as "wallet", would open that built-in screen instead
     * of its URL.
     */
    enum class DefaultItems(val tag: String, private val stringRes: Int, private val icon: IIcon) {
        BOOKING_LIST("bookinglist", R.string.navigation_bookings, RalvirexIcons.Icon.aci_your_rides),
        WALLET("wallet", R.string.navigation_wallet, RalvirexIcons.Icon.aci_wallet),
        FAVOURITES("favourites", R.string.navigation_favourites, RalvirexIcons.Icon.aci_favourite_outline),
        REWARDS("rewards", R.string.navigation_rewards, RalvirexIcons.Icon.aci_gift),
        ONBOARDING("onboarding", R.string.navigation_on_board, RalvirexIcons.Icon.aci_steering_wheel);

        // The label comes from the string resource. Only for ONBOARDING is it replaced by the
        // configured text, and only when that text is neither null nor empty.
        fun getMenuItem(context: Context): MenuItem {
            var name = context.getString(stringRes)

            // onboarding uses the configured name when one is set
            if (this == ONBOARDING) {
                var onboardingName = SettingsController.getDriverOnBoardingText()
                if (!onboardingName.isNullOrEmpty()) {
                    name = onboardingName
                }
            }

            return MenuItem(tag = tag, name = name, icon = icon)
        }
    }

    /**
     * Walks the enum in declaration order. It skips REWARDS when loyalty is off and ONBOARDING
     * when driver onboarding is off, so with both off it yields three rows: bookings, wallet and
     * favourites. It appends without clearing, so the caller must clear the list first.
     */
    private fun updateDefaultItems() {
        var addDefaultItems = ArrayList<MenuItem>()
        for (item in DefaultItems.values()) {

            val skipSettingsEnabledItem: Boolean = item == DefaultItems.REWARDS && !SettingsController.isLoyaltyEnabled;
            if (skipSettingsEnabledItem) {
                continue
            }

            // do we really need to show onboarding option in navigation drawer?
            var driverOnboardingRequired = SettingsController.isDriverOnBoardingEnabled;
            val skipDriverOnboardingItem: Boolean = item == DefaultItems.ONBOARDING && !driverOnboardingRequired;
            if(skipDriverOnboardingItem){
                continue
            }
            addDefaultItems.add(item.getMenuItem(context))
        }
        mMenuItems.addAll(addDefaultItems)
    }

    /**
     * Adds one row per link, in the order the settings return them. The bitmap is looked up by the
     * link's imageUrl. When none is cached, image stays null and bindViewHolder shows the globe
     * icon instead.
     */
    private fun updateExternalLinkItems() {
        val externalLinks = SettingsController.getExternalLinks()
        val addItems = ArrayList<MenuItem>()
        for (link in externalLinks) {
            val bitmap: Bitmap? = ImageController.drawerExternalLinkBitmaps.get(link.imageUrl)
            val menuItem = MenuItem(tag = link.tag, name = link.title, icon = RalvirexIcons.Icon.aci_globe, image = bitmap)
            addItems.add(menuItem)

        }
        mMenuItems.addAll(addItems)
    }

    override fun getItemCount(): Int {
        return mMenuItems.size
    }

    /**
     * Clearing first keeps repeated calls from duplicating rows. Calling the default items before
     * the links fixes their order in the drawer.
     */
    fun updateMenuItems() {
        mMenuItems.clear()

        updateDefaultItems()

        updateExternalLinkItems()

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindViewHolder(mMenuItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DrawerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    data class MenuItem(
            val tag: String,
            val name: String,
            val icon: IIcon? = null,
            val image: Bitmap? = null,
            val url: String? = null
    )

    inner class ViewHolder(private val binding: DrawerRowBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Holders are recycled, so each bind sets both views' visibility. Otherwise a row could
         * keep the image from an earlier item. The icon is set through a safe call, so nothing is
         * assigned when menuIcon has no icon drawable.
         */
        fun bindViewHolder(menuItem: MenuItem){
            binding.rowItem.text = SpannableString(menuItem.name)

            if (menuItem.image != null) {
                binding.menuImage.setImageBitmap(menuItem.image)
                binding.menuImage.visibility = View.VISIBLE
                binding.menuIcon.visibility = View.GONE
            } else {
                binding.menuIcon.icon?.icon = menuItem.icon
                binding.menuIcon.visibility = View.VISIBLE
                binding.menuImage.visibility = View.GONE
            }
            binding.root.setOnClickListener(this)
            binding.root.tag = menuItem.tag
        }

        /**
         * Tags are compared in a fixed order. Any tag that matches no built-in entry is treated as
         * an external link, and its URL is looked up again from settings. That URL may be null
         * when no link has the tag.
         */
        override fun onClick(v: View) {
            presentationController.drawerClose()

            val tag = v.tag as String
            if (tag == DefaultItems.BOOKING_LIST.tag) {
                handler.postDelayed({ presentationController.showBookingListFragment() }, OPEN_DELAY)
            } else if (tag == DefaultItems.WALLET.tag) {
                handler.postDelayed({
                    presentationController.showSelectPayment(
                            checkForAvailablePayments = true,
                            allowChangeDefault = true,
                            useCase = PresentationController.UseCase.AddCardSideMenu
                    )
                }, OPEN_DELAY)
            } else if (tag == DefaultItems.FAVOURITES.tag) {
                handler.postDelayed({
                    presentationController.showFavouritesListFragment(tMoveBack = false,tOnFavouriteSelected = null,tfragmentInTransactionKey ="FavouritesListFragment" )
                }, OPEN_DELAY)
            } else if (tag == DefaultItems.REWARDS.tag) {
                handler.postDelayed({ presentationController.showRewardsFragment() }, OPEN_DELAY)
            } else if (tag == DefaultItems.ONBOARDING.tag) {
                presentationController.showCustomTab(SettingsController.getDriverOnBoardingURL()!!)
            } else {
                presentationController.showCustomTab(SettingsController.getExternalLink(tag)?.url)
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds passed to postDelayed for the built-in screens.
         */
        private const val OPEN_DELAY = 300L

        // Entry points of DrawerRunnable: each opens what the matching delayed action in
        // ViewHolder.onClick opens.
        @JvmStatic
        fun openBookingListFragment(adapter: DrawerRecyclerAdapter) = adapter.presentationController.showBookingListFragment()

        @JvmStatic
        fun openSelectPayment(adapter: DrawerRecyclerAdapter) = adapter.presentationController.showSelectPayment(
                checkForAvailablePayments = true,
                allowChangeDefault = true,
                useCase = PresentationController.UseCase.AddCardSideMenu
        )

        /**
         * Uses the same fragment key and arguments as the favourites branch in onClick, so both
         * paths open the same screen.
         */
        @JvmStatic
        fun openFavouritesFragment(adapter: DrawerRecyclerAdapter) = adapter.presentationController.showFavouritesListFragment(
                tMoveBack = false, tOnFavouriteSelected = null, tfragmentInTransactionKey = "FavouritesListFragment")

        @JvmStatic
        fun openRewardsFragment(adapter: DrawerRecyclerAdapter) = adapter.presentationController.showRewardsFragment()
    }
}
