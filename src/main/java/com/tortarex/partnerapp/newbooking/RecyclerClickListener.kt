/*
 * Turns a single tap on a RecyclerView row into an OnItemClickListener call that carries the row
 * view and its adapter position. It only watches touches in onInterceptTouchEvent and always
 * returns false, so scrolling and the rows' own handlers keep working.
 */
package com.tortarex.partnerapp.newbooking

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Tells the listener which row of the RecyclerView was tapped. */
class RecyclerClickListener(context: Context, private val recyclerView: RecyclerView, private val listener: OnItemClickListener) :
    RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here makes gestureDetector.onTouchEvent report true on the lift of a
        // plain tap, so scrolls, flings and long presses never count as clicks.
        override fun onSingleTapUp(e: MotionEvent) = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = recyclerView.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            val position = recyclerView.getChildAdapterPosition(child)
            // The position is NO_POSITION while the row is being removed or the adapter has
            // pending changes, and such taps are dropped.
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
