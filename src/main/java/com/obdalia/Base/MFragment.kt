/*
 * Base fragment that wraps a subclass's main view in a full-size FrameLayout and defers loading
 * until the page becomes visible. Visibility arrives through setUserVisibleHint or
 * onHiddenChanged, and both lead to the same choice: fade the container in and call lazyLoad, or
 * hide it and call stopLoad. lazyLoad posts initView and init onto the container with delays, and
 * each runs only if the fragment is still added and visible. A position index travels in the
 * arguments bundle through setBundlePosition and is read back in onCreate.
 */
package com.obdalia.Base

import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obdalia.myutils.Utils.ViewShowUtils

open class MFragment : Fragment() {
    var position: Int = 0
    var flayout: FrameLayout? = null
    var isInit = false//初始化判断
    var isLoad = false//页面显示判断
    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 500
    var mainview: View? = null
    var isInitView = false
    var isHide = true
    open fun getMainView(): View? {
        return null
    }
    @CallSuper
    open fun init() {
        // init proceeds only if at least 500 ms passed since the last isClickAllowed() call, so
        // repeated loads close together are dropped.
        if (!isClickAllowed()) return
        isInit = true
    }

    @CallSuper
    open fun initView() {
        isInitView = true
    }

    open fun lazyLoad() {
        var exeinitview = false
        // Nothing is scheduled until the container exists, which is why onCreateView repeats the
        // load check once it has built flayout.
        if (userVisibleHint && flayout != null) {
            flayout?.postDelayed(Runnable {
                if (isAdded && isVisible) {//游标动画，view还在
                    if (!isInitView) {
                        initView()
                        exeinitview = true
                    }
                }
            }, 50)
            flayout?.postDelayed(Runnable {
                if (isAdded && isVisible) {//游标动画，view还在
                    init()
                }
            }, (if (exeinitview) 350 else 300).toLong())
        }
    }


    fun isClickAllowed(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        // lastClickTime is updated even when a call is refused, so calls every 400 ms keep
        // failing: allowed at 1000, refused at 1400, refused again at 1800.
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = currentClickTime
        return flag
    }

    val inflater by lazy {
        LayoutInflater.from(activity)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Without arguments, requireArguments throws; the exception is swallowed and position
            // stays 0.
            position = requireArguments().getInt(ARG_POSITION)
        } catch (e: Exception) {
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The container is built once per instance and returned again on later calls, so
        // getMainView is added only the first time.
        if (flayout == null) {
            flayout = FrameLayout(activity)
            flayout!!.layoutParams = mLayoutParams
            flayout!!.addView(getMainView())
            // If the fragment was already marked visible before its view existed, the earlier
            // check found no container, so the load runs here.
            if (execute_setUserVisibleHint) {
                isCanLoadData()
            }
        }
        return flayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing isInit lets the next init after recreation count as the first again.
        isInit = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Turns true on the first visible hint and is never reset.
     */
    var execute_setUserVisibleHint = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
        if (isVisibleToUser) {
            execute_setUserVisibleHint = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // When isHide is false, the container stays shown while hidden, but stopLoad still
            // runs.
            if (isHide) {
                flayout?.setVisibility(View.GONE)
            }
            stopLoad()
        } else {
            ViewShowUtils.showAlphaView(flayout, 1000);
            lazyLoad()
            isLoad = true
        }
    }

    private fun isCanLoadData() {
        if (userVisibleHint) {
            ViewShowUtils.showAlphaView(flayout, 1000);
            lazyLoad()
            isLoad = true
        } else {
            if (isHide) {
                flayout?.setVisibility(View.GONE)
            }
            stopLoad()
        }
    }

    open fun stopLoad() {

    }

    companion object {
        var ARG_POSITION = "position"
            private set
        /**
         * This replaces any arguments already set on the fragment with a bundle holding only the
         * position.
         */
        fun setBundlePosition(f: MFragment, position: Int) {
            val bundle = Bundle()
            bundle.putInt(ARG_POSITION, position)
            f.arguments = bundle
        }
    }
}
