/*
 * Shows a title-less dialog from a fixed layout whose two buttons each close the dialog and then
 * notify the supplied listener, while setMessage can change the body text after construction.
 */
package com.sankuai.jieyidai.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.sankuai.jieyidai.R

class PermissionDialog(context: Context, listener: DialogBtnClickListener): Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission)
        val cancelBtn = findViewById<Button>(R.id.btn_cancel_dialog)
        val confirmBtn = findViewById<Button>(R.id.btn_confirm_dialog)
        // Dismiss runs before the callback, so the listener sees the dialog already closed.
        cancelBtn.setOnClickListener {
            this@PermissionDialog.dismiss()
            listener.cancelClickListener()
        }
        confirmBtn.setOnClickListener {
            this@PermissionDialog.dismiss()
            listener.confirmClickListener()
        }

    }
    /**
     * Relies on init having already set the content view, so this lookup finds the text view.
     */
    fun setMessage(message: String) {
        val tvContent = findViewById<TextView>(R.id.tv_content_dialog)
        tvContent.text = message
    }
}
