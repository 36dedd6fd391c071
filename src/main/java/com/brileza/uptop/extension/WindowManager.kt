package com.brileza.uptop.extension

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

fun WindowManager.addViewSafe(view: View, params: ViewGroup.LayoutParams): Boolean{
    try {
        // A parent means the view is already added (a removed one loses it at once, its window
        // token only later); adding it again would throw, so this counts as success.
        if (view.parent != null){
            return true
        }
        addView(view, params)
        Log.i("AddViewSafe", view.toString())
        return true
    } catch (e: WindowManager.BadTokenException) {
        e.printStackTrace()
        Log.e("FailedToAddWindowView", "error")
    }
    return false
}

fun WindowManager.updateViewSafe(view: View, params: ViewGroup.LayoutParams): Boolean{
    try {
        // A view that is not attached cannot be updated; report failure instead of letting
        // updateViewLayout throw.
        if (view.windowToken == null){
            return false
        }
        updateViewLayout(view, params)
        return true
    } catch (e: WindowManager.BadTokenException) {
        e.printStackTrace()
        Log.e("FailedToUpdateWindowView", "BadToken")
    }catch (e: java.lang.IllegalArgumentException){
        e.printStackTrace()
        Log.e("FailedToUpdateWindowView", "IllegalArgument")
    }
    return false
}

fun WindowManager.safelyRemoveWindowView(view:View): Boolean{
    try {
        // Removing a view that was never added would throw, so a view without a window (no
        // parent: added ones have it at once, the token only after the first layout) returns
        // false without calling removeView.
        if(view.parent == null){
            return false
        }
        removeView(view)
        return true
    }catch (e: WindowManager.BadTokenException){
        e.printStackTrace()
        Log.e("FailedToRemoveWindowView", "error")
    }catch (e: Exception){
        e.printStackTrace()
    }
    return false
}
