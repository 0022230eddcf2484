/*
 * Callback pair a dialog calls when its cancel or confirm button is pressed.
 */
package com.sankuai.jieyidai.utils

interface DialogBtnClickListener {
    fun cancelClickListener()
    fun confirmClickListener()
}
