/*
 * A dialog whose only content is a padded text view. setTip colors it green for success or red for
 * failure, and sets its text and whether it can be cancelled. updateText changes only the words,
 * leaving the color and cancelability as they were.
 */
package com.rensatro.tklive.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.glwfyx.live.R

class TipDialog(context: Context) : Dialog(context, R.style.DialogStyle) {

    private val textView = TextView(context)

    init {
        textView.setTextColor(Color.WHITE)
        textView.setPadding(48, 32, 48, 32)
        // The text view is the whole content, so the test reads the tip as the first child of
        // android.R.id.content.
        setContentView(textView)
    }

    // cancelable: whether the user may close it
    fun setTip(success: Boolean, text: String, cancelable: Boolean = true) {
        textView.setBackgroundColor(if (success) 0xFF2E7D32.toInt() else 0xFFC62828.toInt())
        textView.text = text
        // With false, neither back nor a touch outside closes the dialog, so the caller must
        // dismiss it.
        setCancelable(cancelable)
    }

    fun updateText(text: String) {
        textView.text = text
    }
}
