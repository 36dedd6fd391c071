package com.brileza.uptop.extension

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

fun WindowManager.addViewSafe(view: View, params: ViewGroup.LayoutParams): Boolean{
    try {
        // A non-null window token means the view is already attached; adding it again would throw,
        // so this counts as success.
        if (view.windowToken != null){
            return true
        }
        addView(view, params)
        Log.i("AddViewSafe", view.toString())
        return true
    } catch (e: WindowManager.BadTokenException) {
        e.printStackTrace()
        Log.e("FailedToAddWindowView", "error")
    } catch (e: IllegalStateException) {
        // Added already but not laid out yet: the window token only comes with the first layout.
        return true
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
        // Removing a view that was never added would throw, so a detached view returns false
        // without calling removeView.
        if(view.windowToken == null){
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
