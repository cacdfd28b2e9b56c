/*
 * Hosts the recorder's three-tab pager and handles storage-tree picks, runtime permissions, the
 * splash buffer, the banner ad, billing and the rating prompt. onCreate builds the banner manager,
 * lays out the screen, schedules hiding of the buffer view, registers with EventBus, connects
 * billing and asks for the record-audio permission. onActivityResult takes folder picks for
 * request codes 1002 and 1003, saves them as the tree or OTG tree URI, and reports the outcome
 * through CallbackHolder.pendingCallback. onResume and onPause drive the ad view and forward
 * lifecycle calls to the pager's fragments, and onDestroy undoes the EventBus and billing setup.
 */
package com.qualedex.music.recorder

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.billingclient.api.BillingClient
import com.google.android.material.snackbar.Snackbar
import app.ads.AdBannerManager
import app.ads.AdsConfigHolder
import app.ads.AdsPlaceholder
import app.ads.BillingInitCallback
import app.ads.BufferViewHider
import app.ads.PurchaseListener
import com.qualedex.music.recorder.ads.getLastBannerClick
import com.qualedex.music.recorder.ads.getPersonalizedAds
import com.qualedex.music.recorder.ads.isCooldownElapsed
import com.qualedex.music.recorder.ads.isNotBanned
import com.qualedex.music.recorder.ads.showRemoveAdsDialog
import app.files.AppUtils
import app.files.CallbackHolder
import com.qualedex.music.recorder.helpers.getOtgTreeUri
import com.qualedex.music.recorder.helpers.getSharedPref
import com.qualedex.music.recorder.helpers.getTreeUri
import com.qualedex.music.recorder.helpers.isPro
import com.qualedex.music.recorder.helpers.setOtgPartition
import com.qualedex.music.recorder.helpers.setOtgTreeUri
import com.qualedex.music.recorder.helpers.setTreeUri
import com.qualedex.music.recorder.services.RecordService
import app.filepicker.MainPagerAdapter
import app.ui.callback.PageChangeListener
import app.ui.callback.TabSelectionListener
import app.ui.listeners.ActionClickListener
import app.ui.listeners.PermissionResultHandler
import app.ui.listeners.SilentSink
import app.ui.listeners.TabSelector
import com.codemybrainsout.ratingdialog.RatingDialog

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.TabSelectedListener

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Index of the page shown first; onBackPressed also treats page 0 as the home page.
         */
        const val STARTING_TAB = 0

        @JvmStatic
        fun setupViews(activity: MainActivity) = activity.setupTabLayout()

        @JvmStatic
        fun showPermissionSnackbar(activity: MainActivity) = activity.showPermissionSnackbar()

    }

    internal lateinit var bannerManager: AdBannerManager  // to display banner ads only
    /**
     * Holds the caller's callback between requestPermission and onRequestPermissionsResult; it is
     * cleared at the start of each request and left null when the permission is already granted.
     */
    var permissionCallback: ((Boolean) -> Unit)? = null

    /**
     * Connects the pager to the tab strip, then sets the tab icons and listeners;
     * setupWithViewPager must run first so that getTabAt returns the tabs being styled.
     */
    fun setupTabLayout() {
        view_pager.adapter = MainPagerAdapter(this)
        tabs_holder.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(PageChangeListener(TabSelector(this)))
        view_pager.currentItem = STARTING_TAB
        // Keeps pages up to three positions from the current one alive, so switching tabs does not
        // rebuild their fragments.
        view_pager.offscreenPageLimit = 3
        // getTabAt returns null when the tab does not exist, so each icon is set only for a tab
        // that is present.
        tabs_holder.getTabAt(0)?.setIcon(resources.getDrawable(R.drawable.ic_microphone))
        tabs_holder.getTabAt(1)?.setIcon(resources.getDrawable(R.drawable.ic_headset_vector))
        tabs_holder.getTabAt(2)?.setIcon(resources.getDrawable(R.drawable.ic_settings_vector))
        val firstTabAction = TabSelectedListener(0, this)
        val secondTabAction = TabSelectedListener(1, this)
        tabs_holder.setOnTabSelectedListener(TabSelectionListener(secondTabAction, firstTabAction))
    }

    /**
     * Uses LENGTH_INDEFINITE so the message stays until the user taps the Allow action, which
     * ActionClickListener handles, or dismisses it.
     */
    fun showPermissionSnackbar() {
        val snackbar = Snackbar.make(main_layout, getString(R.string.permission_denied), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.allow), ActionClickListener(this))
        val snackbarView = snackbar.view
        snackbar.show()
        // The pre-draw listener is added after show(), once the snackbar view is in the window's
        // view tree.
        snackbarView.viewTreeObserver.addOnPreDrawListener(SnackbarPreDrawListener(snackbarView))
    }

    // Hides the buffer screen once ads were loaded
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adsLoaded(state: AdsPlaceholder) {
        // The null check covers a layout that has no buffer view, and the visibility check stops a
        // view that is already hidden from being hidden again.
        if (findViewById<FrameLayout>(R.id.buffer_view) != null) {
            val bufferView = findViewById<FrameLayout>(R.id.buffer_view)
            if (bufferView.visibility == View.VISIBLE) {
                AppUtils.hideView(bufferView)
            }
        }
    }

    /**
     * Both request codes follow the same steps: reject a missing URI, require a volume-root tree
     * from the external-storage provider that matches the saved document check, refuse the tree
     * already saved for the other slot, then save the URI, persist its read/write grant and report
     * true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Characters 9 to 17 of the saved CHECKED_DOCUMENT string. A missing or too-short value
        // throws, the exception is ignored and the value stays empty, and an empty value skips the
        // match check below.
        var checkedDocument = ""
        try {
            checkedDocument = getSharedPref(this)
                .getString("CHECKED_DOCUMENT", "")!!
                .substring(9, 18)
        } catch (ignored: Exception) {
        }

        // Accepts four alphanumerics, a dash and four alphanumerics, nine characters in all, which
        // is the length of the substring taken above.
        val checkedDocumentPattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")

        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.data == null) {
                    CallbackHolder.pendingCallback?.invoke(false)
                    return
                }
                // Defaults to true, so with no valid saved check any tree passes this test.
                // Otherwise the picked URI string has to contain the nine-character value.
                var chooseMatchingUri = true
                if (checkedDocument.isNotEmpty() && checkedDocumentPattern.matcher(checkedDocument).matches()) {
                    val matcher = checkedDocumentPattern.matcher(checkedDocument)
                    chooseMatchingUri = if (matcher.matches()) {
                        data.dataString!!.contains(checkedDocument)
                    } else false
                }
                val uri = data.data
                val isExternalStorageDocument = uri!!.authority == "com.android.externalstorage.documents"
                val isRootUri =
                    if (isExternalStorageDocument) {
                        val docId = DocumentsContract.getTreeDocumentId(uri)
                        // A tree id that ends in ':' has nothing after the volume part, so it is
                        // the volume root. For example "XXXX-YYYY:" passes and "XXXX-YYYY:Music"
                        // does not, and internal-storage roots are excluded.
                        docId.endsWith(":") && !AppUtils.isInternalStorageUri(uri)
                    } else false
                if (isRootUri && chooseMatchingUri) {
                    // Picking the tree already saved as the OTG tree shows a toast and returns
                    // without invoking the pending callback.
                    if (data.dataString == getOtgTreeUri(this)) {
                        AppUtils.showToast(this, R.string.same_sd_card_usb)
                        return
                    }
                    val treeUri = data.data
                    setTreeUri(this, treeUri.toString())
                    // Persisting the grant keeps read and write access to the tree after the app
                    // restarts.
                    contentResolver.takePersistableUriPermission(
                        treeUri!!,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    CallbackHolder.pendingCallback?.invoke(true)
                    // The callback is cleared only on success. The failure paths invoke it with
                    // false and leave it in place.
                    CallbackHolder.pendingCallback = null
                } else {
                    AppUtils.showToast(this, R.string.wrong_root_selected_sd)
                    // Relaunches the picker with the same request code, so the next pick returns
                    // here and the pending callback stays unanswered until then.
                    startActivityForResult(
                        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                        requestCode
                    )
                }
            } else {
                CallbackHolder.pendingCallback?.invoke(false)
            }
        } else if (requestCode == 1003) { // USB URI
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.data == null) {
                    CallbackHolder.pendingCallback?.invoke(false)
                    return
                }

                var chooseMatchingUri = true
                if (checkedDocument.isNotEmpty() && checkedDocumentPattern.matcher(checkedDocument).matches()) {
                    val matcher = checkedDocumentPattern.matcher(checkedDocument)
                    chooseMatchingUri = if (matcher.matches()) {
                        (data.dataString!!.contains(checkedDocument))
                    } else false
                }
                val uri = data.data
                val isExternalStorageDocument =
                    uri!!.authority == "com.android.externalstorage.documents"
                val isRootUri =
                    if (isExternalStorageDocument) {
                        val docId = DocumentsContract.getTreeDocumentId(uri)
                        docId.endsWith(":") && !AppUtils.isInternalStorageUri(uri)
                    } else {
                        false
                    }
                if (isRootUri && chooseMatchingUri) {
                    val uriTree = data.dataString
                    // Unlike the 1002 branch, picking the tree already saved as the other tree
                    // here reports false before returning.
                    if (uriTree == getTreeUri(this)) {
                        CallbackHolder.pendingCallback?.invoke(false)
                        AppUtils.showToast(this, R.string.same_sd_card_usb)
                        return
                    }
                    setOtgTreeUri(this, uriTree!!)

                    // Derive the partition from the saved OTG tree uri
                    val host = getOtgTreeUri(this).substringBefore("%3A").substringAfterLast('/')
                    setOtgPartition(this, host)
                    AppUtils.updateOtgPath(this)
                    val treeUri = data.data
                    applicationContext.contentResolver.takePersistableUriPermission(
                        treeUri!!, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    CallbackHolder.pendingCallback?.invoke(true)
                    CallbackHolder.pendingCallback = null
                } else {
                    AppUtils.showToast(this, R.string.wrong_root_selected_usb)
                    startActivityForResult(
                        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                        requestCode
                    )
                }
            } else {
                CallbackHolder.pendingCallback?.invoke(false)
            }
        }
    }

    /**
     * From the first page, back closes the activity, and from any other page it returns to the
     * first page. Any exception while reading the pager also closes the activity.
     */
    override fun onBackPressed() {
        try {
            if (view_pager.currentItem == 0) {
                finish()
            } else {
                view_pager.setCurrentItem(0)
            }
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The third argument is whether the cooldown since the last banner click (15 passed to
        // isCooldownElapsed) has elapsed.
        bannerManager = AdBannerManager(
            this,
            "YOUR_BANNER_AD_UNIT_ID",
            isCooldownElapsed(getLastBannerClick(this), 15),
            true
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Show the banner above the pager, leaving room for it below the pager
        val adsLayout = ad_view
        val contentView: View? = view_pager
        // The banner height is in dp and is converted to pixels. For example, 50 dp at a density
        // of 2.0 gives 100 px.
        val adHeight = bannerManager.adView.adSize.height
        val adHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            adHeight.toFloat(),
            resources.displayMetrics
        ).toInt()
        // The banner is added only for non-pro, non-banned users with ads enabled, and the pager
        // gets a bottom margin of the banner's height so the banner does not cover its content.
        if (!isPro(bannerManager.activity) && isNotBanned(bannerManager.activity) && bannerManager.isAdsEnabled) {
            adsLayout.addView(bannerManager.adView)
            if (contentView != null) {
                (contentView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, adHeightPx)
            }
        }

        // The wait is 2500 ms while the personalized-ads setting is "UNKNOWN" (in any case) and
        // 1500 ms otherwise.
        val splashDelay = if (getPersonalizedAds(this).equals("UNKNOWN", ignoreCase = true)) 2500L else 1500L
        // The buffer view is hidden after the wait only on a fresh start for a non-pro, non-banned
        // user. On recreation or for pro users it is hidden at once.
        if (!isPro(this) && isNotBanned(this) && savedInstanceState == null) {
            Handler(Looper.getMainLooper()).postDelayed(
                BufferViewHider(this),
                splashDelay
            )
        } else {
            AppUtils.hideView(findViewById<FrameLayout>(R.id.buffer_view))
        }

        // Registration lets adsLoaded receive AdsPlaceholder events, and onDestroy unregisters the
        // activity again.
        EventBus.getDefault().register(this)

        AdsConfigHolder.billClient = BillingClient.newBuilder(this)
            .setListener(PurchaseListener(this))
            .enablePendingPurchases()
            .build()
        // The billing client has to be built before startConnection, which uses it through
        // AdsConfigHolder.
        AdsConfigHolder.startConnection(BillingInitCallback(this))
        // Id 2 maps to RECORD_AUDIO in requestPermission.
        requestPermission(2, PermissionResultHandler(this))

        bt_remove_ads?.setOnClickListener { view -> showRemoveAdsDialog(this@MainActivity) }

        val ratingBuilder = RatingDialog.Builder(this)
        // The rating prompt is built with a threshold of 4 and a session count of 3. Form
        // submissions go to SilentSink.
        ratingBuilder.threshold(4)
        ratingBuilder.session(3)
        ratingBuilder.onRatingBarFormSubmit(SilentSink.instance)
        ratingBuilder.build().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The connection is ended only when the client reports it is ready, which skips the call
        // when it never connected.
        if (AdsConfigHolder.billClient.isReady) {
            AdsConfigHolder.billClient.endConnection()
        }

        bannerManager.adView.destroy()

        val pagerAdapter = getPagerAdapter()
        if (pagerAdapter != null) {
            // Pager slots may be null, so only fragments that exist get the destroy notification.
            for (x in 0 until pagerAdapter.fragments.size) {
                if (pagerAdapter.fragments[x] != null)
                    pagerAdapter.fragments[x]!!.onActivityDestroyed()
            }
        }

        // Sends RecordService the stop-amplitude action. Any exception from startService is
        // ignored so that teardown still completes.
        try {
            var stopIntent = Intent(this, RecordService::class.java)
            stopIntent.setAction("com.qualedex.music.recorder.ACT_STOP_AMPLITUDE")
            startService(stopIntent)
        } catch (e: Exception) { }
    }

    override fun onPause() {
        super.onPause()
        // The ad view is paused only for non-pro users, and onResume makes the matching choice to
        // resume or destroy it.
        if (!isPro(bannerManager.activity)) {
            bannerManager.adView.pause()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 101 is the request code requestPermission uses. Only the first result is read, and an
        // empty result array leaves the callback uncalled.
        if (requestCode == 101) {
            if (grantResults.isNotEmpty()) {
                val granted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                permissionCallback?.invoke(granted)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val cooldownElapsed = isCooldownElapsed(getLastBannerClick(this), 15)
        // When any condition fails, the ad view is destroyed and hidden instead of resumed, and
        // this is checked again on every resume.
        if (!isPro(bannerManager.activity) && cooldownElapsed && isNotBanned(bannerManager.activity)) {
            bannerManager.adView.resume()
        } else {
            bannerManager.adView.destroy()
            AppUtils.setGone(bannerManager.adView)
        }

        val pagerAdapter = getPagerAdapter()
        if (pagerAdapter != null) {
            for (x in 0 until pagerAdapter.fragments.size) {
                if (pagerAdapter.fragments[x] != null)
                    pagerAdapter.fragments[x]!!.onActivityResumed()
            }
        }

        // Colorize the tabs
        tabs_holder.background = ColorDrawable(AppUtils.getBackgroundColor(this))
        tabs_holder.setSelectedTabIndicatorColor(AppUtils.getAccentColor(this))
        tabs_holder.getTabAt(view_pager.currentItem)?.icon?.let { AppUtils.applyColorFilter(it, AppUtils.getAccentColor(this)) }
        // This picks the two tabs that are not current and gives them the inactive color. Page 0
        // grays tabs 1 and 2, page 1 grays tabs 2 and 0, and any other page grays tabs 0 and 1.
        tabs_holder.getTabAt(when {
            view_pager.currentItem == 0 -> 1
            view_pager.currentItem == 1 -> 2
            else -> 0
        })?.icon?.let { AppUtils.applyColorFilter(it, AppUtils.getInactiveColor(this)) }
        tabs_holder.getTabAt(when {
            view_pager.currentItem == 0 -> 2
            view_pager.currentItem == 1 -> 0
            else -> 1
        })?.icon?.let { AppUtils.applyColorFilter(it, AppUtils.getInactiveColor(this)) }



        // Pro users do not get the remove-ads button, and the check runs on every resume.
        if (isPro(this)) {
            AppUtils.setGone(bt_remove_ads)
        }

    }

    fun getPagerAdapter(): MainPagerAdapter? {
        // Returns null when the pager has no adapter or the adapter is of another type.
        return view_pager.adapter as? MainPagerAdapter
    }

    /**
     * Maps 1 to WRITE_EXTERNAL_STORAGE and 2 to RECORD_AUDIO. Any other id gives an empty
     * permission name.
     */
    fun requestPermission(permissionId: Int, callback: (Boolean) -> Unit) {
        permissionCallback = null

        val permToReqString = when (permissionId) {
            1 -> "android.permission.WRITE_EXTERNAL_STORAGE"
            2 -> "android.permission.RECORD_AUDIO"
            else -> ""
        }

        // An already granted permission answers the callback at once without a system prompt.
        // Otherwise the callback is stored and answered in onRequestPermissionsResult under
        // request code 101.
        if (ContextCompat.checkSelfPermission(this, permToReqString) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(true)
            return
        }
        permissionCallback = callback
        ActivityCompat.requestPermissions(this, arrayOf(permToReqString), 101)
    }
}
